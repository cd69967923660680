/*
 * Starts the assistant's screens and services from outside callers: the full-screen voice UI, the
 * floating-ball service, the one-shot wakeup training or finish flow, the caption screen, the
 * call-business entry and the preference screen with its first-run guides. Every launch uses the
 * application context from IAssistantConfig, so activity intents carry FLAG_ACTIVITY_NEW_TASK. The
 * full-screen target is the drive-mode main activity in drive mode and MagicVoiceActivity
 * otherwise. One static lastClickTime is shared by both isFastClick variants, so a debounce check
 * in one entry point can block a call to another.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityOptionsCompat;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.guide.freewakeup.FreeWakeupGuideActivity;
import com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyGuideActivity;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.setting.VaAssistantPreferenceActivity;

/**
 * ModeUtils
 *
 */
public final class ModeUtils {
    /**
     * 是否需要在锁屏之上显示
     **/
    public static final String IS_NEED_SHOW_ON_KEYGUARD = "isNeedShowOnKeyguard";
    /**
     * 从前台服务浮球启动的Voiceui
     **/
    public static final String EXTRA_FROM_FLOAT = "fromFloat";
    /**
     * 是否需要显示帮助
     **/
    public static final String EXTRA_NEED_HELP = "needShowHelp";
    private static final String TAG = "ModeUtils";
    /**
     * 最短重复打开时间, in ms
     **/
    private static final int MIN_CLICK_DELAY_TIME = 400;
    /**
     * 上次点击时间
     **/
    private static long lastClickTime;

    /**
     * Not instantiable; every member is static.
     */
    private ModeUtils() {;
    }

    /**
     * 启动Magic一句话全屏界面 (设置外部调用)，带返回按钮
     *
     * @param requireShowHelp 是否需要显示帮助
     * @param enterFrom       进入场景
     */
    public static void startMagicVoiceUi(boolean requireShowHelp, String enterFrom) {
        MvLog.debug(TAG, "startMagicVoiceUI UI");
        // Debounce check; it also stamps the shared lastClickTime even when it rejects, so calls
        // arriving every 300 ms keep being dropped.
        if (isFastClick()) {
            MvLog.debug(TAG, "startMagicVoiceUI is fast click");
            return;
        }
        // Closes any tracked instance of the target activity first, so the new launch does not
        // stack on an old one.
        IaActivityManager.getInstance().removeActivity(getTargetActivityClass().getCanonicalName());
        Intent intent = new Intent();
        // The application context is not an Activity, so NEW_TASK is required; CLEAR_TASK also
        // wipes whatever task the target already had.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(IAssistantConfig.getInstance().getAppContext(), getTargetActivityClass());
        intent.setPackage("com.hihonor.magicvoice");
        intent.putExtra(EXTRA_NEED_HELP, requireShowHelp);
        intent.putExtra(IS_NEED_SHOW_ON_KEYGUARD, true);
        // The entry scene is recorded before the launch, so it is set even when the start below
        // fails.
        CommonOperationReport.setFullScreenMode(enterFrom);
        try {
            Context context = IAssistantConfig.getInstance().getAppContext();
            // When the floating ball is showing, the UI is marked as coming from it and opens with
            // a custom enter/exit animation pair; otherwise it starts with the default transition.
            if (AppAdapter.getInstance().isFloatBallActive()) {
                intent.putExtra(EXTRA_FROM_FLOAT, true);
                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(
                        context,
                        R.anim.enter_full_screen_anim,
                        R.anim.exit_previous_activity_anim);
                context.startActivity(intent, activityOptions.toBundle());
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * 启动Magic一句话全屏界面 (设置外部调用)，带返回按钮
     */
    public static void startMagicVoiceUi() {
        // Uses the single-argument variant with entry scene "3", which skips the debounce check,
        // does not close an existing instance and sets no help extra.
        startMagicVoiceUi("3");
    }

    /**
     * 启动Magic一句话全屏界面 (设置外部调用)
     */
    public static void startMagicVoiceUi(String enterFrom) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(IAssistantConfig.getInstance().getAppContext(), getTargetActivityClass());
        intent.setPackage("com.hihonor.magicvoice");
        intent.putExtra(IS_NEED_SHOW_ON_KEYGUARD, true);
        CommonOperationReport.setFullScreenMode(enterFrom);
        try {
            Context context = IAssistantConfig.getInstance().getAppContext();
            if (AppAdapter.getInstance().isFloatBallActive()) {
                intent.putExtra(EXTRA_FROM_FLOAT, true);
                ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeCustomAnimation(
                        context,
                        R.anim.enter_full_screen_anim,
                        R.anim.exit_previous_activity_anim);
                context.startActivity(intent, activityOptions.toBundle());
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * 获取全屏界面的目标Activity，驾驶模式下为驾驶模式主页
     */
    private static Class<?> getTargetActivityClass() {
        // The drive-mode activity is looked up by name at runtime; if the class cannot be loaded,
        // the method falls back to MagicVoiceActivity instead of failing.
        if (IaUtils.isInDriveMode()) {
            try {
                return Class.forName("com.hihonor.magicvoice.drivemode.ui.main.activity.DriveModeMainActivity");
            } catch (ClassNotFoundException e) {
                MvLog.error(TAG, "className not found");
                return MagicVoiceActivity.class;
            }
        }
        return MagicVoiceActivity.class;
    }

    /**
     * 启动浮球界面
     *
     * @param startMode 启动的类型
     */
    public static void startFloatUiViaActivity(int startMode) {
        MvLog.info(TAG, "startFloatUiViaActivity");
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Without an application context nothing is started.
        if (context == null) {
            MvLog.error(TAG, "context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.hihonor.magicvoice.services.STARTASSISTANT");
        intent.setPackage("com.hihonor.magicvoice");
        // The start mode is passed unchanged, unlike startFloatUiByPrivacy, which maps 4 to 0.
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startMode);
        context.startService(intent);
    }

    /**
     * 入场的启动Activity方式
     *
     * @param startMode   启动ai界面的类型
     * @param isAllowBack 是否允许返回
     **/
    public static void startOneShotSetting(int startMode, boolean isAllowBack) {
        // Uses the shared 400 ms debounce, so a tap soon after a full-screen launch is also
        // dropped here.
        if (isFastClick()) {
            MvLog.debug(TAG, "startOneShotSetting is fast click");
            return;
        }
        // Without wakeup support, training is skipped: the guide is marked finished, any guide
        // pages are closed, and the flow continues to the caption screen for mode 17 or to the
        // training-finish screen for other modes.
        if (!VaUtils.isSupportWakeup()) {
            MvLog.debug(TAG, "startOneShotSetting not support trigger");
            PrivacyUtil.setGuideFinished(true);
            IaActivityManager.getInstance().removeActivity(
                    "com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyGuideActivity");
            IaActivityManager.getInstance().removeActivity(
                    "com.hihonor.magicvoice.voiceui.guide.continuedialog.ContinueDialogGuideActivity");
            if (startMode == 17) {
                startAiCaptionByPrivacy();
            } else {
                startTrainingFinishActivity(startMode);
            }
            return;
        }
        // 0 means no wakeup model is enrolled yet; see getEnrollStatus.
        int enrollStatus = getEnrollStatus();
        MvLog.debug(TAG, "startOneShotSetting enrolled=" + enrollStatus);
        // Not enrolled: opens the one-shot training activity and forwards the start mode and back
        // permission so it can continue the flow afterwards.
        if (enrollStatus == 0) {
            MvLog.debug(TAG, "startOneShotSetting enrolled=" + enrollStatus);
            Intent intent = new Intent();
            intent.setClassName(IAssistantConfig.getInstance().getAppContext(),
                    "com.hihonor.magicvoice.voiceui.setting.train.VAOneShotTrainingActivity");
            intent.putExtra("start_traning_from", 1);
            intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startMode);
            intent.putExtra("allow_back", isAllowBack);
            intent.putExtra("request_type", 1);
            // setFlags replaces all flags; CLEAR_TOP brings back an existing training instance
            // instead of adding a new one.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                IAssistantConfig.getInstance().getAppContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MvLog.error(TAG, "VAOneShotTrainingActivity not found ");
            }
        } else {
            // Already enrolled: the same cleanup as the unsupported case, then the caption screen
            // for mode 17 or the floating UI for other modes.
            PrivacyUtil.setGuideFinished(true);
            IaActivityManager.getInstance().removeActivity(
                    "com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyGuideActivity");
            IaActivityManager.getInstance().removeActivity(
                    "com.hihonor.magicvoice.voiceui.guide.continuedialog.ContinueDialogGuideActivity");
            if (startMode == 17) {
                startAiCaptionByPrivacy();
            } else {
                startFloatUiByPrivacy(startMode);
            }
        }
    }

    /**
     * 获取唤醒是否已经注册
     *
     * @return 返回结果0未注册，其他为已注册
     */
    public static int getEnrollStatus() {
        // Reads the shared app store; a key that was never written yields 0, the not-enrolled
        // value.
        return PlatformAppMgr.Storage.APP_SHARE.getInt("oneshot_soundtrigger_enrolled", 0);
    }

    /**
     * 启动训练完成界面
     */
    private static void startTrainingFinishActivity(int startMode) {
        Intent intent = new Intent();
        intent.setClassName(IAssistantConfig.getInstance().getAppContext(),
                "com.hihonor.magicvoice.voiceui.setting.train.BootFinishActivity");
        intent.putExtra("training_type", 1);
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startMode);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finish_setting", true);
        // The support_type extra is added only when the AI power key is not supported.
        if (!PowerKeyUtils.isSupportAiKey()) {
            MvLog.info(TAG, "not support powerKey");
            intent.putExtra("support_type", 1);
        }
        // Unlike the other launches, ActivityNotFoundException is not caught here and reaches the
        // caller.
        IAssistantConfig.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * isFastClick
     *
     * @return boolean
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        MvLog.debug(TAG, "curClickTime : " + curClickTime + "lastClickTime:" + lastClickTime);
        // Example: lastClickTime 1000, now 1300, so 300 < 400 and the call counts as fast. The
        // timestamp is updated either way. On the first call lastClickTime is 0, so it returns
        // false.
        boolean isFastClick = (curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME;
        lastClickTime = curClickTime;
        return isFastClick;
    }

    /**
     * 判断是否在指定间隔内重复点击，重复点击时不更新上次点击时间
     *
     * @param delayTime delayTime
     */
    public static boolean isFastClick(int delayTime) {
        long curClickTime = System.currentTimeMillis();
        MvLog.debug(TAG, "curClickTime : " + curClickTime + "lastClickTime:" + lastClickTime);
        // The timestamp moves only on an accepted call, so the window is measured from the last
        // accepted click. Example with delayTime 500 and last 1000: 1300 is rejected and 1600 is
        // accepted.
        if ((curClickTime - lastClickTime) < delayTime) {
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }
    }

    /**
     * 「设置」对外接口：通过「设置」打开全屏界面
     *
     * @param showHelp 是否需要打开帮助界面
     */
    public static void startMagicVoiceWithCheckLocked(boolean showHelp) {
        // Entry scene "1" marks a launch from Settings; this path goes through the debounced,
        // help-aware variant.
        startMagicVoiceUi(showHelp, "1");
    }

    /**
     * startFloatUIByPrivacy
     *
     * @param startMode start_mode
     */
    public static void startFloatUiByPrivacy(int startMode) {
        MvLog.info(TAG, "startFloatUIByPrivacy");
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.magicvoice.services.STARTASSISTANT");
            intent.setPackage("com.hihonor.magicvoice");
            // Start mode 4 is sent to the service as 0; every other value is passed through
            // unchanged, for example 17 stays 17.
            intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE",
                    (startMode == 4
                            ? 0
                            : startMode));
            context.startService(intent);
        }
    }

    /**
     * startAiCaptionByPrivacy
     */
    public static void startAiCaptionByPrivacy() {
        MvLog.info(TAG, "startFloatUIByPrivacy");
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.magicvoice.action.CAPTION");
            // NEW_TASK is needed because the caption screen is started from the application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.hihonor.magicvoice");
            context.startActivity(intent);
        }
    }

    /**
     * startVaUiForCallBusiness
     */
    public static void startVaUiForCallBusiness() {
        MvLog.info(TAG, "startVaUiForCallBusiness");
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Opens the same target as the full-screen UI, so drive mode is respected here as well.
        Intent intent = new Intent(context, getTargetActivityClass());
        intent.putExtra("startCall", context.getString(R.string.call));
        // CLEAR_TOP reuses an existing instance and delivers the startCall extra to it instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * 启动试验场，使用应用的context
     */
    public static void startAssistant() {
        startAssistant(IAssistantConfig.getInstance().getAppContext(), true);
    }

    /**
     * 启动试验场
     *
     * @param context      context
     * @param isAddNewTask whether the need to add a new task
     */
    public static void startAssistant(Context context, boolean isAddNewTask) {
        if (context == null) {
            MvLog.error(TAG, "startAssistant context is null");
            return;
        }
        // Until the guide is finished, the guide opens instead of the preference screen.
        // startMagicVoiceGuide marks it finished, so the next call reaches the preferences.
        if (!PrivacyUtil.hasGuideFinished()) {
            startMagicVoiceGuide();
            return;
        }
        Intent intent = new Intent(context, VaAssistantPreferenceActivity.class);
        // Callers that pass an Activity context can set isAddNewTask to false to stay in their own
        // task; the application-context overload always passes true.
        if (isAddNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * startMagicVoiceGuide
     */
    public static void startMagicVoiceGuide() {
        // The flag is set before the guide starts, so a failed guide launch still counts as
        // finished.
        PrivacyUtil.setGuideFinished(true);
        // Devices with free wakeup get that guide; all others get the power-key guide.
        if (VaUtils.isSupportFreeWakeup()) {
            startFreeWakeupGuideActivity();
        } else {
            startPowerKeyGuideActivity();
        }
    }

    /**
     * startFreeWakeupGuideActivity
     */
    public static void startFreeWakeupGuideActivity() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.error(TAG, "context is null");
            return;
        }
        Intent intent = new Intent(context, FreeWakeupGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * startPowerKeyGuideActivity
     */
    public static void startPowerKeyGuideActivity() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            MvLog.error(TAG, "context is null");
            return;
        }
        Intent intent = new Intent(context, PowerKeyGuideActivity.class);
        // setFlags replaces all flags, so the intent carries only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }
}
