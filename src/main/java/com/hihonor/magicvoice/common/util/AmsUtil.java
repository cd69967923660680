/*
 * Wraps the four Context service calls so that a null argument or a caught platform exception
 * becomes a logged false instead of a crash. Each method checks its inputs and then makes one
 * platform call inside a try. No state is kept between calls, so the caller must pass the same
 * ServiceConnection to bind and unbind.
 */
package com.hihonor.magicvoice.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * AMS流程调用相关的工具
 *
 * 用于保护AMS流程调用，是由于存在异常场景触发对应的异常捕获
 */
public class AmsUtil {
    private static final String TAG = "AmsUtil";

    /**
     * 安全的startService
     */
    public static boolean startServiceSecurely(Context context, Intent intent, String tag) {
        if (context == null) {
            MvLog.error(TAG, tag + " startService context null");
            return false;
        }
        // True only means no exception was thrown; the ComponentName returned by startService is
        // not examined. The tag argument only prefixes the log messages.
        try {
            context.startService(intent);
            return true;
        } catch (SecurityException ignored) {
            MvLog.error(TAG, tag + " startService SecurityException");
        } catch (IllegalStateException ignored) {
            MvLog.error(TAG, tag + " startService IllegalStateException");
        }
        return false;
    }

    /**
     * 安全的stopService
     */
    public static boolean stopServiceSecurely(Context context, Intent intent, String tag) {
        if (context == null) {
            MvLog.error(TAG, tag + " stopService context null");
            return false;
        }
        try {
            // Passes through the platform's own result, which is false when no matching service
            // was running.
            return context.stopService(intent);
        } catch (SecurityException exception) {
            MvLog.error(TAG, tag + " stopService SecurityException");
        } catch (IllegalStateException e) {
            MvLog.error(TAG, tag + " stopService IllegalStateException");
        }
        return false;
    }

    /**
     * 安全的bindService
     */
    public static boolean bindServiceSecurely(Context context, Intent intent, ServiceConnection connection,
        int flags) {
        // Unlike start and stop, this also rejects a null intent, and it catches only
        // SecurityException; the flags go straight to bindService.
        if (context == null || intent == null || connection == null) {
            MvLog.error(TAG, "bindService params null");
            return false;
        }
        boolean result = false;
        try {
            result = context.bindService(intent, connection, flags);
            MvLog.info(TAG, "bindService " + result);
        } catch (SecurityException exception) {
            MvLog.error(TAG, "bindService SecurityException");
        }
        return result;
    }

    /**
     * 安全的unbindService
     */
    public static boolean unbindServiceSecurely(Context context, ServiceConnection connection) {
        if (context == null || connection == null) {
            MvLog.warn(TAG, "unbindService params null");
            return false;
        }
        try {
            // The platform throws IllegalArgumentException for a connection that is not currently
            // bound, so a second unbind with the same connection returns false rather than
            // crashing.
            context.unbindService(connection);
            return true;
        } catch (IllegalArgumentException exception) {
            MvLog.error(TAG, "unbindService IllegalArgumentException");
            return false;
        }
    }
}
