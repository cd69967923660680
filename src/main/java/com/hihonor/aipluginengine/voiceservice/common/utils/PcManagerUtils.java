/*
 * Asks the HwPCManagerEx class, located by reflection, whether the device is in the cast mode its
 * isInWindowsCastMode method reports. A fresh instance is created on each call, and any caught
 * reflection failure is logged and answered with false.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * PcManagerUtils 判断投屏模式
 *
 */
public final class PcManagerUtils {
    private PcManagerUtils() {
    }

    /**
     * 投屏模式判断
     *
     * @return boolean
     */
    public static boolean isInWindowsCastMode() {
        Class<?> clazz;
        try {
            clazz = Class.forName("com.hihonor.android.pc.HwPCManagerEx");
            Method declaredMethod = clazz.getDeclaredMethod("isInWindowsCastMode");
            // invoke returns a boxed Boolean, which the cast unboxes.
            return (boolean) declaredMethod.invoke(clazz.newInstance());
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e("PcManagerUtils", "isInWindowsCastMode exception: " + e.getClass().getSimpleName(), e);
        }
        return false;
    }
}
