/*
 * Launches the app named by packageName through its launcher intent, then, if the dialog's shared
 * data holds an AppInfoToDm, records whether that package also exists in a cloned user profile and
 * pushes the result into the voice context. startApp may skip the launch when the dialog's shared
 * data says so. startAppByPackageName either starts the app at once or first closes it and defers
 * the start by DELAY_TIME. It closes first when a restart is asked for an app DmVaUtils marks for
 * restart, or when the PACKAGE_WE_CHAT package is running in a multi-window task. isCloneApp scans
 * user profiles for cloned ones and checks their launcher activities.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.UserManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.app.ActivityManagerFwk;
import com.hihonor.magicvoice.phoneaction.payload.contentsensor.AppInfoToDm;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.action.IntentionExecutorCallbackUtil;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

/**
 * StartAppCmd
 *
 */
public class StartAppCmd {
    /**
     * 数值：5000
     */
    public static final int WAIT_AWARENESS_TIME = 5000;

    /**
     * 数值：com.tencent.mm
     */
    public static final String PACKAGE_WE_CHAT = "com.tencent.mm";

    /**
     * 需要感知等待的列表
     */
    public static final List<String> NEED_WAIT_AWARENESS = Collections.singletonList(PACKAGE_WE_CHAT);
    private static final String TAG = "StartAppCmd";
    private static final int APPLICATION_RUNNING_NUM = 100;
    private static final int TASK_ID_NOT_FOUND = -1;

    /**
     * 数值：1000 延迟时长
     */
    private static final int DELAY_TIME = 1000;
    /**
     * Set once by the constructor; an empty value makes both startApp and startAppByPackageName
     * fail at their first check.
     */
    private String packageName = "";

    /**
     * 需要授权焦点的应用列表
     */
    private static final List<String> NEED_FOCUS_APPS = Arrays.asList("com.taobao.taobao",
            "com.tencent.qqmusic", "com.ximalaya.ting.android", "com.ss.android.article.news", PACKAGE_WE_CHAT);

    /**
     * 构造函数
     *
     * @param packageName packageName
     */
    public StartAppCmd(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 功能描述：starApp()
     *
     * @param isNeedRestart needRestart
     * @return 1 if the app is a cloned app, 0 otherwise, -1 on failure
     */
    public int startApp(boolean isNeedRestart) {
        // Empty or null package: the dialog result is reported as "-1" and -1 is returned without
        // touching the launch or the voice context.
        if (TextUtils.isEmpty(packageName)) {
            MvLog.debug(TAG, "packageName is null");
            CommonOperationReport.setDialogResult("-1");
            return -1;
        }

        // 首先判断意图中是否需要打开应用，若需要则打开，然后继续后面的流程
        boolean appPrepare = true;
        Optional<String> appStartInfoOpt = IntentionExecutorCallbackUtil.getSharedDataInDialog(
                "key_need_start_app_in_dialog", String.class);
        // Only the exact value "value_no_start_app" skips the launch and counts as ready; a
        // missing key or any other value leads to a real launch attempt.
        if (appStartInfoOpt.isPresent() && "value_no_start_app".equals(appStartInfoOpt.get())) {
            appPrepare = true;
        } else {
            appPrepare = startAppByPackageName(IAssistantConfig.getInstance().getAppContext(), isNeedRestart);
        }

        // When the start was deferred to the thread pool, this is already true before the app has
        // actually been started.
        if (appPrepare) {
            // 应用拉起完毕后需要更新语义
            int cloneFlag = 0;
            // Without an AppInfoToDm in the dialog's shared data, the voice context is not updated
            // and the result stays 0.
            Optional<AppInfoToDm> appInfoToDmOpt = IntentionExecutorCallbackUtil.getSharedDataInDialog(
                    "simulating_appinfo_todm", AppInfoToDm.class);
            if (appInfoToDmOpt.isPresent()) {
                boolean doubleCheck = isCloneApp(
                        IAssistantConfig.getInstance().getAppContext(), packageName);
                // For example, if the package is found in a cloned profile, the AppInfoToDm gets
                // doubleOpenCheck true and the method returns 1.
                cloneFlag = doubleCheck ? 1 : 0;
                appInfoToDmOpt.get().setDoubleOpenCheck(doubleCheck);
                String appsInfoCtx = DialogContextUtil.buildVoiceContext(
                        "System", "AppInfo", appInfoToDmOpt.get().toJsonObject());
                PlatformAppMgr.SDK.updateVoiceContext(appsInfoCtx);
            }

            return cloneFlag;
        }
        // Reached only when startAppByPackageName returned false, so the dialog result is reported
        // as failed.
        CommonOperationReport.setDialogResult("-1");
        return -1;
    }

    private static boolean appNeedFocus(String pkgName) {
        return NEED_FOCUS_APPS.contains(pkgName);
    }

    /**
     * 功能描述：startAppByPackageName()
     *
     * @param context context
     * @param needRestart needRestart
     * @return boolean
     */
    public boolean startAppByPackageName(Context context, boolean needRestart) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            MvLog.error(TAG, "open app failed. context is null or packageName is empty");
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            MvLog.error(TAG, "open app failed for pm == null");
            return false;
        }
        // PackageManager returns null here when the package has no launcher activity, so
        // uninstalled or headless packages fail at this point.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            MvLog.error(TAG, "open app failed for intent is null");
            return false;
        }

        if (needRestart) {
            // setFlags replaces any flags the launch intent carried, so with a restart the task is
            // cleared and rebuilt rather than brought to front.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // NEW_TASK is added in every case, since startApp passes the application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Evaluated before the restart test so that a multi-window PACKAGE_WE_CHAT task is closed
        // even when needRestart is false.
        boolean needCloseFist = isWechatOnPadWhenInMultiWindow(context, packageName);
        if ((needRestart && DmVaUtils.isAppNeedRestart(packageName))
                || needCloseFist) {
            MvLog.info(TAG, "need restart");
            // The start is not issued right after the close; it runs DELAY_TIME (1000 ms) later
            // from the scheduled pool task below.
            DmVaUtils.closeAppByPackageName(context, packageName);

            final Timer timer = new Timer();
            final Intent finalIntent = intent;
            // The deferred task handles ActivityNotFoundException itself, so a failure there is
            // only logged and cannot change the value this method already returned.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        MvLog.info(TAG, "start activity : " + packageName);
                        IntentionExecutorCallbackUtil.startApp(finalIntent);
                        IntentionExecutorCallbackUtil.initFloatview();
                    } catch (ActivityNotFoundException e) {
                        MvLog.error(TAG, "ActivityNotFoundException");
                    } finally {
                        timer.cancel();
                    }
                }
            };
            PlatformAppMgr.Tools.SCHEDULED_THREAD_POOL.delayedExecute(task, "startAppByPackageName",
                    DELAY_TIME);
        } else {
            try {
                IntentionExecutorCallbackUtil.startApp(intent);
                IntentionExecutorCallbackUtil.initFloatview();
            } catch (ActivityNotFoundException e) {
                MvLog.error(TAG, "ActivityNotFoundException");
                return false;
            }
        }
        // True means the launch was either issued successfully or scheduled, not that the app is
        // in the foreground.
        return true;
    }

    /**
     * Returns true only for the PACKAGE_WE_CHAT package when its task's window mode counts as
     * multi-window in ContentSensorUtil and DmVaUtils reports the app as running; the method
     * checks no device type.
     */
    private boolean isWechatOnPadWhenInMultiWindow(Context context, String packageName) {
        if (context != null && packageName != null && packageName.equals(PACKAGE_WE_CHAT)) {
            // The task id found for the package decides which window mode ActivityManagerFwk
            // reports.
            int taskId = DmVaUtils.getTaskIdByPackageName(context, packageName);
            int windowMode = ActivityManagerFwk.getWindowMode(taskId);
            if (ContentSensorUtil.isMultiWindow(windowMode) && DmVaUtils.isAppRunning(packageName)) {
                MvLog.info(TAG, "closeWechatOnPadWhenInMultiWindow");
                return true;
            }
        }
        return false;
    }

    private static void goBackToLauncher(Context context) {
        MvLog.debug(TAG, "goBackToLauncher");
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage("com.hihonor.android.launcher");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * isCloneApp
     *
     * @param context context
     * @param packageName packageName
     * @return Is it a cloned application
     */
    public static boolean isCloneApp(Context context, String packageName) {
        // Empty package or null context is treated as not cloned.
        if (TextUtils.isEmpty(packageName) || context == null) {
            MvLog.warn(TAG, "Input is null");
            return false;
        }
        Object service = context.getSystemService(Context.USER_SERVICE);
        if (service == null) {
            return false;
        }
        // A user service of any other type also yields false.
        if (service instanceof UserManager) {
            UserManager userManager = (UserManager) service;
            List<UserInfoEx> userList = UserManagerEx.getUsers(userManager);
            // Only users flagged as cloned profiles are searched; the launcher activities are
            // queried as that user's id.
            for (UserInfoEx ui : userList) {
                int userId = ui.getUserInfoId();
                MvLog.debug(TAG, "UserInfoId = " + userId);
                if (ui.isClonedProfile()) {
                    final Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> lst = PackageManagerEx.queryIntentActivitiesAsUser(
                            context.getPackageManager(), intent, PackageManager.GET_META_DATA, userId);
                    for (ResolveInfo ri : lst) {
                        MvLog.debug(TAG, "ri.activityInfo.packageName = " + ri.activityInfo.packageName);
                        // The first exact package match in any cloned profile returns true; if
                        // none matches after every cloned profile, the result is false.
                        if (packageName.contentEquals(ri.activityInfo.packageName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
