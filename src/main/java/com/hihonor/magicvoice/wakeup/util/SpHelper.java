/*
 * Wraps one SharedPreferences file behind static put and get methods, with the single instance
 * created by init. Every other static method goes through checkNotNull, so init must run first,
 * and each write commits synchronously through one shared editor.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences帮助类. Keystore存储空间.
 */
public class SpHelper {
    /**
     * Shared by all writes; each put commits immediately, so no change stays pending between
     * calls.
     */
    private static SharedPreferences.Editor mEditor;
    private static SpHelper helper;
    private final SharedPreferences mSharedPreferences;

    private SpHelper(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Only the first call creates the helper; later calls return it and ignore their context and
     * name.
     */
    public static SpHelper init(Context context, String name) {
        if (helper == null) {
            helper = new SpHelper(context.getApplicationContext(), name);
        }
        return helper;
    }

    private static SpHelper getHelper() {
        checkNotNull();
        return helper;
    }

    private static SharedPreferences.Editor getEditor() {
        checkNotNull();
        return mEditor;
    }

    public static SpHelper putValue(String key, String val) {
        // The success flag from commit is discarded.
        getEditor().putString(key, val).commit();
        return getHelper();
    }

    public static SpHelper putValue(String key, boolean val) {
        getEditor().putBoolean(key, val).commit();
        return getHelper();
    }

    public static void putValue(String key, long val) {
        getEditor().putLong(key, val).commit();
    }

    public static <T> T getValue(String key, T defvalue) {
        // Unchecked cast: the object comes back with whatever type was stored, so callers such as
        // KeyStoreUtil check instanceof before using it. A missing key gives the default.
        return getAll().get(key) != null ? (T) getAll().get(key) : defvalue;
    }

    public static long getValue(String key) {
        // A missing key reads as 0.
        return getHelper().mSharedPreferences.getLong(key, 0);
    }

    public static boolean isClearAll() {
        // Removes every key in the file and returns whether the commit succeeded.
        return getEditor().clear().commit();
    }

    public static Map<String, ?> getAll() {
        return getHelper().mSharedPreferences.getAll();
    }

    private static void checkNotNull() {
        if (helper == null) {
            // Thrown as an Error, so catch blocks for Exception do not intercept it.
            throw new ExceptionInInitializerError("Helper未初始化，请在AesKeyUtil中初始化");
        }
    }
}
