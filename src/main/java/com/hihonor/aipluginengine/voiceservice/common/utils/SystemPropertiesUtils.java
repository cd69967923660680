/*
 * Reads system properties through SystemPropertiesEx, which is loaded by reflection and
 * instantiated anew on each call, with string, int and boolean getters. When one of the caught
 * reflection exceptions occurs, the getter logs only the exception's class name and returns the
 * caller's default instead of rethrowing.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 系统属性工具类
 *
 */
public final class SystemPropertiesUtils {
    private static final String TAG = "SystemPropertiesUtils";

    private static final String CLASS_NAME = "com.hihonor.android.os.SystemPropertiesEx";

    private SystemPropertiesUtils() {
    }

    /**
     * 获取prop
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return String
     */
    public static String getProp(String key, String defaultValue) {
        Class<?> clazz;
        try {
            clazz = Class.forName(CLASS_NAME);
            Method declaredMethod = clazz.getDeclaredMethod("get", String.class, String.class);
            String prop = (String) declaredMethod.invoke(clazz.newInstance(), key, defaultValue);
            // An empty property value is treated like a missing one, so the default wins; for
            // example, getProp("k", "x") returns "x" when the property is set to "".
            if (!TextUtils.isEmpty(prop)) {
                defaultValue = prop;
            }
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "getProp exception: " + e.getClass().getSimpleName());
        }
        return defaultValue;
    }

    /**
     * getInt
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return int
     */
    public static int getInt(String key, int defaultValue) {
        Class<?> clazz;
        try {
            clazz = Class.forName(CLASS_NAME);
            Method declaredMethod = clazz.getDeclaredMethod("getInt", String.class, int.class);
            // Unlike getProp, the reflected result replaces the default directly. The default
            // applies only inside the called method itself or when reflection fails.
            defaultValue = (int) declaredMethod.invoke(clazz.newInstance(), key, defaultValue);
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "getInt exception: " + e.getClass().getSimpleName());
        }
        return defaultValue;
    }

    /**
     * getBoolean
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return boolean
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        Class<?> clazz;
        try {
            clazz = Class.forName(CLASS_NAME);
            Method declaredMethod = clazz.getDeclaredMethod("getBoolean", String.class, boolean.class);
            // As in getInt, the result comes straight from the called method. The default is
            // passed through to that method and is also returned if reflection fails.
            defaultValue = (boolean) declaredMethod.invoke(clazz.newInstance(), key, defaultValue);
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "getInt exception: " + e.getClass().getSimpleName());
        }
        return defaultValue;
    }
}
