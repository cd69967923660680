/*
 * Reads values from the Android Settings.Global table as a read-only Kv store, reaching the table
 * through the application context that IAssistantConfig supplies. It overrides none of the set
 * methods, so every write falls to the interface defaults and returns false. One lazily created
 * instance is shared through a holder class, and getBoolean builds on getString.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

public class GlobalKvStorage implements PlatformStorageInterface.Kv {
    private static final String TAG = "GlobalKvStorage";

    private GlobalKvStorage() {
    }

    public static GlobalKvStorage getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getString(String key) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String value = Settings.Global.getString(context.getContentResolver(), key);
        // Settings.Global.getString gives null for an unset key; turning that into an empty string
        // keeps null away from callers and lets getBoolean treat the key as missing.
        if (value == null) {
            MvLog.warn(TAG, "[Storage] get " + key + " value is empty");
            value = "";
        }
        return value;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        return Settings.Global.getInt(context.getContentResolver(), key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            MvLog.warn(TAG, "[Storage] getBoolean " + key + " fail");
            return defaultValue;
        }
        // Only the exact text "1" counts as true: "0", "true" or "2" all give false, and
        // defaultValue is used only when the stored text is empty.
        return String.valueOf(1).equals(value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        return Settings.Global.getLong(context.getContentResolver(), key, defaultValue);
    }

    private static class SingletonHolder {
        private static final GlobalKvStorage INSTANCE = new GlobalKvStorage();
    }
}
