// Stand-in for the Honor UI kit helper HwReflectUtil (a vendor library no registry serves): plain Java reflection.
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    /**
     * Calls a method by name on the object (or statically when the object is null) of the named class.
     *
     * @return the method's result, or null when the class or method is not there or the call fails
     */
    public static Object callMethod(Object object, String methodName, Class<?>[] paramTypes, Object[] params,
        String className) {
        try {
            Class<?> clazz = object != null ? object.getClass() : Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(object, params);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
            | InvocationTargetException | SecurityException e) {
            Log.w(TAG, "callMethod " + methodName + " failed: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
