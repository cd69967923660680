/*
 * Reads a string system property by looking up SystemPropertiesEx through reflection at run time,
 * so nothing links against it at build time. Any reflection failure is logged and the caller's
 * default is returned.
 */
package com.hihonor.intelligent.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * system property utils
 *
 */
public final class SystemPropertiesUtils {
    private SystemPropertiesUtils() {}

    /**
     * get system properties
     *
     * @param property property
     * @param def def
     * @return property
     */
    public static String getProp(String property, String def) {
        try {
            Class<?> systemPropertiesEx = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method method = systemPropertiesEx.getDeclaredMethod("get", String.class, String.class);
            // Needs an accessible no-arg constructor; if there is none, the resulting exception is
            // caught below and def is returned.
            Object object = systemPropertiesEx.newInstance();
            String ret = (String) method.invoke(object, property, def);
            // An empty or null result also yields def.
            return !TextUtils.isEmpty(ret) ? ret : def;
        } catch (ClassNotFoundException
                | InstantiationException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            LogUtil.error("SystemPropertiesUtils", "getProp exception: " + e.getClass().getSimpleName(), e);
            return def;
        }
    }
}
