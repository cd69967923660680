/*
 * Reads two kinds of settings: a per-user secure integer through a SettingsEx class found by
 * reflection, and the screen brightness converted to the fraction a brightness slider would show.
 * The brightness path reads Settings.System.SCREEN_BRIGHTNESS through the context held by
 * IAssistantConfig, so setAppContext must already have been called with a non-null context. It
 * then asks the power manager service, reached reflectively, for the slider fraction, and
 * multiplies it by 100 with rounding. Reflection failures and missing settings are logged and
 * answered with a fallback value.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 设置工具类
 *
 */
public final class SettingsUtils {
    private static final String TAG = "SettingsUtils";

    private SettingsUtils() {
    }

    /**
     * getIntForUser
     *
     * @param resolver     resolver
     * @param name         name
     * @param defaultValue defaultValue
     * @param userHandle   userHandle
     * @return int
     */
    public static int getIntForUser(ContentResolver resolver, String name, int defaultValue, int userHandle) {
        Class<?> clazz;
        try {
            // "$" addresses the nested Secure class. Any reflection failure returns
            // defaultValue.
            clazz = Class.forName("com.hihonor.android.provider.SettingsEx$Secure");
            Method declaredMethod = clazz.getDeclaredMethod("getIntForUser", ContentResolver.class, String.class,
                int.class, int.class);
            // A new instance is created for the call, and the cast unboxes the Integer that invoke
            // returns.
            return (int) declaredMethod.invoke(clazz.newInstance(), resolver, name, defaultValue, userHandle);
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "getIntForUser exception: " + e.getClass().getSimpleName(), e);
        }
        return defaultValue;
    }

    /**
     * 获取当前百分比数值（读取的是屏幕亮度）
     *
     * @return int
     */
    public static int getCurrentVolumePercentNum() {
        // If SCREEN_BRIGHTNESS is missing, the fraction stays -1, so the method returns
        // Math.round(-100.0f), which is -100.
        float currentBrightness = -1;
        ContentResolver resolver = IAssistantConfig.getInstance().getAppContext().getContentResolver();
        try {
            int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            currentBrightness = convertBrightnessToSeekBarPercentage(brightness);
            IALog.info(TAG, "current percentage is: " + String.valueOf(currentBrightness));
        } catch (Settings.SettingNotFoundException e) {
            IALog.error(TAG, "Luminance get error" + e.getMessage());
        }
        // The fraction is scaled by 100 and rounded to the nearest int; for example, 0.456 becomes
        // 45.6 and then 46.
        int currentBrightnessInt = Math.round(currentBrightness * 100);
        IALog.info(TAG, "currentBrightnessInt : " + currentBrightnessInt);
        return currentBrightnessInt;
    }

    /**
     * 获取当前亮度
     *
     * @return int
     */
    public static int getCurrentBrightnessPercentNum() {
        // -1 marks a missing setting and becomes -100 in the result. A failed conversion instead
        // leaves 0.0, which gives 0.
        float currentBrightness = -1;
        ContentResolver resolver = IAssistantConfig.getInstance().getAppContext().getContentResolver();
        try {
            int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
            currentBrightness = convertBrightnessToSeekBarPercentage(brightness);
            IALog.info(TAG, "current percentage is: " + String.valueOf(currentBrightness));
        } catch (Settings.SettingNotFoundException e) {
            IALog.error(TAG, "Luminance get error" + e.getMessage());
        }
        int currentBrightnessInt = Math.round(currentBrightness * 100);
        IALog.info(TAG, "currentBrightnessInt : " + currentBrightnessInt);
        return currentBrightnessInt;
    }

    /**
     * 亮度值到前台显示百分比转换
     *
     * @param bri 亮度值
     * @return float
     */
    private static float convertBrightnessToSeekBarPercentage(float bri) {
        float frontShowBrightPercent = 0.0f;
        try {
            // ServiceManager and IPowerManager.Stub are not public SDK classes, so both are
            // reached by name. getService is static and is invoked with a null receiver.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class<?> powerManagerStubClass = Class.forName("android.os.IPowerManager$Stub");

            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            Object iBinder = getServiceMethod.invoke(null, Context.POWER_SERVICE);

            Method asInterfaceMethod = powerManagerStubClass.getMethod("asInterface", IBinder.class);
            Object powerManager = asInterfaceMethod.invoke(null, iBinder);
            // The method is looked up on the runtime class of the proxy that asInterface returns,
            // with a float parameter. The int brightness from the callers is widened to float on
            // the way in.
            Method convertMethod = powerManager.getClass().getMethod("convertBrightnessToSeekbarPercentage", Float.TYPE);
            frontShowBrightPercent = (Float) convertMethod.invoke(powerManager, bri);
            IALog.info(TAG, "brightness=" + bri + ", ConvertToPercentage=" + frontShowBrightPercent);
        } catch (ClassNotFoundException | NoSuchMethodException
                e) {
            IALog.info(TAG, "ClassNotFoundException|NoSuchMethodException");
        } catch (IllegalAccessException e) {
            IALog.info(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            IALog.info(TAG, "InvocationTargetException");
        }
        // Any of the caught reflection failures leaves the initial 0.0, which callers turn into 0.
        return frontShowBrightPercent;
    }
}
