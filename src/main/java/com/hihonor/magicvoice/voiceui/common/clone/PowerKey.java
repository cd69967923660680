/*
 * Restores the power-key settings from a clone record. The press-type string goes to secure system
 * settings. The recommend-dialog confirmation goes to both app-private storage and the clone
 * preference file, so both sources hold the same flag.
 */
package com.hihonor.magicvoice.voiceui.common.clone;

import android.content.ContentValues;
import android.net.Uri;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.Optional;

/**
 * Provides power key data.
 */
class PowerKey {
    static final String COLUMN_NAME_POWER_KEY_CONFIG = "invoke_hivoice_keypress_type";

    static final String COLUMN_NAME_POWER_KEY_RECOMMEND = "power_key_recommend_dialog_confirm";

    static final int URI_CODE = 1;

    static final String URI_PATH = "powerkey";

    static final Uri URI = Uri.withAppendedPath(CloneProvider.URI_ENTRANCE, URI_PATH);

    static final String[] COLUMNS = {COLUMN_NAME_POWER_KEY_CONFIG, COLUMN_NAME_POWER_KEY_RECOMMEND};

    private static final String TAG = CloneProvider.class.getSimpleName();

    private PowerKey() {
    }

    static void updatePowerKeyConfig(ContentValues values) {
        MvLog.debug(TAG, "updatePowerKeyConfig:" + values);
        // A missing press type is written as "" rather than being skipped.
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(COLUMN_NAME_POWER_KEY_CONFIG,
                Optional.ofNullable(
                        values.getAsString(COLUMN_NAME_POWER_KEY_CONFIG)).orElse(""));
        // A missing or non-boolean recommend flag becomes false in both stores. The value is read
        // twice from the same ContentValues, so both writes receive the same flag.
        PlatformAppMgr.Storage.APP_PRIVATE.set(COLUMN_NAME_POWER_KEY_RECOMMEND,
                Optional.ofNullable(values.getAsBoolean(COLUMN_NAME_POWER_KEY_RECOMMEND)).orElse(false));
        CloneProviderUtil.putBoolean(COLUMN_NAME_POWER_KEY_RECOMMEND,
                Optional.ofNullable(values.getAsBoolean(COLUMN_NAME_POWER_KEY_RECOMMEND)).orElse(false));
    }
}
