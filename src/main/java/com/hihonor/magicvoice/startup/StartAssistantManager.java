/*
 * Decides whether and how to bring up the voice assistant for an incoming start Intent, through a
 * service-style path (startAssistantUi) and an activity-style path (startAssistantUiByActivity).
 * Each path parses StartParams and keeps the start mode and auto-record flag in instance fields.
 * It then publishes values to MagicVoiceConfig and VoiceKitContext and runs gate checks that end
 * with START_EXECUTE_STOP_FINISH. Past the gates it may play a tip sound on the thread pool, and a
 * CountDownLatch lets recognition wait up to one second for that sound. It then initialises
 * AppAdapter, optionally starts recognition, and shows or prepares the float UI. Account and login
 * data are fetched in the background and handed to the SDK once it reports ready.
 */
package com.hihonor.magicvoice.startup;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.storage.SpStorage;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.util.AccountHelper;
import com.hihonor.magicvoice.phonebase.util.AccountInfoListener;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.HonorLoginListener;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.voiceui.common.util.AppBenchmark;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;
import com.hihonor.magicvoice.voiceui.common.util.ModeUtils;
import com.hihonor.magicvoice.voiceui.common.util.PowerKeyUtils;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.common.util.VaUtils;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatIaKitInitCallback;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.opreate.celebrateold.TransparentOldWebActivity;
import com.hihonor.magicvoice.voiceui.report.OtherOperationReport;
import com.hihonor.magicvoice.voiceui.setting.VoiceSettingUtil;
import com.hihonor.magicvoice.voiceui.util.VoiceuiUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 唤醒或启动语音助手管理类，提供语音助手的唤醒或启动功能接口
 *
 */
public class StartAssistantManager {
    private static final String TAG = "StartAssistantManager";

    /**
     * Returned when the start went ahead, so the caller should keep running; startWakeUp maps a
     * true result to this value and startWakeUpByActivity returns it unconditionally.
     */
    private static final int START_EXECUTE_CONTINUE = 1;

    /**
     * Returned for every early exit, for the path that reuses the existing float window, and when
     * startWakeUp gets a false result.
     */
    public static final int START_EXECUTE_STOP_FINISH = 2;

    /**
     * Upper bound in milliseconds on how long startRecognize waits for the tip-sound latch; after
     * 1000 ms recognition starts even if the latch is still at one.
     */
    public static final int START_RECOGNIZE_MAX_WAIT_TIME = 1000;

    /**
     * Poll interval for waitingForSdkReady; with the retry cap of 200 the wait is bounded at
     * roughly 200 × 50 ms = 10 seconds.
     */
    private static final int WAITING_FOR_KIT_TIME = 50;

    /**
     * Retry cap for that loop; on reaching it the loop breaks even if the SDK is still
     * initialising.
     */
    private static final int WAITING_FOR_KIT_RETRY_MAX = 200;

    /**
     * Start mode of the most recent start, copied from StartParams. Reporting, the tip-sound task
     * and the one-shot recognition task read this field, and the tasks read it when they run, so a
     * newer start overwrites what a pending task sees.
     */
    private int startModel = 0;

    /**
     * Whether this start records right away; it is set from StartParams and passed to
     * FloatWindowManager, FloatIaKitInitCallback and the activity intent.
     */
    private boolean isAutoRecord = false;

    /**
     * When set, the UI start gets a record delay of 450 ms, or 750 ms while AudioManagerEx reports
     * source 10007 active.
     */
    private boolean isDelayStartRecord = true;

    /**
     * Service-style entry: runs the gate checks in a fixed order, decides on a tip sound, and then
     * either lets the existing float window handle the start or goes through startWakeUp.
     */
    public int startAssistantUi(Context context, Intent intent) {
        // Web-search and hands-free search intents only proceed when the earphone wakeup switch is
        // on; other actions skip this check.
        if (isStartFromWebSearch(intent)) {
            if (!VoiceSettingUtil.isEarPhoneWakeupSwitchOn()) {
                MvLog.info(TAG, "startAssistantUi, isStartFromWebSearch and not isEarPhoneWakeupSwitchOn");
                return START_EXECUTE_STOP_FINISH;
            }
        }

        // An app exit caused by HiCar ends the start before any parameters are parsed or stored.
        if (HiCarBusinessUtil.isExitAppCausedByHiCar()) {
            MvLog.info(TAG, "startAssistantUi, hiCar is running");
            return START_EXECUTE_STOP_FINISH;
        }

        AppBenchmark.launchBenchmark(TAG, "startAssistantUi begin");
        // The intent must be non-null from here on, because setVoiceKitParam reads its extras
        // without a null check, while setStartMode tolerates null.
        StartParams startParams = StartFlowManager.getStartParam(intent);
        startModel = startParams.getStartMode();
        isAutoRecord = startParams.isAutoRecord();
        // Runs after startModel and isAutoRecord are assigned, because setStartMode reads
        // startModel for the mode-32 copy and for the report start type.
        setStartMode(intent, startParams);
        setVoiceKitParam(intent, startParams);

        MvLog.info(TAG, "startAssistantUi startParams = %s", startParams);
        // Mode 100, which the logs call close-talk wakeup, is refused in blocked scenes unless
        // free wakeup V2 is supported.
        if (startModel == 100) {
            if (!isAllowedCloseTalkWakeup(context)) {
                MvLog.info(TAG,
                        "startAssistantUi, START_MODE_CLOSE_TALK_WAKEUP and not isAllowedCloseTalkWakeup");
                return START_EXECUTE_STOP_FINISH;
            }
        }

        // Mode 5, which the logs call Bluetooth, is refused when one of the checked assistant
        // activities is already on top.
        if (startModel == 5 && !isAllowedStartHivoice()) {
            MvLog.info(TAG, "startAssistantUi, START_MODE_BLUETOOTH and not isAllowedStartHivoice");
            return START_EXECUTE_STOP_FINISH;
        }

        VoiceuiUtil.demoConfiguration(context);
        // The power-key recommendation only applies to mode 11. On a locked keyguard the start
        // just ends; otherwise the float window is cleared and the recommendation activity is
        // shown instead of the assistant.
        if (isNeedShowPowerKeyConfirmDialog()) {
            if (KeyguardUtil.isKeyguardLocked()) {
                MvLog.info(TAG, "startAssistantUi, isNeedShowPowerKeyConfirmDialog and isKeyguardLocked");
                return START_EXECUTE_STOP_FINISH;
            }
            MvLog.info(TAG,
                    "startAssistantUi, isNeedShowPowerKeyConfirmDialog and not isKeyguardLocked, return");
            clearFloatWindow();
            PowerKeyUtils.startPowerKeyRecommendActivity();
            return START_EXECUTE_STOP_FINISH;
        } else {
            // confirm user or not want to use intelligent assistant
            ZiriUtil.initPrivacyAgreeFlag(context);
            // Privacy and permission checks run only when no power-key dialog is due, and a
            // failure ends the start before any UI work.
            if (!ZiriUtil.isPassPrivacyAndPermissions(context, startModel, intent)) {
                MvLog.info(TAG, "startAssistantUi, not isPassPrivacyAndPermissions");
                return START_EXECUTE_STOP_FINISH;
            }

            if (!PrivacyUtil.hasGuideFinished()) {
                // if guide has not finished, start to finish guide first
                ModeUtils.startMagicVoiceGuide();
                MvLog.info(TAG, "startAssistantUi, not hasGuideFinished");
                return START_EXECUTE_STOP_FINISH;
            }
        }
        MvLog.info(TAG, "startAssistantUi isAutoRecord = " + isAutoRecord);

        // Set before either the reuse path or a new UI start, since both rely on
        // FloatWindowManager knowing whether to enter the input state directly.
        FloatWindowManager.getInstance().setIsEnterInputStateDirectly(isAutoRecord);

        IaActivityManager.getInstance().removeActivity(TransparentOldWebActivity.class);

        // Besides returning the flag, this call stores it in VoiceKitContext.
        boolean isOneShotOrCloseTalk = isOneShotOrCloseTalk(intent);

        // Holds the negation of isNeedReloadFloatView, so true means the existing float view can
        // be reused.
        boolean isNeedReloadFloatView = !FloatWindowManager.getInstance().isNeedReloadFloatView();
        // With a reusable view the task-doing flag is taken as is; when the view must be reloaded,
        // safe mode forces it to false. Example: taskDoing true, safe mode true and a reload
        // needed give false, so playTipSound runs.
        boolean isTaskDoing = (isNeedReloadFloatView ? startParams.isTaskDoing() :
                startParams.isTaskDoing() && !startParams.isNeedSafeMode());
        CountDownLatch playTipCountDownLatch = null;
        // One-shot or close-talk starts and running tasks get no tip sound, so the latch stays
        // null and recognition will not wait; mode 100 gets a vibration instead.
        if (isOneShotOrCloseTalk || isTaskDoing) {
            if (startParams.getStartMode() == 100) {
                IaUtils.noticeVibrator(IAssistantConfig.getInstance().getAppContext());
            }
        } else {
            // 提示音处理
            playTipCountDownLatch = playTipSound();
        }

        // Reuse path: the existing window handles the start with the same latch, and STOP_FINISH
        // is returned even though the assistant is active.
        if (isNeedReloadFloatView) {
            MvLog.info(TAG, "startAssistantUi no need reload float view");
            FloatWindowManager.getInstance()
                    .dealWithAppForground(isOneShotOrCloseTalk, startParams, playTipCountDownLatch);
            return START_EXECUTE_STOP_FINISH;
        }

        MvLog.info(TAG, "startAssistantUi");
        return startWakeUp(intent, startParams, playTipCountDownLatch);
    }

    /**
     * Maps an unset mode (-1 or 0) to 32 for the shortcut action or to 19 for the web search
     * action, then returns true only for modes 4, 5, 11, 19 and 100. Example: mode 0 with
     * WEB_SEARCH becomes 19 and returns true; mode 0 with any other action stays 0 and returns
     * false.
     */
    private boolean needReleaseBusiness(int startModel, Intent intent) {
        int finalStartModel = startModel;
        if (intent != null && (startModel == -1 || startModel == 0)) {
            if (StringUtils.compareEquals(intent.getAction(), "com.hihonor.magicvoice.action.shortcut")) {
                finalStartModel = 32;
            } else if (StringUtils.compareEquals(intent.getAction(), "android.speech.action.WEB_SEARCH")) {
                finalStartModel = 19;
            }
        }

        // The window-null check only feeds the log line and does not affect the result.
        boolean isWindowViewNull = FloatWindowManager.getInstance().getFloatWindowView() == null;
        MvLog.info(TAG,
                "needReleaseBusiness finalMode = " + finalStartModel + ", startMode = " + startModel + ", intent is null ? " +
                        (intent == null) + ", isWindowViewNull = " + isWindowViewNull);

        return finalStartModel == 4 || finalStartModel == 5 ||
                finalStartModel == 11 || finalStartModel == 19 ||
                finalStartModel == 100;
    }

    /**
     * Chooses between restarting after a cancel and starting directly, then turns the boolean
     * outcome into START_EXECUTE_CONTINUE or START_EXECUTE_STOP_FINISH.
     */
    private int startWakeUp(Intent intent, StartParams startParams,
            CountDownLatch playTipCountDownLatch) {
        boolean ret;
        MvLog.info(TAG, "startWakeUp autoRecord: %s, startMode = %s", isAutoRecord, startModel);
        boolean isOneShotOrCloseTalk = isOneShotOrCloseTalk(intent);
        MvLog.info(TAG, "startWakeUp isOneShotOrCloseTalk = " + isOneShotOrCloseTalk);
        // Removes noRecordLimit from VoiceKitContext so the new start runs without it.
        VoiceKitContext.getInstance().remove("noRecordLimit");

        // 重启之前，需先停止旧的业务
        MvLog.info(TAG, "isLastActivityFinish = %s, isTaskDoing = %s",
                startParams.isLastActivityFinish(), startParams.isTaskDoing());

        // Safe mode always cancels first. Without safe mode, only a finished last activity or a
        // running task skips the cancel, and every other case also cancels before starting.
        if (startParams.isNeedSafeMode()) {
            ret = startFloatUiAfterCancel(startParams, playTipCountDownLatch, isOneShotOrCloseTalk);
        } else if (startParams.isLastActivityFinish() || startParams.isTaskDoing()) {
            ret = startFloatUiAndTryRecognize(isOneShotOrCloseTalk, startParams, playTipCountDownLatch);
        } else {
            ret = startFloatUiAfterCancel(startParams, playTipCountDownLatch, isOneShotOrCloseTalk);
        }
        MvLog.info(TAG, "startAssistantUi ret = %s", ret);
        // 上报常用语音助手功能状态
        OtherOperationReport.reportSettingsItemState();
        return ret ? START_EXECUTE_CONTINUE : START_EXECUTE_STOP_FINISH;
    }

    /**
     * Cancels recognition without stopping SCO, cancels stream results and posts
     * AI_SYNTHESIS_STATUS with value 2 to the voice UI unit, then takes the normal start path.
     */
    private boolean startFloatUiAfterCancel(StartParams startParams,
            CountDownLatch playTipCountDownLatch, boolean isOneShotOrCloseTalk) {
        // 需要重启的场景，需要先取消
        MvLog.info(TAG, "startFloatUiAfterCancel cancel and restart");
        PlatformAppMgr.SDK.cancelRecognizeWithOutStopSco();
        PlatformAppMgr.SDK.cancelStreamResult();
        VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, 2));
        return startFloatUiAndTryRecognize(isOneShotOrCloseTalk, startParams, playTipCountDownLatch);
    }

    /**
     * Both branches initialise AppAdapter first, so FloatIaKitInitCallback is built with the
     * current isAutoRecord before any recognition or UI work.
     */
    private boolean startFloatUiAndTryRecognize(boolean isOneShotOrCloseTalk,
            StartParams startParams, CountDownLatch playTipCountDownLatch) {
        boolean ret;
        if (isOneShotOrCloseTalk) {
            initAppAdapter();
            // When StartFlowManager asks for a one-shot or close-talk start, recognition is
            // dispatched together with the UI. Otherwise recording is stopped through a
            // STOP_RECORD UI message and only the UI starts.
            if (StartFlowManager.needStartOneShotOrCloseTalk(startParams)) {
                // The cached recognizeScene is dropped before each new recognition, here and in
                // the auto-record branch.
                MemoryCacheEnhance.remove("recognizeScene");
                ret = dispatchWakeupEventForSpeechOneShot(startParams);
            } else {
                UiPayload payload = new UiPayload();
                VoiceKitMessage stopRecordMsg =
                        VoiceKitMessage.buildUiMessage(UiMessageType.STOP_RECORD, payload);
                PlatformAppMgr.DISPATCHER.onReceiveMsg(stopRecordMsg);
                ret = startFloatUi(startParams);
            }
        } else {
            initAppAdapter();
            MvLog.info(TAG, "startWakeUp startRecord = %s", isAutoRecord);
            if (isAutoRecord) {
                MemoryCacheEnhance.remove("recognizeScene");
                // Recognition waits on the tip-sound latch, which is null when no sound was
                // scheduled, so in that case it starts without waiting.
                startRecognize(true, playTipCountDownLatch, startModel, true,
                        startParams.isOneShotOrCloseTalk());
            } else {
                MvLog.info(TAG, "startWakeUp not execute recognize");
            }
            ret = startFloatUi(startParams);
        }
        return ret;
    }

    /**
     * Reads the oneShotOrCloseTalkWakeup extra, defaulting to false, and mirrors it into
     * VoiceKitContext; repeated calls during one start rewrite the same value.
     */
    private boolean isOneShotOrCloseTalk(Intent intent) {
        boolean isOneShotOrCloseTalkWakeUp =
                SecureIntentUtil.getSecureIntentBoolean(intent, "oneShotOrCloseTalkWakeup", false);
        VoiceKitContext.getInstance()
                .setParam("oneShotOrCloseTalkWakeup", isOneShotOrCloseTalkWakeUp);
        return isOneShotOrCloseTalkWakeUp;
    }

    /**
     * Creates the AppAdapter with the current auto-record flag and uploads info only if the SDK is
     * already ready; nothing here waits for the SDK.
     */
    private void initAppAdapter() {
        MvLog.info(TAG, "initAppAdapter");
        AppAdapter.getInstance().onCreate(new FloatIaKitInitCallback(isAutoRecord));

        boolean isSDKInit = PlatformAppMgr.SDK.isSdkReady();
        if (isSDKInit) {
            PlatformAppMgr.SDK.uploadInfo();
        }
    }

    /**
     * Copies the intent and slot strings, SERVICE_START_MODE (default 0), session_id (default 0)
     * and the auto-record flag into VoiceKitContext. The start mode stored here is the raw intent
     * extra, not the value taken from StartParams.
     */
    private void setVoiceKitParam(Intent intent, StartParams startParams) {
        VoiceKitContext.getInstance().setParam("com.hihonor.magicvoice.extra.intent",
                intent.getStringExtra("com.hihonor.magicvoice.extra.intent"));
        VoiceKitContext.getInstance().setParam("com.hihonor.magicvoice.extra.slot",
                intent.getStringExtra("com.hihonor.magicvoice.extra.slot"));
        int intentStartModel = intent.getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
        VoiceKitContext.getInstance().setParam("com.hihonor.magicvoice.extra.SERVICE_START_MODE", intentStartModel);
        VoiceKitContext.getInstance().setParam("session_id",
                intent.getIntExtra("session_id", 0));
        VoiceKitContext.getInstance().setParam("is_auto_record", startParams.isAutoRecord());
    }

    /**
     * Submits one-shot recognition to the thread pool and then shows the float UI; the UI start
     * result becomes the return value.
     */
    private boolean dispatchWakeupEventForSpeechOneShot(StartParams startParams) {
        MvLog.info(TAG, "dispatchWakeupEventForSpeechOneShot");
        startRecognizeForSpeechOneShotOrFree(true, startParams);
        return startFloatUi(startParams);
    }

    /**
     * Refuses only when the top package is recognised by isHiVoice and one of the translation,
     * magnify or one-shot training activities is on top; any other top package allows the start.
     */
    private boolean isAllowedStartHivoice() {
        String topPackageName = DmVaUtils.getTopActivityPackageName();
        MvLog.info(TAG, "topPackageName " + topPackageName);
        if (DmVaUtils.isHiVoice(topPackageName)) {
            // translation or one shot training activity on top, do not start again
            if (VaUtils.isActivityRunTop(
                    "com.hihonor.magicvoice.translation.activity.TranslationActivity", true)) {
                MvLog.info(TAG,
                        "top activity is VATranslationActivityNew do not stat hivoice again");
                return false;
            }
            if (VaUtils.isActivityRunTop(
                    "com.hihonor.magicvoice.translation.activity.TranslationContentMagnifyActivity",
                    true)) {
                MvLog.info(TAG,
                        "top activity is TranslateHistoryActivity do not stat hivoice again");
                return false;
            }
            if (VaUtils.isActivityRunTop(
                    "com.hihonor.magicvoice.voiceui.setting.train.VAOneShotTrainingActivity", true)) {
                MvLog.info(TAG,
                        "top activity is VAOneShotTrainingActivity do not stat hivoice again");
                return false;
            }
        }
        return true;
    }

    /**
     * Support for free wakeup V2 bypasses every scene check. Otherwise the checks run in order
     * (training activity on top, the VoIP video activity DmVaUtils detects, wireless charging, a
     * game on top), and the first match refuses.
     */
    private boolean isAllowedCloseTalkWakeup(Context context) {
        if (VaUtils.isSupportFreeWakeupV2()) {
            // support free wakeup v2, no scene restriction here
            return true;
        }

        if (DmVaUtils.isOneShotTrainActivityRunTop()) {
            MvLog.info(TAG,
                    "top activity is VAOneShotTrainingActivity, not allowed to start" +
                            " close talk wakeup.");
            return false;
        } else if (DmVaUtils.isTencentVoipVideoActivityRunTop()) {
            MvLog.info(TAG,
                    "top activity is tencent voip video activity, not allowed to start" +
                            " close talk wakeup.");
            return false;
        } else if (DmVaUtils.isChargingWireless(context)) {
            MvLog.info(TAG,
                    "current state is in wireless charging, not allowed to start close talk wakeup.");
            return false;
        } else if (DmVaUtils.isTopPackageTypeGame(context)) {
            MvLog.info(TAG, "top package is game type, not allowed to start close talk wakeup.");
            return false;
        }
        return true;
    }

    /**
     * True only for mode 11 when PowerKeyUtils asks for the recommendation dialog.
     */
    private boolean isNeedShowPowerKeyConfirmDialog() {
        if (startModel == 11 && PowerKeyUtils.isNeedShowRecommendDialog()) {
            MvLog.debug(TAG, "Show Power Key Recommend Dialog");
            return true;
        }
        return false;
    }

    /**
     * Removes the float window through the app-exit path, and only when one is currently floating.
     */
    private void clearFloatWindow() {
        if (FloatWindowManager.getInstance().isFloat()) {
            MvLog.info(TAG, "quitApp clearFloatWindow call real");
            FloatWindowManager.getInstance().removeFloatWindowViewWithAppExitReal();
        }
    }

    /**
     * begin to start ui operation.
     *
     * @param startParams startServiceParams
     * @return true start voice ui success.
     */
    public boolean startFloatUi(StartParams startParams) {
        boolean isVoipSource = false;
        int tempDelay = 0;
        // The delay is 0 when isDelayStartRecord is off; otherwise it is 750 ms if source 10007 is
        // active and 450 ms if not.
        if (isDelayStartRecord) {
            isVoipSource = AudioManagerEx.isSourceActive(10007);
            tempDelay = (isVoipSource ? 750 : 450);
        }
        MvLog.info(TAG, "startFloatUi startParams = %s, isDelayStartRecord = %s", startParams,
                isDelayStartRecord);

        // The account and login refresh runs on the thread pool, so its wait of up to two seconds
        // does not hold up showing the UI.
        PlatformAppMgr.Tools.THREAD_POOL.execute(StartAssistantManager::requestHonorAccountAsynchronous,
                "refreshData");

        return FloatWindowManager.getInstance().startFloatUiShow(startParams, tempDelay);
    }

    /**
     * For mode 32, copies tab name, gallery value, origin text and extra params into
     * MagicVoiceConfig before setStartTypeForReport runs, because reportFromShortcut reads the tab
     * name and gallery value from there.
     */
    private void setStartMode(Intent intent, StartParams startParams) {
        if (intent != null) {
            MvLog.info(TAG, "setStartMode");
            if (startModel == 32) {
                MagicVoiceConfig.getInstance().setInitTabName(startParams.getTabName());
                MagicVoiceConfig.getInstance().setParamFromGallery(startParams.getGallery());
                MagicVoiceConfig.getInstance().setOriginText(startParams.getOriginText());
                MagicVoiceConfig.getInstance().setExtraStartParams(startParams.getExtraStartParams());
            }
            MagicVoiceConfig.getInstance().setStartMode(startModel);
            // Resets the round count so each start begins its own count.
            MagicVoiceConfig.getInstance().resetRoundsNumber();
            setStartTypeForReport(intent.getAction());
        } else {
            MvLog.debug(TAG, "setStartMode but intent is null");
        }
    }

    /**
     * Matches the speech WEB_SEARCH and VOICE_SEARCH_HANDS_FREE actions; a null intent gives
     * false.
     */
    private boolean isStartFromWebSearch(Intent intent) {
        if (intent == null) {
            MvLog.warn(TAG, "isStartFromWebSearch return false::intent is null");
            return false;
        }
        return TextUtils.equals(intent.getAction(), "android.speech.action.WEB_SEARCH")
                || TextUtils.equals(intent.getAction(), "android.speech.action.VOICE_SEARCH_HANDS_FREE");
    }

    /**
     * The action takes precedence over the mode: search actions map to 12, the shortcut action to
     * the shortcut rule and MAIN to a top-package rule. Only other actions fall back to
     * startModel. Example: MAIN with com.android.phone on top gives 25, an unknown action with
     * mode 5 gives 6, and modes outside the switch set nothing.
     */
    private void setStartTypeForReport(String action) {
        if ("android.intent.action.WEB_SEARCH".equals(action)
                || "android.speech.action.VOICE_SEARCH_HANDS_FREE".equals(action)
                || "android.speech.action.WEB_SEARCH".equals(action)) {
            CommonOperationReport.setStartType("12");
        } else if ("com.hihonor.magicvoice.action.shortcut".equals(action)) {
            reportFromShortcut();
        } else if ("android.intent.action.MAIN".equals(action)) {
            // The top package excludes the assistant itself, so the app that was in front decides
            // between 14, 25 and 4.
            String topPackageName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
            if (TextUtils.equals("com.hihonor.tips", topPackageName)) {
                CommonOperationReport.setStartType("14");
            } else if (TextUtils.equals("com.android.phone", topPackageName)) {
                CommonOperationReport.setStartType("25");
            } else {
                CommonOperationReport.setStartType("4");
            }
        } else {
            switch (startModel) {
                case 0:
                    CommonOperationReport.setStartType("13");
                    break;
                case 11: // side key.
                    CommonOperationReport.setStartType("11");
                    // Side-key starts also cache an extra report entry marked clickAssisitve with
                    // value 3.
                    MvReportHelper.getInstance()
                            .cacheReportData(991697016, "clickAssisitve", "3");
                    break;
                case 5:
                    CommonOperationReport.setStartType("6");
                    break;
                case 4:
                    CommonOperationReport.setStartType("1");
                    break;
                case 32:
                    reportFromShortcut();
                    break;
                case 33:
                    CommonOperationReport.setStartType("200");
                    break;
                case 100:
                    CommonOperationReport.setStartType("100");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An empty tab name reports 4, and the DIAGLOG_INTO_PIECES tab reports the gallery value, with
     * 101 mapped to 25. Any other tab name leaves the start type unchanged.
     */
    private void reportFromShortcut() {
        if (TextUtils.isEmpty(MagicVoiceConfig.getInstance().getInitTabName())) {
            CommonOperationReport.setStartType("4");
        } else if (TextUtils.equals("DIAGLOG_INTO_PIECES",
                MagicVoiceConfig.getInstance().getInitTabName())) {
            String fromWhere = MagicVoiceConfig.getInstance().getParamFromGallery();
            if ("101".equals(fromWhere)) {
                CommonOperationReport.setStartType("25");
            } else {
                CommonOperationReport.setStartType(fromWhere);
            }
        }
    }

    /**
     * Returns a latch of count one right away; the thread-pool task counts it down after its sound
     * work, so waiting recognition resumes then or after the 1000 ms cap.
     */
    private CountDownLatch playTipSound() {
        MvLog.info(TAG, "playTipSound");
        final CountDownLatch playTipCountDownLatch = new CountDownLatch(1);
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            // Modes 5 and 4 play the ding when SoundManager wants an immediate sound. With an A2DP
            // stream active, SCO is started first with the ding as its callback and 600L passed
            // along; mode 4 without an immediate sound plays the respond sound instead.
            if ((startModel == 5 || startModel == 4)
                    && SoundManager.getInstance().isNeedPlayNowSound()) {
                boolean isSleep = HeadsetScoController.getInstance().isA2dpStream();
                if (isSleep) {
                    HeadsetScoController.getInstance().startBlueToothSco(
                            () -> SoundManager.getInstance().playDingNow(), 600L);
                } else {
                    SoundManager.getInstance().playDingNow();
                }
            } else if (startModel == 4) {
                startVoiceResponse();
            } else {
                MvLog.debug(TAG, "not play sound");
            }
            // Reached after each of the three branches, including the one that plays nothing, so a
            // waiter in that case is released without waiting out the full timeout.
            playTipCountDownLatch.countDown();
        }, "PlayTipSound");

        return playTipCountDownLatch;
    }

    /**
     * start to recognize voice input on the thread pool, after the tip sound latch if given.
     *
     * @param isSelfRecording whether recording is done by the app itself.
     */
    public static void startRecognize(boolean isSelfRecording, CountDownLatch countDownLatch,
            int startModel, boolean isRecordFlag, boolean isOneShootOrCloseTalkWakeup) {
        MvLog.info(TAG, "startRecognize, isSelfRecording = %s, isOneShotOrCloseTalk = %s,",
                isSelfRecording, isOneShootOrCloseTalkWakeup);
        // Runs on the thread pool because it may block up to 1000 ms on the latch.
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            if (countDownLatch != null) {
                try {
                    // The await result is ignored, so a timeout or an interrupt both fall through
                    // to starting recognition.
                    countDownLatch.await(START_RECOGNIZE_MAX_WAIT_TIME, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    MvLog.warn(TAG, "tryStartRecognize await interrupted");
                }
            }

            startRecognizeWhenSdkIsReady(startModel, isRecordFlag, isOneShootOrCloseTalkWakeup);
            // Mode 4 skips the RECOGNIZE_VOICE request to PLATFORM_UI; every other mode sends it
            // with the client context built around self_record.
            if (startModel != 4) {
                Intent intent = new Intent();
                intent.putExtra("self_record", isSelfRecording);
                Intent clientContextPara = DialogContextUtil.getClientContextPara(intent);
                VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                        new VaMessage(VaEvent.RECOGNIZE_VOICE, clientContextPara));
            }
        }, "StartRecognize");
    }

    /**
     * Builds the recognition intent: mode 100 adds AudioSource 1999, and every mode carries the
     * one-shot flag and start mode. The job is started with a final argument of false.
     */
    private static void startRecognizeWhenSdkIsReady(int startModel, boolean isRecordFlag,
            boolean isOneShotOrCloseTalkWakeup) {
        Intent intent = new Intent();
        if (startModel == 100) {
            intent.putExtra("AudioSource", 1999);
        }
        intent.putExtra("oneShotOrCloseTalkWakeup", isOneShotOrCloseTalkWakeup);
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startModel);
        StartRecognizeManager.getInstance().startRecognizeVoiceJob(isRecordFlag, intent, false);
    }

    /**
     * Sends the account and login-status requests together and blocks up to 2000 ms on a latch of
     * two, one count for each request. Results are put into a shared intent as uid and loginStatus
     * extras. If neither extra was added, for example because both requests failed, getExtras is
     * null and nothing is refreshed; otherwise the intent goes to startRefreshWhenSdkIsReady,
     * which may wait further.
     */
    public static void requestHonorAccountAsynchronous() {
        MvLog.info(TAG, "requestHonorAccountAsynchronous");

        final CountDownLatch countDownLatch = new CountDownLatch(2);
        Intent intent = new Intent();

        AccountHelper.getAccountAsynchronous(new AccountInfoListener() {
            @Override
            public void onSuccess(CloudAccount cloudAccount) {
                MvLog.debug(TAG, "requestUserIdAsynchronous success");
                // A null account still counts down before returning, so the await below does
                // not wait for it.
                if (cloudAccount == null) {
                    MvLog.error(TAG, "requestUserIdAsynchronous cloudAccount is null");
                    countDownLatch.countDown();
                    return;
                }
                String userId = cloudAccount.getUserId();
                MvLog.devDebugged(TAG, "user id: %s", userId);
                intent.putExtra("uid", userId);
                countDownLatch.countDown();
            }

            @Override
            public void onFail() {
                MvLog.debug(TAG, "requestUserIdAsynchronous fail");
                countDownLatch.countDown();
            }
        });

        AccountHelper.isLoginAsynchronous(new HonorLoginListener() {
            @Override
            public void onSuccess(boolean isLogin) {
                MvLog.debug(TAG, "requestLoginStatusAsynchronous success");
                intent.putExtra("loginStatus", isLogin);
                MvLog.debug(TAG, "isLogin: " + isLogin);
                countDownLatch.countDown();
            }

            @Override
            public void onFail() {
                MvLog.debug(TAG, "requestLoginStatusAsynchronous fail");
                countDownLatch.countDown();
            }
        });

        try {
            // isInTime is only logged; after a timeout the method still goes on with whatever
            // extras have been set by then.
            boolean isInTime = countDownLatch.await(2000, TimeUnit.MILLISECONDS);
            MvLog.info(TAG, "requestHonorAccountAsynchronous is inTime: " + isInTime
                    + " current thread: " + Thread.currentThread().getId());

        } catch (InterruptedException e) {
            MvLog.error(TAG, "requestHonorAccountAsynchronous await InterruptedException");
        }

        if (intent.getExtras() != null) {
            startRefreshWhenSdkIsReady(intent);
        } else {
            MvLog.error(TAG, "requestHonorAccountAsynchronous fail");
        }
    }

    /**
     * Submits one-shot recognition to the thread pool. Only modes 4 and 100 go on to start it and
     * other modes do nothing; the lambda reads the startModel field when it runs.
     */
    void startRecognizeForSpeechOneShotOrFree(boolean isSelfRecording, StartParams startParams) {
        Intent intent = new Intent();
        intent.putExtra("self_record", isSelfRecording);
        DialogContextUtil.getClientContextPara(intent);
        MvLog.info(TAG, "startRecognize, isSelfRecording is " + isSelfRecording);
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
                    if (startModel == 4 || startModel == 100) {
                        MvLog.info(TAG, "startModel = " + startModel);
                        startRecognizeWhenSdkIsReadyOneShotOrFree(startParams);
                    }
                }, "SpeechOneShotRecognize");
    }

    /**
     * Used by playTipSound for mode 4 when no immediate ding is needed; it passes 450L to
     * SoundManager.
     */
    private void startVoiceResponse() {
        MvLog.info(TAG, "startVoiceResponse");
        SoundManager.getInstance().playRespondNow(450L);
    }

    /**
     * 等待 SDK 就绪后刷新数据并更新用户 ID
     *
     * @param intent intent
     */
    private static void startRefreshWhenSdkIsReady(Intent intent) {
        // After the bounded wait, the refresh and the user-id update are sent only if the SDK
        // reports ready; otherwise the collected account data goes nowhere.
        waitingForSdkReady();
        boolean isSdkReadyRefresh = PlatformAppMgr.SDK.isSdkReady();
        if (isSdkReadyRefresh) {
            MvLog.info(TAG, "isSdkReadyRefresh: " + isSdkReadyRefresh);
            PlatformAppMgr.SDK.refreshData(intent);
            PlatformAppMgr.SDK.updateUserId(intent);
        }
    }

    /**
     * Blocks its pool thread in waitingForSdkReady and then, only if the SDK is ready, sets report
     * data and calls recognizeVoice with self_record true. Nothing is sent if the SDK never became
     * ready.
     */
    private void startRecognizeWhenSdkIsReadyOneShotOrFree(StartParams startParams) {
        long recordStartTime;
        waitingForSdkReady();
        boolean isSdkReadySpeechOneShotOrFree = PlatformAppMgr.SDK.isSdkReady();
        if (isSdkReadySpeechOneShotOrFree) {
            MvLog.info(TAG, "isSDKReadySpeechOneShotOrFree: " + isSdkReadySpeechOneShotOrFree);
            // When not auto-recording, the report start time is read from the stored
            // recordStartTime, defaulting to the current elapsedRealtime when the key is missing
            // or no app context exists.
            if (!isAutoRecord) {
                Context context = IAssistantConfig.getInstance().getAppContext();
                recordStartTime = SystemClock.elapsedRealtime();
                if (context != null) {
                    SpStorage sp = SpStorage.global(context);
                    recordStartTime = sp.getLong("recordStartTime", recordStartTime);
                }
                MvLog.debug(TAG, "OneShotRecordStartTime:" + recordStartTime);
                CommonOperationReport.setRecordStartTime(recordStartTime);
                // The report records SCO as "1" when connected and "0" otherwise.
                CommonOperationReport.setIsSco(
                        HeadsetScoController.getInstance().isScoConnected() ? "1" : "0");
            }
            Intent intent = new Intent();
            // A null startParams leaves out the one-shot flag and start mode, but recognition is
            // still requested.
            if (startParams != null) {
                boolean isOneShotOrCloseTalk = startParams.isOneShotOrCloseTalk();
                MvLog.info(TAG, "isSDKReadySpeechOneShotOrFree, isOneShotOrCloseTalk = %s",
                        isOneShotOrCloseTalk);
                intent.putExtra("oneShotOrCloseTalkWakeup", isOneShotOrCloseTalk);
                intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startParams.getStartMode());
            }
            intent.putExtra("self_record", true);
            Intent clientContextPara = DialogContextUtil.getClientContextPara(intent);
            PlatformAppMgr.SDK.recognizeVoice(clientContextPara);
        }
    }

    /**
     * Polls every 50 ms while the SDK is not ready and still initialising. It stops as soon as the
     * SDK is ready, initialisation ends, or 200 sleeps have passed, about 10 seconds; if the SDK
     * is not initialising at all, it returns at once.
     */
    private static void waitingForSdkReady() {
        // 等待 SDK 初始化完成
        MvLog.info(TAG, "waitingForSdkReady");
        int i = 0;
        while (!PlatformAppMgr.SDK.isSdkReady() && PlatformAppMgr.SDK.isIniting()) {
            // On hitting the cap, i is incremented once more before the break, so the warning then
            // logs 201.
            if (i >= WAITING_FOR_KIT_RETRY_MAX) {
                i++;
                break;
            }
            SystemClock.sleep(WAITING_FOR_KIT_TIME);
            i++;
        }
        if (!PlatformAppMgr.SDK.isSdkReady()) {
            MvLog.warn(TAG, "retry count:" + i);
        }
    }

    /**
     * 通过 activity 方式启动语音助手
     *
     * @param context 上下文
     * @param intent intent实例
     * @return 启动标记
     */
    public int startAssistantUiByActivity(Context context, Intent intent) {
        // Activity-based start. It has no HiCar check and does not remove
        // TransparentOldWebActivity. No tip sound is played before the reuse branch, so a null
        // latch is passed.
        if (needFinishByUserAction(intent)) {
            MvLog.info(TAG, "startAssistantUiByActivity needFinishByUserAction");
            return START_EXECUTE_STOP_FINISH;
        }

        AppBenchmark.launchBenchmark(TAG, "startAssistantUiByActivity begin");
        // Unlike the single-argument form in startAssistantUi, StartParams is built here with the
        // two extra flags false and true.
        StartParams startParams =
                StartFlowManager.getStartParam(intent, false, true);
        startModel = startParams.getStartMode();
        isAutoRecord = startParams.isAutoRecord();
        setStartMode(intent, startParams);
        setVoiceKitParam(intent, startParams);
        MvLog.info(TAG, "startAssistantUiByActivity startParams = %s", startParams);

        // check whether the current scene allows starting
        if (needFinishByScenes(context)) {
            MvLog.info(TAG, "startAssistantUiByActivity needFinishByScenes");
            return START_EXECUTE_STOP_FINISH;
        }

        VoiceuiUtil.demoConfiguration(context);
        if (isNeedShowPowerKeyConfirmDialog()) {
            if (KeyguardUtil.isKeyguardLocked()) {
                MvLog.info(TAG, "startAssistantUiByActivity isKeyguardLocked");
                return START_EXECUTE_STOP_FINISH;
            }
            MvLog.info(TAG, "startAssistantUiByActivity isNeedShowPowerKeyConfirmDialog");
            clearFloatWindow();
            PowerKeyUtils.startPowerKeyRecommendActivity();
            return START_EXECUTE_STOP_FINISH;
        } else {
            // confirm user or not want to use intelligent assistant
            ZiriUtil.initPrivacyAgreeFlag(context);
            if (!ZiriUtil.isPassPrivacyAndPermissions(context, startModel, intent)) {
                MvLog.debug(TAG, "startAssistantUiByActivity isPassPrivacyAndPermissions");
                return START_EXECUTE_STOP_FINISH;
            }

            if (!PrivacyUtil.hasGuideFinished()) {
                // if guide has not finished, start to finish guide first
                ModeUtils.startMagicVoiceGuide();
                MvLog.debug(TAG, "startAssistantUiByActivity hasGuideFinished");
                return START_EXECUTE_STOP_FINISH;
            }
        }

        MvLog.info(TAG, "startAssistantUiByActivity isAutoRecord = " + isAutoRecord);

        FloatWindowManager.getInstance().setIsEnterInputStateDirectly(isAutoRecord);

        boolean isOneShotOrCloseTalk = isOneShotOrCloseTalk(intent);
        // Here the FloatWindowManager result is used directly: no reload needed means the existing
        // window handles the start and STOP_FINISH is returned.
        if (!FloatWindowManager.getInstance().isNeedReloadFloatView()) {
            MvLog.info(TAG, "startAssistantUiByActivity isNeedReloadFloatView");
            FloatWindowManager.getInstance()
                    .dealWithAppForground(isOneShotOrCloseTalk, startParams, null);
            return START_EXECUTE_STOP_FINISH;
        }

        return startWakeUpByActivity(intent, startParams);
    }

    /**
     * Applies the same earphone-switch rule to search intents as the service-style path.
     */
    private boolean needFinishByUserAction(Intent intent) {
        // check web search if need process
        if (isStartFromWebSearch(intent)) {
            if (!VoiceSettingUtil.isEarPhoneWakeupSwitchOn()) {
                MvLog.info(TAG,
                        "needFinishByUserAction isStartFromWebSearch true and isEarPhoneWakeupSwitchOn " +
                                "false");
                return true;
            }
        }
        return false;
    }

    /**
     * Combines the mode-100 close-talk scene check and the mode-5 top-activity check; either
     * refusal returns true.
     */
    private boolean needFinishByScenes(Context context) {
        if (startModel == 100) {
            if (!isAllowedCloseTalkWakeup(context)) {
                MvLog.info(TAG,
                        "needFinishByScenes isAllowedCloseTalkWakeup false and" +
                                " START_MODE_CLOSE_TALK_WAKEUP");
                return true;
            }
        }

        if (startModel == 5 && !isAllowedStartHivoice()) {
            MvLog.debug(TAG, "needFinishByScenes not allow start Hivoice");
            return true;
        }
        return false;
    }

    /**
     * Has no cancel step, unlike startWakeUp. One-shot or close-talk starts skip the tip sound;
     * otherwise it plays unless a task is running, and recognition with auto-record on waits on
     * its latch.
     */
    private int startWakeUpByActivity(Intent intent, StartParams startParams) {
        MvLog.info(TAG, "startWakeUpByActivity autoRecord: " + isAutoRecord);
        boolean isOneShotOrCloseTalk = isOneShotOrCloseTalk(intent);
        MvLog.info(TAG, "startWakeUpByActivity startWakeUp isOneShotOrCloseTalk = "
                + isOneShotOrCloseTalk);
        VoiceKitContext.getInstance().remove("noRecordLimit");
        if (isOneShotOrCloseTalk) {
            initAppAdapter();
            dispatchWakeupEventForSpeechOneShotByActivity(intent, startParams);
        } else {
            boolean isTaskDoing = startParams.isTaskDoing();
            CountDownLatch playTipCountDownLatch = null;
            if (!isTaskDoing) {
                playTipCountDownLatch = playTipSound();
            }
            initAppAdapter();
            MvLog.info(TAG, "startWakeUpByActivity startRecord = %s", isAutoRecord);
            if (isAutoRecord) {
                startRecognize(true, playTipCountDownLatch, startModel, true,
                        startParams.isOneShotOrCloseTalk());
            } else {
                MvLog.info(TAG, "startWakeUpByActivity not execute recognize");
            }
            startFloatUiByActivity(intent, startParams);
        }
        AppBenchmark.wakeupBenchmark(TAG, "startWakeUpByActivity startAssistantUi end");
        // 上报常用语音助手功能状态
        OtherOperationReport.reportSettingsItemState();
        return START_EXECUTE_CONTINUE;
    }

    /**
     * Starts one-shot recognition on the thread pool, then writes the UI extras onto the intent.
     */
    private void dispatchWakeupEventForSpeechOneShotByActivity(Intent intent,
            StartParams startParams) {
        MvLog.info(TAG, "dispatchWakeupEventForSpeechOneShotByActivity");
        startRecognizeForSpeechOneShotOrFree(true, startParams);
        startFloatUiByActivity(intent, startParams);
    }

    /**
     * 通过 activity 方式唤起主界面
     *
     * @param intent intent
     * @param startParams startParams
     */
    public void startFloatUiByActivity(Intent intent, StartParams startParams) {
        int tempDelay = 0;
        boolean isVoipSource = false;
        MvLog.info(TAG, "startFloatUiByActivity isAutoRecord: " + isAutoRecord
                + ", isDelayStartRecord: " + isDelayStartRecord);
        if (isDelayStartRecord) {
            isVoipSource = AudioManagerEx.isSourceActive(10007);
            tempDelay = (isVoipSource ? 750 : 450);
        }
        // Shows nothing itself: it writes the start mode, record delay, auto-record flag and
        // StartParams into the given intent, so the caller's intent carries them onward. Unlike
        // startFloatUi, no account refresh is started here.
        intent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startModel);
        intent.putExtra("EXTRA_DELAY_RECORD_TIME", tempDelay);
        intent.putExtra("autoRecord", isAutoRecord);
        intent.putExtra("EXTRA_START_PARAMS", startParams);
    }
}
