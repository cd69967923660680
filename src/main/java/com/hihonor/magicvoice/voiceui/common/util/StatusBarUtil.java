/*
 * Collapses the notification and status-bar panels by calling collapsePanels on the system status
 * bar service through reflection. A missing service returns at once, and reflection failures are
 * logged at debug level and ignored.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * StatusBar Util Class
 */
public class StatusBarUtil {
    private static final String STATUS_BAR_SERVICE = "statusbar";

    private static final String TAG = "StatusBarUtil";

    private StatusBarUtil() {
    }

    /**
     * collapseStatusBar
     */
    public static void collapseStatusBar() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Looked up by its raw service name; a null result means the service is not available to
        // this context.
        Object statusBarService = context.getSystemService(STATUS_BAR_SERVICE);
        if (statusBarService == null) {
            return;
        }
        MvLog.debug(TAG, "collapseStatusBar");
        Method collapseStatusBar;
        try {
            @SuppressLint("PrivateApi")
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            collapseStatusBar = statusBarManager.getMethod("collapsePanels");
            collapseStatusBar.setAccessible(true);
            collapseStatusBar.invoke(statusBarService);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            MvLog.debug(TAG, "collapseStatusBar exception");
        }
    }
}
