/*
 * Static helpers for user identity, running processes, device properties, click debouncing and a
 * Chinese-locale Context. Most methods query the framework afresh on each call. isFastClick is the
 * exception: it reads and overwrites the static lastClickTime, so every caller in the process
 * shares one click timer.
 */
package com.hihonor.magicvoice.ui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.fwk.android.os.UserHandleFwk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * system util
 *
 */
public final class SystemUtils {
    /**
     * NOT_FOUND
     */
    private static final int NOT_FOUND = -1;
    /**
     * OOBE应用的包名。
     */
    public static final String OOBE_MAIN_PACKAGE = "com.hihonor.hnstartupguide";

    private static final String TAG = "SystemUtils";

    /**
     * the first user is the main user
     */
    private static final int FIRST_OOBE_FLAG = 0;

    /**
     * minimum delay time
     */
    private static final int MIN_CLICK_DELAY_TIME = 400;

    /**
     * The optb value that isChinaVersion accepts in addition to 0.
     */
    private static final int RO_CONFIG_HW_OPTB_CHINA = 156;

    /**
     * Starts at 0, so the first isFastClick call sees a large gap and returns false.
     */
    private static long lastClickTime;

    private SystemUtils() {
    }

    /**
     * the device user is the main user or not
     *
     * @return true is the main user
     */
    public static boolean isMainUser() {
        // The process's own user id is compared with 0, so secondary and work profile users get
        // false.
        boolean ret = UserHandleFwk.myUserId() == FIRST_OOBE_FLAG;
        MvLog.info(TAG, "isMainUser : " + ret);
        return ret;
    }

    /**
     * get current user
     *
     * @param context context
     * @return current user id
     */
    public static int getCurrentUser(Context context) {
        Object activityService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityService instanceof ActivityManager)) {
            return NOT_FOUND;
        }

        ActivityManager activityManager = (ActivityManager) activityService;
        Class<? extends ActivityManager> classType = activityManager.getClass();
        try {
            // getCurrentUser is called by name through reflection. When the method is missing or
            // the call fails, the error is logged and NOT_FOUND (-1) is returned.
            Method getCurrentUserMethod = classType.getMethod("getCurrentUser");
            int currentUserId = (int) getCurrentUserMethod.invoke(activityManager);
            MvLog.info(TAG, "getCurrentUser : " + currentUserId);
            return currentUserId;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MvLog.error(TAG, "getCurrentUser invoke exception");
        }
        return NOT_FOUND;
    }

    /**
     * pc cast mode is open
     *
     * @return pc cast mode is open
     */
    public static boolean isPcCastModeSet() {
        boolean isPcCastMode = SystemPropertiesFwk.getBoolean("hw.pc.cast.mode", false);
        MvLog.info(TAG, "isPcCastModeSet :" + isPcCastMode);
        return isPcCastMode;
    }

    /**
     * Checks whether the process is running
     *
     * @param context context
     * @param processName processName
     * @return true if exist
     */
    public static boolean isProcessExisted(Context context, String processName) {
        if (context == null) {
            return false;
        }
        boolean isExist = false;
        Object activityService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityService instanceof ActivityManager)) {
            MvLog.warn(TAG, "activityManager invalid");
            return false;
        }

        ActivityManager activityManager = (ActivityManager) activityService;

        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processInfos) {
            // TextUtils.equals matches two nulls as equal, and the scan stops at the first process
            // whose name matches.
            if (TextUtils.equals(process.processName, processName)) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * force to exit app
     */
    public static void forceToExitApp() {
        // Kills this app's own process at once, so no lifecycle callbacks or pending work run
        // afterwards.
        Process.killProcess(Process.myPid());
    }

    /**
     * determine whether is fast click
     *
     * @return true if click fast
     */
    public static boolean isFastClick() {
        boolean isFastClick = false;
        long curClickTime = System.currentTimeMillis();
        MvLog.debug(TAG, "curClickTime : " + curClickTime + "lastClickTime:" + lastClickTime);
        // A click counts as fast when it comes less than 400 ms after the previous one. For
        // example, a click at 1300 after one at 1000 gives a gap of 300, which is fast.
        if ((curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
            isFastClick = true;
        }
        // The time is stored even for fast clicks. Taps that keep arriving every 300 ms therefore
        // all count as fast, and a click is accepted only after 400 ms of quiet.
        lastClickTime = curClickTime;
        return isFastClick;
    }

    /**
     * 机器optb是否为中国版本
     * @return 机器optb是否为中国版本
     */
    public static boolean isChinaVersion() {
        int optb = SystemPropertiesFwk.getInt("msc.config.optb", 0);

        // An unset property reads as 0, so devices without it are treated as the China version.
        return optb == 0 || optb == RO_CONFIG_HW_OPTB_CHINA;
    }

    /**
     * 获取中国版区域Context
     * @param context 原上下文
     * @return 中国版区域Context
     */
    public static Context getLocaleChinaContext(Context context) {
        // The configuration is copied first, so the caller's resources are not changed; only the
        // returned Context uses the Chinese locale and its layout direction.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.CHINA);
        configuration.setLayoutDirection(Locale.CHINA);
        return context.createConfigurationContext(configuration);
    }
}
