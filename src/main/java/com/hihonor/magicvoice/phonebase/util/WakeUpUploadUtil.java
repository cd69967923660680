/*
 * Bridges to an uploader class that is looked up by name through reflection, so this module runs
 * whether or not that class is present. A static initializer loads the class and creates one
 * shared instance; if the class is not found, every public method returns at once. Each call looks
 * up its target method by name and parameter type, then invokes it on the shared instance.
 * Reflection failures, and exceptions thrown inside the target, are only logged as warnings, so
 * callers get no result or error back.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;

import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 唤醒上传辅助工具类
 *
 */
public class WakeUpUploadUtil {
    private static final String TAG = "WakeUpUploadUtil";
    /**
     * Null when the uploader class could not be loaded; each public method checks this before
     * doing anything.
     */
    private static Class<?> clazz;
    /**
     * The one uploader instance that every reflective call is invoked on.
     */
    private static Object uploadManager;

    static {
        try {
            clazz = Class.forName("com.hihonor.magicvoice.wakeup.uploader.UploadManagerProxy");
            // newInstance needs an accessible no-argument constructor; if it fails, clazz is set
            // but uploadManager stays null.
            uploadManager = clazz.newInstance();
        } catch (ClassNotFoundException e) {
            MvLog.warn(TAG, "ClassNotFoundException");
        } catch (IllegalAccessException e) {
            MvLog.warn(TAG, "IllegalAccessException");
        } catch (InstantiationException e) {
            MvLog.warn(TAG, "InstantiationException");
        }
    }

    private WakeUpUploadUtil() {
    }

    public static void switchWakeUpUpload(boolean isSwitchOn, Context context) {
        MvLog.debug(TAG, "switchWakeUpUpload: " + isSwitchOn);
        if (clazz == null) {
            return;
        }
        try {
            // Chooses the uploader's enable(Context) or disable(Context), depending on the flag.
            if (isSwitchOn) {
                Method enable = clazz.getMethod("enable", Context.class);
                enable.invoke(uploadManager, context);
            } else {
                Method disable = clazz.getMethod("disable", Context.class);
                disable.invoke(uploadManager, context);
            }
        } catch (IllegalAccessException e) {
            MvLog.warn(TAG, "switchWakeUpUpload IllegalAccessException");
        } catch (InvocationTargetException e) {
            MvLog.warn(TAG, "switchWakeUpUpload InvocationTargetException");
        } catch (NoSuchMethodException e) {
            MvLog.warn(TAG, "switchWakeUpUpload NoSuchMethodException");
        }
    }

    public static void startUploadPcm(Context context) {
        MvLog.debug(TAG, "startUploadPcm");
        if (clazz == null) {
            return;
        }
        try {
            Method startUploadPcm = clazz.getMethod("startUploadPcm", Context.class);
            startUploadPcm.invoke(uploadManager, context);
        } catch (IllegalAccessException e) {
            MvLog.warn(TAG, "startUploadPcm IllegalAccessException");
        } catch (InvocationTargetException e) {
            MvLog.warn(TAG, "startUploadPcm InvocationTargetException");
        } catch (NoSuchMethodException e) {
            MvLog.warn(TAG, "startUploadPcm NoSuchMethodException");
        }
    }

    public static void onUploadWakeupResult(int result) {
        MvLog.debug(TAG, "onUploadWakeupResult: " + result);
        if (clazz == null) {
            return;
        }
        try {
            // int.class matches a primitive int parameter, not Integer, so the target must declare
            // onUploadResult(int).
            Method onUploadResult = clazz.getMethod("onUploadResult", int.class);
            onUploadResult.invoke(uploadManager, result);
        } catch (IllegalAccessException e) {
            MvLog.warn(TAG, "onUploadWakeupResult IllegalAccessException");
        } catch (InvocationTargetException e) {
            MvLog.warn(TAG, "onUploadWakeupResult InvocationTargetException");
        } catch (NoSuchMethodException e) {
            MvLog.warn(TAG, "onUploadWakeupResult NoSuchMethodException");
        }
    }
}
