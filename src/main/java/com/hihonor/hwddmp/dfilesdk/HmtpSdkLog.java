/*
 * Routes SDK log lines to android.util.Log under one fixed tag, prefixing each message with the
 * caller's tag. Error, warning and info levels are always written. Debug lines appear only when
 * the static initializer enables detail logging, which it decides by reading the public static
 * boolean fields HWModuleLog and HWINFO on Log through reflection. Where Log lacks those fields,
 * getField throws NoSuchFieldException, the flag keeps its default false, and debug output stays
 * off.
 */
package com.hihonor.hwddmp.dfilesdk;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Sdk log
 */
public class HmtpSdkLog {
    private static final String TAG = "HmtpSdkLog";
    private static boolean sIsHwDetailLog = false;

    private HmtpSdkLog() {

    }

    static {
        Field field = null;
        try {
            // getField finds only public fields, and getBoolean(null) reads them as static values.
            field = Log.class.getField("HWModuleLog");
            Field hwModuleInfo = Log.class.getField("HWINFO");
            boolean hwInfo = hwModuleInfo.getBoolean(null);
            boolean hwModuleDebug = field.getBoolean(null);
            // Detail logging is on if HWINFO is true, or if HWModuleLog is true and Log.isLoggable
            // allows INFO for this tag; with HWINFO false and HWModuleLog false, it stays off
            // whatever the tag's level.
            sIsHwDetailLog = hwInfo || (hwModuleDebug && Log.isLoggable(TAG, Log.INFO));
            // Logged at error level so the decision is visible even when debug output is off.
            e(TAG, "sIsHwDetailLog:" + sIsHwDetailLog + " HwModuleDebug:" + hwModuleDebug);
        } catch (IllegalArgumentException e) {
            e(TAG, "error:getLogField--IllegalArgumentException" + e.getMessage());
        } catch (IllegalAccessException e) {
            e(TAG, "error:getLogField--IllegalAccessException" + e.getMessage());
        } catch (NoSuchFieldException e) {
            e(TAG, "error:getLogField--NoSuchFieldException" + e.getMessage());
        }
    }

    /**
     * Writes under the fixed TAG with the caller's tag as prefix; for example, e("DFileClient",
     * "x") logs "DFileClient:x" under HmtpSdkLog.
     */
    public static void e(String logTag, String content) {
        Log.e(TAG, logTag + ":" + content);
    }

    public static void e(String logTag, String content, Throwable e) {
        Log.e(TAG, logTag + ":" + content, e);
    }

    public static void w(String logTag, String content) {
        Log.w(TAG, logTag + ":" + content);
    }

    public static void w(String logTag, String content, Throwable e) {
        Log.w(TAG, logTag + ":" + content, e);
    }

    public static void i(String logTag, String content) {
        Log.i(TAG, logTag + ":" + content);
    }

    public static void i(String logTag, String content, Throwable e) {
        Log.i(TAG, logTag + ":" + content, e);
    }

    /**
     * Dropped entirely unless the static initializer turned detail logging on.
     */
    public static void d(String logTag, String content) {
        if (sIsHwDetailLog) {
            Log.d(TAG, logTag + ":" + content);
        }
    }

    public static void d(String logTag, String content, Throwable e) {
        if (sIsHwDetailLog) {
            Log.d(TAG, logTag + ":" + content, e);
        }
    }

    public static void s(String logTag, String content) {
        // intentionally does nothing
    }
}
