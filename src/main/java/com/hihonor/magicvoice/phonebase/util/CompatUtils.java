/*
 * Reflection helpers that look up a class by name, look up a public method by name and parameter
 * types, and invoke it. Every failure is logged and returned as an empty Optional instead of an
 * exception, so callers can chain the three calls and test the result once.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * 此工具类主要负责按照配置兼容系统版本的功能，便于系统版本API升级后使用。
 */
public class CompatUtils {
    private static final String TAG = "CompatUtils";

    private CompatUtils() {}

    /**
     * 获取对应的className
     *
     * @param className 类名
     * @return 类
     */
    public static Optional<Class<?>> getClass(String className) {
        try {
            // Class.forName also initializes the class, so its static initializers run on the
            // first successful lookup.
            return Optional.of(Class.forName(className));
        } catch (ClassNotFoundException e) {
            MvLog.error(TAG, "className not found:" + className);
            return Optional.empty();
        }
    }

    /**
     * 利用反射获取当前版本api提供的Method,
     * 如果执行该方法时找不到要执行的方法，则返回空Optional，并且记录日志到error日志
     *
     * @param clazz method 类
     * @param methodName method函数名
     * @param parameterTypes method参数列表
     * @return 方法
     */
    public static Optional<Method> getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        // The trim check also rejects names made only of whitespace, which isEmpty lets through.
        if (clazz == null || TextUtils.isEmpty(methodName) || methodName.trim().length() == 0) {
            return Optional.empty();
        }
        try {
            // getMethod finds only public methods, including inherited ones.
            return Optional.of(clazz.getMethod(methodName, parameterTypes));
        } catch (SecurityException e) {
            MvLog.error(TAG, "SecurityException");
        } catch (NoSuchMethodException e) {
            MvLog.error(TAG, methodName + ", not such method.");
        }
        return Optional.empty();
    }

    /**
     * 利用反射执行method函数
     *
     * @param object 对象
     * @param apiMethod api方法
     * @param apiArgs 方法参数
     * @return 执行结果
     */
    public static Optional<Object> invoke(Object object, Method apiMethod, Object... apiArgs) {
        // A null method returns empty without logging.
        if (apiMethod == null) {
            return Optional.empty();
        }
        try {
            // A void method or a null result returns empty without an error log.
            return Optional.ofNullable(apiMethod.invoke(object, apiArgs));
        } catch (IllegalAccessException e) {
            MvLog.error(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            // The invoked method itself threw; the logged message does not include its cause.
            MvLog.error(TAG, "InvocationTargetException");
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "IllegalArgumentException");
        } catch (Exception e) {
            // Catches any other exception, such as a NullPointerException when object is null for
            // an instance method.
            MvLog.error(TAG, "NoExtAPIException");
        }
        return Optional.empty();
    }
}
