package com.hihonor.magicvoice.phonebase.util;

import android.os.Build;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RomUtil {
    private static final String TAG = "RomUtil";

    private static final String CLASS_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    private RomUtil() {
    }

    /**
     * get the model of the device<br>
     */
    public static String getDevModel() {
        return Build.MODEL;
    }

    /**
     * get the rom version
     */
    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /**
     * 获取当前设备品牌
     *
     * @return 设备品牌
     */
    public static String getDevBrand() {
        return getStringOfRoConfig("ro.product.brand", "");
    }

    /**
     * 获取当前设备厂商
     *
     * @return 厂商
     */
    public static String getDevManufacturer() {
        return getStringOfRoConfig("ro.product.manufacturer", "");
    }

    /**
     * get value from system property.
     *
     * @param cfgName the property name you want to query
     * @param defValue default value
     * @return the value of cfg
     */
    public static String getStringOfRoConfig(String cfgName, String defValue) {
        String value = null;
        // Calls SystemProperties.get(String, String) through reflection. A reflection failure or a
        // non-String result falls back to defValue.
        Object obj = invoke(CLASS_SYSTEM_PROPERTIES, "get", new Class<?>[] {
            String.class, String.class
        }, cfgName, defValue);
        if (obj instanceof String) {
            value = (String) obj;
        }
        if (value == null) {
            value = defValue;
        }
        return value;
    }

    /**
     * 调用系统方法
     *
     * @param clsPath 方法所在的类的路径
     * @param method 方法名
     * @param argTypes <获取><br>
     *            1、若方法有参数时，需要获取方法所对应的参数的类型数组<br>
     *            2、若方法没有参数时，<tt>argTypes</tt><strong>必须为空，即：<i>argTypes = new Class<?>[0]</i></strong>
     * @param args 调用方法时输入的参数值，必须与<tt>argTypes</tt>的参数列表相对应
     * @return 方法执行结果
     */
    public static Object invoke(String clsPath, String method, Class<?>[] argTypes, Object... args) {
        try {
            Class<?> cls = Class.forName(clsPath);
            // getDeclaredMethod sees only methods declared on that class itself, not inherited
            // ones.
            Method mtd = cls.getDeclaredMethod(method, argTypes);
            // The class object is passed as the receiver. Java ignores the receiver for static
            // methods, so only static methods work; an instance method throws
            // IllegalArgumentException, which is caught and gives null.
            return mtd.invoke(cls, args);

        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | SecurityException | ClassNotFoundException e) {
            MvLog.error(TAG, "invoke error, " + e.getMessage());
        }
        // Null covers every failure, so a caller cannot tell a failure from a method that returned
        // null.
        return null;
    }
}
