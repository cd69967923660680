/*
 * Static helpers that let voice commands find, launch, close and probe installed apps.
 * getPackageName maps a spoken name to a package by matching launcher labels. startActivity and
 * startAppByPackageName launch apps, and startActivity switches to a secure-start intent when the
 * keyguard is securely locked. closeAppByPackageName broadcasts a remove request that carries the
 * task id when one is found. The running-task queries depend on the REAL_GET_TASKS check and the
 * shared getActivityManager lookup. Loading the class resolves the calculator, clock and recorder
 * packages by probing installed apps, so the assistant's app context must already be set.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload.command.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * app utils
 */
public class AppUtils {
    /**
     * The calculator, clock and recorder package constants below are computed once at class load
     * by calling checkApplicationExist without the enabled check. Each one takes the new package
     * when it is installed and otherwise falls back to the old name, even if that package is
     * absent too. The chosen value stays fixed for the life of the process.
     */
    private static final String TAG = "AppUtils";
    // 计算器新包名
    private static final String PACKAGE_NAME_CALCULATOR_NEW = "com.hihonor.calculator";
    // 计算器老包名
    private static final String PACKAGE_NAME_CALCULATOR_OLD = "com.android.calculator2";
    // 计算器包名
    private static final String PACKAGE_NAME_CALCULATOR =
            !checkApplicationExist(PACKAGE_NAME_CALCULATOR_NEW, false)
                    ? PACKAGE_NAME_CALCULATOR_OLD : PACKAGE_NAME_CALCULATOR_NEW;
    // 时钟新包名
    private static final String PACKAGE_NAME_DESKCLOCK_NEW = "com.hihonor.deskclock";
    // 时钟老包名
    private static final String PACKAGE_NAME_DESKCLOCK_OLD = "com.android.deskclock";
    // 时钟包名
    private static final String PACKAGE_NAME_DESKCLOCK =
            !checkApplicationExist(PACKAGE_NAME_DESKCLOCK_NEW, false)
                    ? PACKAGE_NAME_DESKCLOCK_OLD : PACKAGE_NAME_DESKCLOCK_NEW;
    // 录音机新包名
    private static final String PACKAGE_NAME_SOUNDRECORDER_NEW = "com.hihonor.soundrecorder";
    // 录音机老包名
    private static final String PACKAGE_NAME_SOUNDRECORDER_OLD = "com.android.soundrecorder";
    // 录音机包名
    private static final String PACKAGE_NAME_SOUNDRECORDER =
            !checkApplicationExist(PACKAGE_NAME_SOUNDRECORDER_NEW, false)
                    ? PACKAGE_NAME_SOUNDRECORDER_OLD : PACKAGE_NAME_SOUNDRECORDER_NEW;
    // 相机包名
    private static final String PACKAGE_NAME_CAMERA = "com.hihonor.camera";
    // 扫描仪包名
    private static final String PACKAGE_NAME_SCANNER = "com.hihonor.scanner";
    // 云盘包名
    private static final String PACKAGE_NAME_DISK = "com.hihonor.hidisk";
    // 锁屏下安全启动应用的Action
    private static final String ACTION_SECURE = "android.security.action.START_APP_SECURE";
    // 时钟Tab的Key值
    private static final String EXTRA_KEY_DESKCLOCK_TAB = "deskclock.select.tab";
    // 闹钟Tab值
    private static final int TAB_INDEX_ALARM_CLOCK = 0;
    // 时钟Tab值
    private static final int TAB_INDEX_CLOCK = 1;
    // 秒表Tab值
    private static final int TAB_INDEX_STOPWATCH = 2;
    // 计时器Tab值
    private static final int TAB_INDEX_ALARM_TIMER = 3;
    // 运行时任务列表默认大小
    private static final int APPLICATION_RUNNING_NUM = 100;
    /** The systemmanager pdk access is needed to use method. */
    private static final String SYSTEM_MANAGER_ACCESS_PERMISSION =
            "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    // 默认任务ID，当获取任务ID失败时，返回默认值
    private static final int TASK_ID = -1;
    // 应用中心搜索Action
    private static final String APP_CENTER_SEARCH_ACTION = "com.hihonor.appmarket.appmarket.intent.action.SearchActivity";
    // 应用中心搜索Action Intent的Key值
    private static final String APP_CENTER_SEARCH_KEY_WORD = "keyWord";

    /**
     * Returns an empty string on a null context, an empty name, a missing package manager, a null
     * query result or no match. Otherwise each launcher label is compared with the name, both
     * stripped of spaces and upper-cased in the English locale. An exact match returns at once. A
     * substring match is only remembered, and later ones overwrite it, so the last containing
     * label wins. Example: "Cam" against labels "Camera" then "Camcorder" returns Camcorder's
     * package.
     */
    public static String getPackageName(final Context context, String appName) {
        if (context == null || TextUtils.isEmpty(appName)) {
            MvLog.error(TAG, "getPackageName input params is invalidate");
            return "";
        }
        // Compares with the localized timer, stopwatch and clock strings before any space
        // stripping, so this shortcut fires only on an exact match with the resource text.
        if (appName.equals(context.getString(R.string.timer))
                || appName.equals(context.getString(R.string.stop_watch))
                || appName.equals(context.getString(R.string.clock))) {
            MvLog.debug(TAG, "packageName convert to clock");
            return PACKAGE_NAME_DESKCLOCK;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            MvLog.error(TAG, "getPackageName PackageManager is invalidate");
            return "";
        }

        // Lists every activity the home launcher would show, with no extra query flags.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listAppcations = pm.queryIntentActivities(intent, 0);

        if (null == listAppcations) {
            MvLog.error(TAG, "getAllCorrelativeApps :error: listAppcations is null");
            return "";
        }

        // Stripping spaces lets "Sound Recorder" match "SoundRecorder". A name made only of spaces
        // becomes empty here, every label then passes the contains test, and the last launcher
        // entry is returned.
        appName = appName.replace(" ", "");
        String packageName = "";
        for (ResolveInfo resolveInfo : listAppcations) {
            String appLabelName = null;
            CharSequence appLabel = resolveInfo.loadLabel(pm);
            if (appLabel != null) {
                appLabelName = appLabel.toString();
            }

            if (appLabelName == null) {
                continue;
            }

            appLabelName = appLabelName.replace(" ", "");
            if (TextUtils.isEmpty(appLabelName)) {
                continue;
            }

            if (TextUtils.equals(appLabelName.toUpperCase(Locale.ENGLISH), appName.toUpperCase(Locale.ENGLISH))) {
                packageName = resolveInfo.activityInfo.packageName;
                MvLog.debug(TAG, "return packageName = " + packageName + ", appLabel = " + appLabelName);
                return packageName;
            }

            // A substring hit does not return, because the loop keeps scanning in case an exact
            // match appears later.
            if (appLabelName.toUpperCase(Locale.ENGLISH).contains(appName.toUpperCase(Locale.ENGLISH))) {
                packageName = resolveInfo.activityInfo.packageName;
                MvLog.debug(TAG, "packageName = " + packageName + ", appLabel = " + appLabelName);
            }
        }
        listAppcations.clear();
        return packageName;
    }

    /**
     * 根据服务名称跳转到应用中心
     *
     * @param appName 应用名称
     * @return 跳转结果
     */
    public static boolean searchAppFromWeb(String appName) {
        // Opens the app-market search screen with the name as keyword, limited to the market
        // package and started from the application context. Starting from a non-activity context
        // is why NEW_TASK is set. Only ActivityNotFoundException turns into false; other
        // exceptions propagate.
        MvLog.debug(TAG, "searchAppFromWeb: appName = " + appName);

        Intent intent = new Intent();
        try {
            intent.setAction(APP_CENTER_SEARCH_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(APP_CENTER_SEARCH_KEY_WORD, appName);
            intent.setPackage("com.hihonor.appmarket");
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException exception) {
            MvLog.error(TAG, "searchAppFromWeb appmarket not found");
            return false;
        }
    }

    /**
     * 根据应用包名关闭已启动的应用
     *
     * @param context 上下文
     * @param packageName 包名
     */
    public static void closeAppByPackageName(final Context context, final String packageName) {
        // There is no result to report, because removal is a one-way broadcast and the receiver's
        // outcome is never seen here.
        if (context == null || TextUtils.isEmpty(packageName)) {
            MvLog.warn(TAG, "close app failed.");
            return;
        }

        // Yields TASK_ID (-1) when the task permission is missing or no running task has this
        // package as its base activity.
        int taskId = getTaskIdByPackageName(context, packageName);
        Intent intent = new Intent("hihonor.intent.action.hsm_remove_pkg");
        intent.putExtra("pkg_name", packageName);
        intent.putExtra("userid", 0);
        // When the lookup fails, the taskid extra is left out rather than sent as -1, so the
        // receiver gets only the package and user id 0.
        if (taskId != TASK_ID) {
            intent.putExtra("taskid", taskId);
        }
        // Only receivers holding SYSTEM_MANAGER_ACCESS_PERMISSION are delivered this broadcast.
        context.sendBroadcast(intent, SYSTEM_MANAGER_ACCESS_PERMISSION);
    }

    /**
     * 根据包名获取任务ID
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 任务ID
     */
    private static int getTaskIdByPackageName(final Context context, final String packageName) {
        // The permission check runs before the argument guards, so without REAL_GET_TASKS the
        // result is -1 whatever the arguments are.
        if (!checkGetTaskPermission()) {
            return TASK_ID;
        }
        if (context == null || TextUtils.isEmpty(packageName)) {
            MvLog.warn(TAG, "getTaskId failed.");
            return TASK_ID;
        }
        Optional<ActivityManager> optActivityManager = getActivityManager(context);
        if (!optActivityManager.isPresent()) {
            return TASK_ID;
        }
        // Looks at no more than APPLICATION_RUNNING_NUM (100) running tasks, so a matching task
        // beyond that limit is not found.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos =
                optActivityManager.get().getRunningTasks(APPLICATION_RUNNING_NUM);
        if (runningTaskInfos == null || runningTaskInfos.size() <= 0) {
            MvLog.info(TAG, "running task is empty");
            return TASK_ID;
        }

        // Matches on the base activity's package, unlike isAppRunning, which checks the top
        // activity. The first match in list order wins.
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            if (taskInfo.baseActivity != null && packageName.equals(taskInfo.baseActivity.getPackageName())) {
                return taskInfo.id;
            }
        }
        return TASK_ID;
    }

    /**
     * 检查是否有获取权限
     *
     * @return 是否有权限
     */
    private static boolean checkGetTaskPermission() {
        // Checks the permission on the assistant's application context, not on any context a
        // caller passes in. Any result other than PERMISSION_GRANTED gives false and logs a
        // warning.
        if (IAssistantConfig.getInstance()
                .getAppContext()
                .checkSelfPermission("android.permission.REAL_GET_TASKS") != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "no permission Manifest.permission.REAL_GET_TASKS");
            return false;
        }
        return true;
    }

    /**
     * 判断指定包名应用是否在前台运行
     *
     * @param context 上下文对象
     * @param packageName 包名
     * @return 是否在前台
     */
    public static boolean isPackageRunTop(final Context context, final String packageName) {
        boolean canGetTaskInfo = checkGetTaskPermission();
        if (!canGetTaskInfo) {
            return false;
        }
        if (context == null) {
            MvLog.warn(TAG, "isPackageRunTop context is null");
            return false;
        }
        Optional<ActivityManager> optActivityManager = getActivityManager(context);
        if (!optActivityManager.isPresent()) {
            MvLog.error(TAG, "isPackageRunTop ActivityManager is null");
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskInfo =
                optActivityManager.get().getRunningTasks(APPLICATION_RUNNING_NUM);

        ComponentName componentName = null;
        if (taskInfo != null && !taskInfo.isEmpty()) {
            // Index 0 is treated as the foreground task. A null or empty list leaves componentName
            // null, and the method returns false.
            componentName = taskInfo.get(0).topActivity;
        }
        if (componentName == null) {
            return false;
        }
        MvLog.debug(TAG, "isPackageRunTop getPackageName: " + componentName.getPackageName());
        // Uses contains rather than equals, so "com.foo" also matches a top package "com.foo.bar".
        return componentName.getPackageName().contains(packageName);
    }

    /**
     * 判断指定应用是否运行
     *
     * @param pkgName 应用包名
     * @return 是否运行
     */
    public static boolean isAppRunning(final String pkgName) {
        // Returns true if any of up to 100 running tasks has exactly this package as its top
        // activity. It reads the context from IAssistantConfig, not from a parameter, and runs the
        // permission check before any other guard.
        MvLog.debug(TAG, "isAppRunning");
        boolean canGetTaskInfo = checkGetTaskPermission();
        if (!canGetTaskInfo) {
            return false;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.warn(TAG, "isAppRunning context is null");
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            MvLog.warn(TAG, "isAppRunning pkgName is null");
            return false;
        }

        Optional<ActivityManager> optActivityManager = getActivityManager(context);
        if (!optActivityManager.isPresent()) {
            MvLog.warn(TAG, "isAppRunning am is null");
            return false;
        }

        List<ActivityManager.RunningTaskInfo> taskInfoList =
                optActivityManager.get().getRunningTasks(APPLICATION_RUNNING_NUM);
        if (taskInfoList == null || taskInfoList.isEmpty()) {
            MvLog.error(TAG, "taskInfoList is empty");
            return false;
        }

        // Skips tasks with no top activity. The package test here is exact equality, unlike the
        // substring test in isPackageRunTop.
        for (ActivityManager.RunningTaskInfo info : taskInfoList) {
            if (info.topActivity == null) {
                continue;
            }
            String topPackageName = info.topActivity.getPackageName();
            MvLog.debug(TAG, "getPackageName : " + topPackageName);
            if (pkgName.equals(topPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从PackageManager中获取应用信息
     *
     * @param packageName 应用包名
     * @param isCheckEnabled 是否判断应用状态
     * @return 安装返回true,未安装返回false
     */
    public static boolean checkApplicationExist(final String packageName, final boolean isCheckEnabled) {
        // The static package constants call this at class load, so the app context from
        // IAssistantConfig must already be set by then. Returns false for a null or empty name and
        // for an uninstalled package, which raises NameNotFoundException. With isCheckEnabled set,
        // an installed but disabled app also gives false.
        MvLog.debug(TAG, "checkApplicationExist");
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            MvLog.debug(TAG, "checkApplicationExist");
            Context context = IAssistantConfig.getInstance().getAppContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (!isCheckEnabled) {
                MvLog.debug(TAG, "isCheckEnabled is false");
                return applicationInfo != null;
            }
            return applicationInfo != null ? applicationInfo.enabled : false;
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.info(TAG, packageName + " is not installed!");
        }
        return false;
    }

    /**
     * 判断应用是否需要启动特定Activity
     *
     * @param packageName 应用包名
     * @return 是否需要启动特定Activity
     */
    public static boolean isNeedStartSpecialActivity(final String packageName) {
        // Compares against the calculator, recorder and clock packages resolved at load time plus
        // the fixed camera, scanner and disk packages. TextUtils.equals makes a null input return
        // false instead of throwing.
        return TextUtils.equals(packageName, PACKAGE_NAME_CALCULATOR)
                || TextUtils.equals(packageName, PACKAGE_NAME_CAMERA)
                || TextUtils.equals(packageName, PACKAGE_NAME_SOUNDRECORDER)
                || TextUtils.equals(packageName, PACKAGE_NAME_DESKCLOCK)
                || TextUtils.equals(packageName, PACKAGE_NAME_SCANNER)
                || TextUtils.equals(packageName, PACKAGE_NAME_DISK);
    }

    /**
     * 根据包名启动应用
     *
     * @param appName 包名
     * @param action Activity类名
     * @param tab 时钟Tab名称
     * @return 是否启动成功
     */
    public static boolean startActivity(final String appName, final String action, final String tab) {
        // On a securely locked keyguard, the action argument is ignored and only the package and
        // tab are passed on. Otherwise the explicit component appName/action is launched as a
        // launcher main activity.
        if (KeyguardUtil.isKeyguardSecureLock()) {
            return startActivityOnKeyguard(appName, tab);
        } else {
            // 正常启动
            try {
                Intent intent = new Intent();
                // NEW_TASK is required because the launch goes through the application context
                // rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                // Camera also gets SINGLE_TOP, so an instance already on top is reused instead of
                // a second one being stacked.
                if (PACKAGE_NAME_CAMERA.equals(appName)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                // Adds a clock tab extra only when tab equals one of the localized timer, alarm,
                // stopwatch or clock strings; any other value adds nothing.
                putExtraIfNeeded(intent, tab);

                MvLog.debug(TAG, "pkgName=" + appName + ", activityName=" + action);
                ComponentName componentName = new ComponentName(appName, action);
                intent.setComponent(componentName);
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // A missing activity and a denied permission both end in false. Other runtime
                // exceptions propagate.
                MvLog.debug(TAG, "ActivityNotFoundException : " + appName);
            } catch (SecurityException e) {
                MvLog.debug(TAG, "Permission Denial");
            }
            return false;
        }
    }

    /**
     * 上锁屏启动应用某个功能
     *
     * @param packageName 包名
     * @param actionValue 功能模块
     * @return 是否启动成功
     */
    private static boolean startActivityOnKeyguard(final String packageName, final String actionValue) {
        // Builds an implicit secure-start intent limited to the target package. CLEAR_TASK with
        // NEW_TASK clears any existing task so the app opens fresh, and EXCLUDE_FROM_RECENTS keeps
        // it out of the recents list.
        Intent intent = new Intent(ACTION_SECURE).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .setPackage(packageName);

        // 这里特殊处理相机应用，在此方式采用action的方式启动
        if (TextUtils.equals(packageName, PACKAGE_NAME_CAMERA)) {
            // Replaces ACTION_SECURE entirely, so the camera resolves through its secure
            // still-image action inside its own package.
            intent.setAction("android.media.action.STILL_IMAGE_CAMERA_SECURE");
        }
        putExtraIfNeeded(intent, actionValue);
        try {
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught on this path, whereas the unlocked path
            // also catches SecurityException.
            MvLog.error(TAG, "openApp: ActivityNotFoundException");
        }
        return false;
    }

    /**
     * 根据包名启动应用
     *
     * @param context 上下文对象
     * @param packageName 包名
     * @return 是否启动成功
     */
    public static boolean startAppByPackageName(final Context context, final String packageName) {
        // Uses the package's default launch intent, so a package with no launcher entry gives a
        // null intent and returns false.
        MvLog.debug(TAG, "startAppByPackageName packageName is " + packageName);
        if (context == null || TextUtils.isEmpty(packageName)) {
            MvLog.debug(TAG, "open app failed for context = " + context + "; packageName = " + packageName);
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            MvLog.error(TAG, "open app failed for pm == null");
            return false;
        }

        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            MvLog.error(TAG, "open app failed for intent is null");
            return false;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Launches through getApplicationContext even when an activity context is passed,
            // which is why NEW_TASK was added above.
            context.getApplicationContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
            return false;
        }
    }

    /**
     * intent 添加时钟Tab值
     *
     * @param intent intent
     * @param apkName apkName
     */
    private static void putExtraIfNeeded(final Intent intent, final String apkName) {
        // Maps a localized feature name to a clock tab index: timer 3, alarm 0, stopwatch 2, clock
        // 1. For example, the timer string puts deskclock.select.tab=3. The extra is added
        // whatever the target package is, and an unmatched name adds nothing.
        if (intent == null) {
            MvLog.error(TAG, "putExtraIfNeeded intent is null");
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Calling equals on the resource string means a null apkName simply matches nothing
        // instead of throwing.
        if (context.getString(R.string.timer).equals(apkName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_TIMER);
        } else if (context.getString(R.string.alarm).equals(apkName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_CLOCK);
        } else if (context.getString(R.string.stop_watch).equals(apkName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_STOPWATCH);
        } else if (context.getString(R.string.clock).equals(apkName)) {
            intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_CLOCK);
        } else {
            MvLog.debug(TAG, "unknown apkName");
        }
    }

    /**
     * 获取系统服务通用方法
     *
     * @param context 上下文对象
     * @return ActivityManager
     */
    private static Optional<ActivityManager> getActivityManager(final Context context) {
        // Wraps the typed system-service lookup in Optional so callers test for presence rather
        // than null. A null context yields empty.
        if (context == null) {
            return Optional.empty();
        }
        Class<ActivityManager> managerClass = ActivityManager.class;
        return Optional.ofNullable(context.getSystemService(managerClass));
    }
}
