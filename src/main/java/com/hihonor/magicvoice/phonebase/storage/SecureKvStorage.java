/*
 * Reads and writes the Android Settings.Secure table through the application context from
 * IAssistantConfig, as one lazily created Kv instance. Booleans are stored as the text "1" or "0"
 * and read back through getString, so set and getBoolean agree on that encoding. Integer and long
 * values go through the table's typed put and get calls. Writing needs the permission to modify
 * secure settings, and the platform throws SecurityException to a caller without it.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

public class SecureKvStorage implements PlatformStorageInterface.Kv {
    private static final String TAG = "SecureKvStorage";

    private SecureKvStorage() {
    }

    public static SecureKvStorage getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * set a value for secure table
     *
     * @param key   Name of the setting to modify.
     * @param value New value to set key to
     */
    @Override
    public boolean set(String key, String value) {
        return Settings.Secure.putString(IAssistantConfig.getInstance().getAppContext().getContentResolver(), key, value);
    }

    /**
     * set a value for secure table
     *
     * @param key   Name of the setting to modify.
     * @param value New value to set key to
     */
    @Override
    public boolean set(String key, int value) {
        return Settings.Secure.putInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(), key, value);
    }

    @Override
    public boolean set(String key, boolean value) {
        // true becomes "1" and false "0", written as text through the string setter so that
        // getBoolean's check for "1" matches.
        return set(key, Integer.toString(value ? 1 : 0));
    }

    @Override
    public boolean set(String key, long value) {
        return Settings.Secure.putLong(IAssistantConfig.getInstance().getAppContext().getContentResolver(), key, value);
    }

    @Override
    public String getString(String key) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String value = Settings.Secure.getString(context.getContentResolver(), key);
        // The platform gives null for an unset key; turning it into an empty string lets
        // getBoolean fall back to its default.
        if (value == null) {
            MvLog.warn(TAG, "[Storage] get " + key + " value is empty");
            value = "";
        }
        return value;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        return Settings.Secure.getInt(context.getContentResolver(), key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            MvLog.warn(TAG, "[Storage] getBoolean " + key + " fail");
            return defaultValue;
        }
        // For example, a stored "1" gives true, "0" gives false, and an unset or empty key gives
        // defaultValue.
        return String.valueOf(1).equals(value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Settings.Secure.getLong returns defaultValue when the key is unset or its text is not a
        // valid long.
        return Settings.Secure.getLong(context.getContentResolver(), key, defaultValue);
    }

    private static class SingletonHolder {
        private static final SecureKvStorage INSTANCE = new SecureKvStorage();
    }
}
