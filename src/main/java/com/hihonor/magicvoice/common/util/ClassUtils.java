/*
 * Reflection helpers that load a class by name, turn an object-or-Class argument into a Class,
 * test assignability, take a package prefix and build instances. newObject(String) passes the
 * result of loadClass to newObject(Class). Each step returns null instead of throwing, so a
 * missing class or a failed construction shows up only as a null result.
 */
package com.hihonor.magicvoice.common.util;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.Constructor;

/**
 * 关于类相关的方法，提供类加载、对象构建、类继承判断等功能
 */
public class ClassUtils {
    private static final String TAG = "ClassUtils";

    /**
     * 加载类，如果类不存在不进行异常打印
     */
    public static Class<?> loadClass(String className) {
        try {
            // Class.forName also initialises the class, so its static initialisers run the first
            // time it is loaded here.
            return Class.forName(className);
        } catch (ClassNotFoundException ignored) {
            return null;
        }
    }

    public static boolean isClass(Object obj) {
        return obj instanceof Class;
    }

    /**
     * 提取对象中的类
     */
    public static Class<?> getClass(Object obj) {
        if (obj == null) {
            return null;
        }
        // A Class argument is returned as is, so isAssignableFrom accepts either an instance or a
        // class object as the sub side.
        if (isClass(obj)) {
            return (Class<?>) obj;
        }
        return obj.getClass();
    }

    /**
     * 是否继承自另一个类
     */
    public static boolean isAssignableFrom(Class<?> superClass, Object sub) {
        if (superClass == null || sub == null) {
            return false;
        }
        return superClass.isAssignableFrom(getClass(sub));
    }

    /**
     * 根据类名，获取类所在的包路径
     */
    public static String getPackagePath(Class<?> clazz) {
        if (clazz == null) {
            return "";
        }
        String className = clazz.getName();
        int index = className.lastIndexOf('.');
        // "a.b.C" gives "a.b"; a name with no dot, such as "C", gives "".
        if (index > 0) {
            return className.substring(0, index);
        }
        return "";
    }

    /**
     * 构建类的对象，如果构建失败不会抛出异常，而是影响返回结果，使用第一个声明的构造器无参构建
     *
     * <p>该函数不支持内部类使用，否则存在JVM利用反射构建对象失败的现象</p>
     */
    public static <T> T newObject(String className) {
        if (!StringUtils.isEmpty(className)) {
            return newObject(loadClass(className));
        } else {
            return null;
        }
    }

    /**
     * 构建类的对象，如果构建失败不会抛出异常，而是影响返回结果，使用第一个声明的构造器无参构建
     */
    public static <T> T newObject(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            // Only the first constructor reflection reports is tried, and it is called with no
            // arguments. If that constructor takes parameters, or the array is empty, the
            // exception is caught and null is returned. setAccessible allows private constructors
            // to be used.
            Constructor<?>[] declaredConstructors = clazz.getDeclaredConstructors();
            declaredConstructors[0].setAccessible(true);
            return (T) declaredConstructors[0].newInstance();
        } catch (Exception ex) {
            MvLog.error(TAG, "newObject error " + clazz, ex);
            return null;
        }
    }
}
