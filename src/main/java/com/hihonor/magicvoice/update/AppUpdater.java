/*
 * Client for a system content provider that answers app update queries and starts updates. Each
 * public method acquires a fresh ContentProviderClient for the fixed URI and calls a named
 * provider method with a Bundle of package and version strings. try-with-resources closes the
 * client afterwards. Query replies become AppUpdateInfo and start replies become UpdateState. A
 * missing provider, a SecurityException or a RemoteException ends as an empty Optional or as
 * INVALID, never as a thrown exception.
 */
package com.hihonor.magicvoice.update;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.AppUtils;

import java.util.Optional;

/**
 * 调用荣耀系统的应用市场Provider，实现应用升级的查询和升级。
 */
class AppUpdater {
    private static final String TAG = "AppUpdater";

    private static final String APPUPDATER_URI = "content://com.hihonor.systemappsupdater.appupdateprovider";

    private static final String APPUPDATER_QUERY_METHOD = "queryAppUpdateInfo";

    private static final String APPUPDATER_START_AND_INSTALL_METHOD = "startAppUpdateAndInstall";

    /**
     * Only this reply code makes parseResult read the version, size, description, force and
     * need-update entries.
     */
    private static final int APPUPDATER_QUERY_SUCCESS_CODE = 0;

    /**
     * These keys name entries in both the request Bundles and the reply Bundles.
     */
    private static final String KEY_PACKAGE_NAME = "packageName";

    private static final String KEY_RESULT_CODE = "resultCode";

    private static final String KEY_VERSION_CODE = "versionCode";

    private static final String KEY_VERSION_NAME = "versionName";

    private static final String KEY_APK_SIZE = "apkSize";

    private static final String KEY_DESC = "desc";

    private static final String KEY_FORCE = "force";

    private static final String KEY_NEED_UPDATE = "needUpdate";


    private final Context context;

    AppUpdater(Context context) {
        this.context = context;
    }

    public Optional<AppUpdateInfo> queryAppUpdateInfo(String packageName) {
        MvLog.info(TAG, "queryAppUpdateInfo");

        Uri uri = Uri.parse(APPUPDATER_URI);
        AppUpdateInfo appUpdateInfo = null;
        try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri)) {
            if (client != null) {
                Bundle sendParam = new Bundle();
                sendParam.putString(KEY_PACKAGE_NAME, packageName);
                // Sends this package's installed version name and code, read through AppUtils,
                // along with the package name.
                sendParam.putString(KEY_VERSION_NAME, AppUtils.getVersionName(context, packageName));
                sendParam.putString(KEY_VERSION_CODE, AppUtils.getVersionCode(context, packageName));
                // Blocking cross-process call with an empty arg string. A null reply leaves
                // appUpdateInfo null, so the method returns an empty Optional.
                Bundle bundle = client.call(APPUPDATER_QUERY_METHOD, "", sendParam);
                if (null != bundle) {
                    appUpdateInfo = parseResult(bundle);
                    MvLog.info(TAG, "query result: " + appUpdateInfo);
                }
            } else {
                MvLog.error(TAG, "failed to get systemappsupdater provider");
            }
        } catch (SecurityException | RemoteException e) {
            // Errors are only logged; appUpdateInfo stays null, so callers get an empty Optional,
            // the same as when the provider is missing.
            MvLog.error(TAG, "error:" + e.getMessage());
        }

        if (appUpdateInfo == null) {
            return Optional.empty();
        }
        return Optional.of(appUpdateInfo);
    }

    /**
     * Unlike the query, this sends the target version code and name taken from an earlier query
     * result, not the installed ones.
     */
    public UpdateState startAppUpdateAndInstall(String packageName, String targetVersionCode,
                                                String targetVersionName) {
        MvLog.info(TAG, "startAppUpdateAndInstall");

        Uri uri = Uri.parse(APPUPDATER_URI);
        Bundle bundle = null;
        try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri)) {
            if (client != null) {
                Bundle sendParam = new Bundle();
                sendParam.putString(KEY_PACKAGE_NAME, packageName);
                sendParam.putString(KEY_VERSION_CODE, targetVersionCode);
                sendParam.putString(KEY_VERSION_NAME, targetVersionName);
                bundle = client.call(APPUPDATER_START_AND_INSTALL_METHOD, "", sendParam);
            } else {
                MvLog.error(TAG, "failed to get systemappsupdater provider");
                // Returning here is allowed because try-with-resources does not call close() on a
                // null resource.
                return UpdateState.INVALID;
            }
        } catch (SecurityException | RemoteException e) {
            // A caught exception leaves bundle null, which the check below turns into INVALID.
            MvLog.error(TAG, "startAppUpdateAndInstall error", e);
        }

        if (bundle == null) {
            MvLog.error(TAG, "startAppUpdateAndInstall bundle is null");
            return UpdateState.INVALID;
        }
        // A reply without resultCode falls back to -1, which maps to INVALID. Any code not listed
        // in UpdateState also becomes INVALID through UpdateState.of.
        return UpdateState.of(bundle.getInt(KEY_RESULT_CODE, UpdateState.INVALID.getValue()));
    }

    /**
     * A missing resultCode becomes -1. For any code other than 0 only the code is set, leaving the
     * strings null and apkSize 0, so isNeedUpdate returns false. A reply holding only resultCode 0
     * also gives needUpdate null and therefore false.
     */
    private AppUpdateInfo parseResult(Bundle bundle) {
        AppUpdateInfo.Builder appUpdateInfoBuilder = new AppUpdateInfo.Builder();

        int resultCode = bundle.getInt(KEY_RESULT_CODE, -1);
        appUpdateInfoBuilder.setResultCode(resultCode);
        if (resultCode == APPUPDATER_QUERY_SUCCESS_CODE) {
            appUpdateInfoBuilder.setVersionName(bundle.getString(KEY_VERSION_NAME))
                .setVersionCode(bundle.getString(KEY_VERSION_CODE))
                .setApkSize(bundle.getLong(KEY_APK_SIZE))
                .setDesc(bundle.getString(KEY_DESC))
                .setForce(bundle.getString(KEY_FORCE))
                .setNeedUpdate(bundle.getString(KEY_NEED_UPDATE));
        }

        return appUpdateInfoBuilder.build();
    }
}
