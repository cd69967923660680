/*
 * Reads values from the Android system settings table through the application context's content
 * resolver, as one shared instance. String reads turn a missing entry into an empty string, and
 * getBoolean builds on that. Booleans are stored as text, and only "1" counts as true. Int and
 * long reads hand the lookup and the fallback to the caller's default straight to the platform.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

public class SystemKvStorage implements PlatformStorageInterface.Kv {
    private static final String TAG = "SystemKvStorage";

    private SystemKvStorage() {
    }

    public static SystemKvStorage getInstance() {
        return SystemKvStorage.SingletonHolder.INSTANCE;
    }

    @Override
    public String getString(String key) {
        String value = Settings.System.getString(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                key);
        // Settings.System.getString returns null for an absent key; mapping it to "" spares
        // callers a null check and lets getBoolean treat both cases alike.
        if (value == null) {
            MvLog.warn(TAG, "[Storage] get " + key + " value is empty");
            return "";
        }
        return value;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // The platform returns defaultValue when the key is absent or its text does not parse as
        // an int.
        return Settings.System.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(), key,
                defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            MvLog.warn(TAG, "[Storage] getBoolean " + key + " fail");
            return defaultValue;
        }
        // Example: "1" gives true; "0", "true" or "yes" all give false.
        return String.valueOf(1).equals(value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return Settings.System.getLong(IAssistantConfig.getInstance().getAppContext().getContentResolver(), key,
                defaultValue);
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation runs
     * once, so only one instance is built.
     */
    private static class SingletonHolder {
        private static final SystemKvStorage INSTANCE = new SystemKvStorage();
    }
}
