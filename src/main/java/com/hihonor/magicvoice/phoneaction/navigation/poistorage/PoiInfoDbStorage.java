/*
 * Caches address lookup results in a key-value table accessed through BusinessProviderHelper, with
 * each key stored as the SHA-256 hex of the query address. Queries hash the address and read the
 * matching row. Updates run on the shared thread pool: they delete any old row for the key, insert
 * the new pair, and then trim the table once its row count passes LIMIT_SIZE. Both the lookup and
 * the update start the platform SDK first when privacy consent is given but the SDK is not ready.
 */
package com.hihonor.magicvoice.phoneaction.navigation.poistorage;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ShaUtils;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.BusinessProviderHelper;
import com.hihonor.magicvoice.phonebase.util.PrivacyBaseUtil;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

class PoiInfoDbStorage implements PoiInfoStorageInterface {

    private static final String TABLE_NAME = "navigation_poi_kv";
    private static final String[] COLUMNS = {"name", "value"};
    private static final String TAG = PoiInfoDbStorage.class.getSimpleName();

    PoiInfoDbStorage() {

    }

    @Override
    public Optional<String> queryPoiData(String queryAddress) {
        if (TextUtils.isEmpty(queryAddress)) {
            MvLog.debug(TAG, "empty queryAddress");
            return Optional.empty();
        }
        // Starts the SDK before touching the provider, but only when the user has agreed to
        // privacy terms.
        if (PrivacyBaseUtil.hasPrivacyAgreed() && !PlatformAppMgr.SDK.isSdkReady()) {
            MvLog.info(TAG, "init sdk");
            AppAdapter.getInstance().onCreate(null);
        }
        Optional<Bundle> resultData =
                BusinessProviderHelper.queryData(
                        TABLE_NAME,
                        COLUMNS,
                        "name=?",
                        new String[]{sha256Encrypt(queryAddress)},
                        null);
        if (resultData.isPresent()) {
            MvLog.debug(TAG, "queryPoiData=" + queryAddress);
            Bundle queryResults = resultData.get();
            // A row with no value yields an empty string, not an empty Optional. The value is
            // whatever updatePoiData stored, which is the SHA-256 of the response address.
            return Optional.ofNullable(queryResults.getString("value", ""));
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void clearEarliestPoiData(final Bundle extras) {
        // The query has no selection, so the name read from the first returned Bundle is deleted.
        // The extras argument is not read.
        BusinessProviderHelper
                .queryData(TABLE_NAME, COLUMNS, null, null, null)
                .ifPresent(
                        resultData -> {
                            String earliestKey = resultData.getString("name", "");
                            if (!TextUtils.isEmpty(earliestKey)) {
                                MvLog.debug(TAG, "remove data=" + earliestKey);
                                // The name column already holds a hash, so it is passed to
                                // removePoiData unchanged.
                                removePoiData(earliestKey);
                            }
                        });
    }

    @Override
    public void updatePoiData(String queryAddress, String responseAddress) {
        MvLog.info(TAG, "updatePoiData");
        if (TextUtils.isEmpty(queryAddress) || TextUtils.isEmpty(responseAddress)) {
            MvLog.debug(TAG, "empty addressName or detailAddress");
            return;
        }
        if (PrivacyBaseUtil.hasPrivacyAgreed() && !PlatformAppMgr.SDK.isSdkReady()) {
            AppAdapter.getInstance().onCreate(null);
        }
        PlatformAppMgr.Tools.THREAD_POOL.execute(
                () -> {
                    ContentValues values = new ContentValues();
                    String encryptName = sha256Encrypt(queryAddress);
                    // Deleting first keeps at most one row per hashed key.
                    removePoiData(encryptName);
                    values.put("name", encryptName);
                    values.put("value", sha256Encrypt(responseAddress));
                    boolean result =
                            BusinessProviderHelper.insertData(
                                    values, TABLE_NAME, "name", encryptName, "value");
                    // Each update removes at most one row, so at 1001 rows a single removal brings
                    // the count back to 1000.
                    if (result && BusinessProviderHelper.queryTotalData(TABLE_NAME) > LIMIT_SIZE) {
                        clearEarliestPoiData(null);
                    }
                },
                THREAD_NAME);
    }

    @Override
    public void removePoiData(String removeKey) {
        // The key is matched against the stored name directly, so callers must pass the
        // already-hashed value.
        if (TextUtils.isEmpty(removeKey)) {
            MvLog.debug(TAG, "empty queryAddress");
            return;
        }
        BusinessProviderHelper.removeData(TABLE_NAME, "name=?", new String[]{removeKey});
    }

    @Override
    public void clearPoiData() {
        // A null selection deletes every row in the table.
        BusinessProviderHelper.removeData(TABLE_NAME, null, null);
    }

    private String sha256Encrypt(String message) {
        // Hashing UTF-8 bytes makes the key the same regardless of the platform's default charset.
        return ShaUtils.getSha256(message.getBytes(StandardCharsets.UTF_8));
    }
}
