/*
 * Key-value store backed by a single SharedPreferences file named after the app package and opened
 * in private mode from the app context held by IAssistantConfig. One instance is built lazily
 * through a holder class. Each setter writes its value with its native type, commits
 * synchronously, logs on failure and returns the result of commit. Each getter reads with the same
 * type, so a key must be read with the type it was written with, because SharedPreferences throws
 * ClassCastException on a type mismatch.
 */
package com.hihonor.magicvoice.phonebase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 使用SharedPreferences存储相关参数信息
 */
public class AppSharePrefsKvStorage implements PlatformStorageInterface.Kv {

    private static final String TAG = "AppSharePrefsKvStorage";

    /**
     * Opened once in the constructor, so IAssistantConfig must already hold the app context when
     * getInstance is first called.
     */
    private final SharedPreferences prefs;

    private AppSharePrefsKvStorage() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * get Instance
     *
     * @return AppSharePrefsKvStorage
     */
    public static AppSharePrefsKvStorage getInstance() {
        return AppSharePrefsKvStorage.SingletonHolder.INSTANCE;
    }

    @Override
    public boolean set(String key, String value) {
        // commit() writes to disk before it returns and reports whether it succeeded, unlike
        // apply(); that result is what lets a failure be logged and returned here.
        boolean result = prefs.edit().putString(key, value).commit();
        if (result) {
            return true;
        } else {
            MvLog.warn(TAG, "[Storage] set key=" + key + " fail when write SharedPreferences");
            return false;
        }
    }

    @Override
    public boolean set(String key, int value) {
        boolean result = prefs.edit().putInt(key, value).commit();
        if (result) {
            return true;
        } else {
            MvLog.warn(TAG, "[Storage] set key=" + key + " fail when write SharedPreferences");
            return false;
        }
    }

    @Override
    public boolean set(String key, boolean value) {
        boolean result = prefs.edit().putBoolean(key, value).commit();
        if (result) {
            return true;
        } else {
            MvLog.warn(TAG, "[Storage] set key=" + key + " fail when write SharedPreferences");
            return false;
        }
    }

    @Override
    public boolean set(String key, long value) {
        boolean result = prefs.edit().putLong(key, value).commit();
        if (result) {
            return true;
        } else {
            MvLog.warn(TAG, "[Storage] set key=" + key + " fail when write SharedPreferences");
            return false;
        }
    }

    @Override
    public String getString(String key) {
        // A missing key gives an empty string, so callers cannot tell it apart from a stored empty
        // string; checkKey can tell the two apart.
        return prefs.getString(key, "");
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 判断指定key是否存在
     *
     * @param key
     * @return true 存在
     */
    public boolean checkKey(String key) {
        // Returns true for any stored key, including one whose value is empty or of another type.
        return prefs.contains(key);
    }

    /**
     * The instance is created on the first call to getInstance, through JVM class initialization.
     */
    private static class SingletonHolder {
        private static final AppSharePrefsKvStorage INSTANCE = new AppSharePrefsKvStorage();
    }
}
