// Stand-in for the Honor system SDK class com.hihonor.android.widget.DecouplingUtil (reflection helpers of
// the Honor widget library), done with Java reflection.
package com.hihonor.android.widget;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DecouplingUtil {
    private DecouplingUtil() {
    }

    /**
     * Reflection helpers.
     */
    public static class ReflectUtil {
        private static final String TAG = "ReflectUtil";

        private ReflectUtil() {
        }

        /**
         * Calls the named method (public or declared on the object's class or a superclass).
         *
         * @return the result, or null when the method is missing, fails, or its result is not a retClass
         */
        public static Object callMethod(Object obj, String methodName, Class[] paramClasses, Object[] params,
                Class<?> retClass) {
            if (obj == null || methodName == null) {
                return null;
            }
            for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
                try {
                    Method method = cls.getDeclaredMethod(methodName, paramClasses);
                    method.setAccessible(true);
                    Object result = method.invoke(obj, params);
                    return retClass == null || retClass.isInstance(result) ? result : null;
                } catch (NoSuchMethodException e) {
                    // try the superclass
                } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                    Log.e(TAG, "callMethod " + methodName + " failed");
                    return null;
                }
            }
            return null;
        }
    }
}
