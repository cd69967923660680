/*
 * Stand-in for Honor's framework SystemPropUtils: reads a system property by calling the named
 * static getter (e.g. "get") of the named class (e.g. android.os.SystemProperties) through
 * reflection, giving the default when that fails.
 */
package com.hihonor.framework.common;

import java.lang.reflect.Method;

public final class SystemPropUtils {
    private SystemPropUtils() {
    }

    public static String getProperty(String methodName, String key, String className, String defaultValue) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, String.class, String.class);
            Object value = method.invoke(null, key, defaultValue);
            return value == null ? defaultValue : value.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }
}
