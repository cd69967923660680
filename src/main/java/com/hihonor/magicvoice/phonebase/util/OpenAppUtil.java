/*
 * Launches apps for voice commands and records the outcome through CommonOperationReport.
 * executeOpen starts a fixed activity for packages that DmVaUtils flags, and uses the package's
 * own launch intent for all others. On a secure keyguard, the fixed-activity path sends a
 * secure-start action to the package instead. That path, keyguard variant included, may add a
 * clock tab extra mapped from the spoken tab label. executeOpen writes the final success or
 * failure code after whichever path ran. Each start method catches ActivityNotFoundException and
 * returns false instead of throwing.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

/**
 * 执行打开app代码
 *
 **/
public class OpenAppUtil {

    private static final String TAG = "OpenAppUtil";

    /**
     * intent result packageName null
     */
    public static final String DIALOG_RESULT_PACKAGE_NAME_NULL = "20";

    /**
     * intent result intent is null
     */
    public static final String DIALOG_RESULT_INTENT_NULL = "21";

    /**
     * Tab positions understood by the clock app. putExtraIfNeeded first maps a label to one of
     * these, then sends a different one as the extra value.
     */
    private static final int TAB_INDEX_ALARM_CLOCK = 0;
    private static final int TAB_INDEX_CLOCK = 1;
    private static final int TAB_INDEX_STOPWATCH = 2;
    private static final int TAB_INDEX_ALARM_TIMER = 3;
    /**
     * Action for starting a package over a secure lock screen; the extra key selects which clock
     * tab opens.
     */
    private static final String ACTION_SECURE = "android.security.action.START_APP_SECURE";
    private static final String EXTRA_KEY_DESKCLOCK_TAB = "deskclock.select.tab";

    /**
     * Starts pkgName/activityName as a launcher main activity and returns whether the start call
     * went through. On a secure keyguard it delegates to startActivityOnKeyguard, and activityName
     * is then not used. A missing activity or a permission denial both return false.
     */
    public static boolean startActivity(String pkgName, String activityName, String tab) {
        if (KeyguardUtil.isKeyguardSecureLock()) {
            return startActivityOnKeyguard(pkgName, tab);
        }
        try {
            CommonOperationReport.setExitType("1");
            final Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only the camera package also gets SINGLE_TOP, so an instance already on top receives
            // the intent instead of a new one being stacked.
            if ("com.hihonor.camera".equals(pkgName)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            putExtraIfNeeded(intent, tab);
            MvLog.debug(TAG, "pkgName=" + pkgName + ", activityName=" + activityName);
            intent.setComponent(new ComponentName(pkgName, activityName));
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException : " + pkgName);
            return false;
        } catch (SecurityException e) {
            MvLog.error(TAG, "Permission Denial");
            return false;
        }

    }

    /**
     * 根据应用包名启动应用
     *
     * @param context context
     * @param pkg     应用包名
     * @return true 启动应用成功
     */
    public static boolean startAppByPackageName(Context context, String pkg) {
        MvLog.debug(TAG, "startAppByPackageName packageName is " + pkg);
        // A null context or empty package name reports code 20 and returns false before the
        // package manager is touched.
        if (context == null || TextUtils.isEmpty(pkg)) {
            CommonOperationReport.setDialogResult(DIALOG_RESULT_PACKAGE_NAME_NULL);
            MvLog.error(TAG, "open app failed for context = " + context + "; packageName = " + pkg);
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            CommonOperationReport.setDialogResult(DIALOG_RESULT_PACKAGE_NAME_NULL);
            MvLog.error(TAG, "open app failed for pm == null");
            return false;
        }
        // A package that is not installed, or has no launcher entry, gives a null launch intent,
        // which reports code 21.
        Intent intent = pm.getLaunchIntentForPackage(pkg);
        if (intent == null) {
            MvLog.error(TAG, "open app failed for intent is null");
            CommonOperationReport.setDialogResult(DIALOG_RESULT_INTENT_NULL);
            return false;
        }
        // NEW_TASK is needed because the start goes through the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CommonOperationReport.setExitType("1");
            context.getApplicationContext().startActivity(intent);
            CommonOperationReport.setDialogResult("1");
            return true;
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
            // A missing activity reports code 6 and falls through to return false.
            CommonOperationReport.setDialogResult("6");
        }
        return false;

    }

    /**
     * Sends the secure-start action to pkgName, kept out of recents and clearing any existing
     * task. For the camera package, the action is swapped for the secure still-image camera
     * action, while the package and flags stay the same. Only ActivityNotFoundException is caught
     * here.
     */
    private static boolean startActivityOnKeyguard(String pkgName, String tab) {
        Intent intent = new Intent().setAction(ACTION_SECURE)
            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .setPackage(pkgName);
        if (TextUtils.equals(pkgName, "com.hihonor.camera")) {
            intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        }
        putExtraIfNeeded(intent, tab);
        try {
            CommonOperationReport.setExitType("1");
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "openApp: ActivityNotFoundException");
            return false;
        }
    }

    private static void putExtraIfNeeded(Intent intent, String tab) {
        int deskclockTabIndex;
        // Maps the spoken label to an index, then writes a different index as the extra. For
        // example, "闹钟" gives TAB_INDEX_CLOCK (1) in the first switch and the extra value
        // TAB_INDEX_ALARM_CLOCK (0) in the second, and "计时器" gives 0, then 3. Any other label adds
        // no extra, so intents for non-clock apps are left unchanged.
        switch (tab) {
            case "计时器":
                deskclockTabIndex = TAB_INDEX_ALARM_CLOCK;
                break;
            case "闹钟":
                deskclockTabIndex = TAB_INDEX_CLOCK;
                break;
            case "世界时钟":
                deskclockTabIndex = TAB_INDEX_STOPWATCH;
                break;
            case "秒表":
                deskclockTabIndex = TAB_INDEX_ALARM_TIMER;
                break;
            default:
                deskclockTabIndex = -1;
                break;
        }
        switch (deskclockTabIndex) {
            case TAB_INDEX_ALARM_CLOCK:
                intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_TIMER);
                break;
            case TAB_INDEX_CLOCK:
                intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_CLOCK);
                break;
            case TAB_INDEX_STOPWATCH:
                intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_CLOCK);
                break;
            case TAB_INDEX_ALARM_TIMER:
                intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_STOPWATCH);
                break;
            default:
                MvLog.debug(TAG, "no need put extra");
        }
    }

    /**
     * 执行打开app
     *
     * @param pkgName 包名
     * @param tab     点击Tab
     * @return false:执行失败 true:执行成功
     */
    public static boolean executeOpen(String pkgName, String tab) {
        boolean ret;
        // Packages flagged by DmVaUtils go through a fixed activity name and respect the keyguard;
        // all others go through their launch intent.
        if (DmVaUtils.isNeedStartSpecialActivity(pkgName)) {
            MvLog.info(TAG, "NeedStartSpecialActivity!");
            ret = startActivity(pkgName, DmVaUtils.getActivityNameByPackageName(pkgName), tab);
        } else {
            MvLog.info(TAG, "startAppByPackageName!");
            Context cxt = IAssistantConfig.getInstance().getAppContext();
            ret = startAppByPackageName(cxt, pkgName);
        }
        // This overwrites any code the chosen path set earlier. For example, 21 from
        // startAppByPackageName becomes -1, so after this call the reported result is only ever 1
        // or -1.
        if (ret) {
            // 上报成功
            CommonOperationReport.setDialogResult("1");
        } else {
            // 上报失败
            CommonOperationReport.setDialogResult("-1");
        }
        return ret;
    }

    /**
     * 通过deepLink打开快应用
     *
     * @param context  context
     * @param deepLink deepLink
     * @return 打开快应用是否成功
     */
    public static boolean startFastAppByDeeplink(Context context, String deepLink) {
        // Opens deepLink with a VIEW intent, handled by whatever app resolves the URI; when none
        // does, the method returns false. NEW_TASK lets a non-activity context start it.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(deepLink));
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "openFastApp: ActivityNotFoundException");
            return false;
        }
    }
}
