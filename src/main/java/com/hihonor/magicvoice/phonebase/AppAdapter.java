/*
 * Keeps the voice SDK session alive across assistant opens and closes. onCreate and
 * visibleOperateOnCreate create the SDK with SDK, recognition and API parameter intents, or switch
 * a ready SDK between normal and vision mode. Release is deferred: releaseVoiceKitSdk returns
 * early when checkNeedRelease finds a reason to keep the session, and otherwise queues an
 * APP_RELEASE message on a main-looper handler. That message notifies the listener, then calls
 * releaseVoiceBusiness and releaseApp. onTaskBegin and onTaskEnd count background tasks and
 * re-time a queued release, and a new onCreate cancels it.
 */
package com.hihonor.magicvoice.phonebase;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.utils.CountryUtil;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.AppUtils;
import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.api.UiMsgBackgroundProcessorInterface;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceKitSdkInitCallback;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.AudioRecoderManager;
import com.hihonor.magicvoice.phonebase.util.CloudRequestUtil;
import com.hihonor.magicvoice.phonebase.util.DialectUtil;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.HotWordUploadUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PhoneStateChangeManager;
import com.hihonor.magicvoice.phonebase.util.PowerKitManager;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.VoiceTelephoneManager;
import com.hihonor.magicvoice.phonebase.util.WakeUpUploadUtil;
import com.hihonor.magicvoice.phonebase.util.WakeupStateManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppAdapter {
    /**
     * Release scenes carried in arg1 of the release message. APP_RELEASE is also the handler's
     * message code. Only APP_RELEASE_FINISH makes releaseApp also clear the dispatcher's UI
     * processors and the memory caches.
     */
    public static final int APP_RELEASE = 1;
    public static final int APP_RELEASE_BACK_STACK = 2;
    public static final int APP_RELEASE_FINISH = 3;

    /**
     * 任务仍在进行中，延迟释放时间，30S
     */
    public static final long AI_TASK_RELEASE_DELAY_MS = 30 * 1000L;

    /**
     * Delay used when no background task is counted; zero makes the release run on the next turn
     * of the main loop.
     */
    private static final long RELEASE_DELAY_MS = 0L;
    /**
     * Delay used while background tasks are counted. For example, a release queued with one task
     * running fires after 15000 ms unless onTaskEnd brings the count to 0 first.
     */
    private static final long BACKGROUND_TASK_DELAY_MS = 15 * 1000L;
    private static final String TAG = "AppAdapter";


    private static final int APP_RELEASE_SEND_MSG = 2;
    private AppReleaseListener appReleaseListener;
    /**
     * While either keep flag is true, onCreate does not renew the session for a pending release.
     * releaseVoiceBusiness and releaseApp clear both flags.
     */
    private boolean isKeepAiProxy = false;
    private boolean isKeepAIQAProxy = false;

    /**
     * While true, checkNeedRelease blocks every release; releaseApp resets it to false.
     */
    private AtomicBoolean isFloatWindowActive = new AtomicBoolean();
    /**
     * Running count of background tasks reported through onTaskBegin and onTaskEnd;
     * releaseVoiceKitSdk reads it to choose between the two delays.
     */
    private AtomicInteger backgroundTaskNum = new AtomicInteger(0);
    /**
     * Scene of the most recently queued release. onTaskBegin and onTaskEnd remove the queued
     * message and must repost it with the same scene, so the scene is kept here.
     */
    private volatile int pendingReleaseScene = APP_RELEASE;
    /**
     * Bound to the main looper, so the listener and all release work run on the main thread,
     * whichever thread queued the release.
     */
    private Handler appAdapterHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only APP_RELEASE is acted on; any other code is logged and dropped.
            if (msg.what != APP_RELEASE) {
                MvLog.info(TAG, "do nothing");
                return;
            }
            // The listener is told first, then voice business is cancelled, and only then is
            // app-wide state torn down.
            if (appReleaseListener != null) {
                appReleaseListener.onAppRelease();
            }
            releaseVoiceBusiness();
            // arg1 is the scene passed to releaseVoiceKitSdk. Messages re-posted by onTaskBegin or
            // onTaskEnd carry the same scene.
            releaseApp(msg.arg1);
        }
    };

    /**
     * Private, so the only instance is the one returned by getInstance.
     */
    private AppAdapter() {
    }

    public void setAppRelease(AppReleaseListener listener) {
        this.appReleaseListener = listener;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM's class
     * initialisation creates the singleton lazily and once.
     */
    private static class SingletonHolder {
        private static final AppAdapter INSTANCE = new AppAdapter();
    }

    public static AppAdapter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Identity parameters for SDK creation. The sessionId is a new random UUID on each call, so
     * every creation starts with a fresh id.
     */
    private Intent getSdkOnCreatePara() {
        Intent intent = new Intent();
        intent.putExtra("app_name", "YOYO助理");
        intent.putExtra("package_name", "com.hihonor.magicvoice");
        intent.putExtra("app_version", AppUtils.getVersionCode(IAssistantConfig.getInstance().getAppContext(),
                "com.hihonor.magicvoice"));
        intent.putExtra("riskBusinessIdentify", "YOYO-assistant");
        intent.putExtra("cloudBusinessId", "com.hihonor.magicvoice.assistant");
        intent.putExtra("sessionId", UUID.randomUUID().toString());

        return intent;
    }

    /**
     * 说明：返回平台所需的识别参数
     */
    private Intent getRecognizePara() {
        Intent intent = new Intent();
        // Vision mode asks for the local recognizer only. Normal mode asks for the auto recognizer
        // with DM streaming and the list of LM scenes. Callers must set vision mode before calling
        // this.
        if (VoiceSession.isVisionMode()) {
            intent.putExtra("recognize_mode", "hn_local_recognizer");
        } else {
            intent.putExtra("recognize_mode", "hn_auto_recognizer");
            intent.putExtra("use_dm_stream", true);
            intent.putStringArrayListExtra("LmSupportScenes", (ArrayList<String>) CloudRequestUtil.getInstance().getLmModelScene());
        }
        intent.putExtra("deviceId3rd", IaUtils.getAppUuid());
        // The experience-plan flag reads false when the preference is unset.
        boolean isExperiencePlan = PlatformAppMgr.Storage.APP_SHARE
            .getBoolean("user_experience_plan_switch", false);
        intent.putExtra("isExperiencePlan", isExperiencePlan);
        intent.putExtra("intentForSdk", new String[]{"ALL"});
        intent.putExtra("language", IAssistantConfig.getCurrentVoiceLang());
        intent.putExtra("deviceName", IaUtils.queryDeviceType());
        // The home country comes from the default locale, and the roaming country comes from
        // CountryUtil.
        intent.putExtra("HomeCountry.countryCode", Locale.getDefault().getCountry());
        intent.putExtra("RoamingCountry.countryCode", CountryUtil.getRoamingCountryCode());
        intent.putExtra("isSupportFullScene", true);
        intent.putExtra("speechAccent", DialectUtil.getDialect());
        return intent;
    }

    /**
     * API parameters. The privacy agreement is always sent as true, and the experience plan
     * mirrors the stored switch.
     */
    private Intent getApiPara() {
        Intent intent = new Intent();
        boolean isExperiencePlan = PlatformAppMgr.Storage.APP_SHARE
            .getBoolean("user_experience_plan_switch", false);
        intent.putExtra("Constants.UserData.ExperiencePlan", isExperiencePlan);
        intent.putExtra("Constants.UserData.PrivacyAgreement", true);
        return intent;
    }

    /**
     * Called from InnerCallback.onSuccess. SPI processors are registered first, and then message
     * caches are set up for the named processors and UI message types.
     */
    private void registerGlobalMsgDispatcher() {
        registerMsgProcessorFromSpi();
        PlatformAppMgr.DISPATCHER.initMessageCache("", UiMessageType.CARD_DISPLAY, "FsContentUiMsgProcessor");
        PlatformAppMgr.DISPATCHER.initMessageCache("", UiMessageType.UI_BACKGROUD, "FsContentUiMsgProcessor");
        PlatformAppMgr.DISPATCHER.initMessageCache("", UiMessageType.CARD_DISPLAY, "DriveContentUiMsgProcessor");
        PlatformAppMgr.DISPATCHER.initMessageCache("", UiMessageType.UI_BACKGROUD, "DriveContentUiMsgProcessor");
        PlatformAppMgr.DISPATCHER.initMessageCache("", UiMessageType.UI_BACKGROUD, "TranslationUiMsgProcessor");
    }

    private void registerMsgProcessorFromSpi() {
        // A processor whose accepted types are null or empty is registered for all messages; any
        // other processor only for its declared types.
        VoiceSpiServiceLoader.getInstance().getSpiServices(UiMsgBackgroundProcessorInterface.class).forEach(p -> {
            MvLog.info(TAG, "registerMsgProcessorFromSpi: " + p.getName());
            if (p.getAcceptMsgTypes() == null || p.getAcceptMsgTypes().isEmpty()) {
                PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(p);
                return;
            }
            PlatformAppMgr.DISPATCHER.registerMsgProcessor(p);
        });
    }

    /**
     * Same as onCreate(callback, true): a pending release leads to a session renewal.
     */
    public void onCreate(VoiceKitSdkInitCallback callback) {
        onCreate(callback, true);
    }

    /**
     * 说明： 初始化SDK
     * @param callback 在初始化结束后调用
     * @param isOpenAssistant 有待释放的消息时是否续写session
     */
    public void onCreate(VoiceKitSdkInitCallback callback, boolean isOpenAssistant) {
        MvLog.info(TAG, "onCreate, useRenewSessionIfHas = " + isOpenAssistant);

        // Renews only when a release is still queued, meaning the assistant reopened within the
        // delay, the caller asked for it, and neither keep flag is set.
        if (appAdapterHandler.hasMessages(APP_RELEASE) && isOpenAssistant
            && !isKeepAiProxy && !isKeepAIQAProxy) {
            PlatformAppMgr.SDK.renewSession(new Intent());
        }
        // Cancels the queued release so the reopened assistant keeps its SDK.
        appAdapterHandler.removeMessages(APP_RELEASE);

        if (!PlatformAppMgr.SDK.isSdkReady()) {
            MvLog.info(TAG, "onCreate not ready");

            IaUtils.startBetaLog();
            PowerKitManager.getInstance().applyForDateConnectionUse();
            CountDownLatch latch = new CountDownLatch(1);
            InnerCallback callback1 = new InnerCallback(callback, latch);
            // Must precede getRecognizePara below, which reads vision mode to pick the auto
            // recognizer.
            VoiceSession.setVisionMode(false);
            PlatformAppMgr.SDK
                    .setSdkPara(getSdkOnCreatePara())
                    .setRecognizePara(getRecognizePara())
                    .setApiPara(getApiPara())
                    .create(callback1);
            // Posted right after create is called, without waiting for the init callback.
            // releaseApp posts the matching destroy.
            VaMessageBus.postMessage(VaUnitName.TRANSLATION,
                    new VaMessage(VaEvent.INIT_TRANSLATION_ENGINE));
        } else {
            MvLog.info(TAG, "from onCreate, Voicekit already created");
            // The SDK is already up in vision mode. To return to normal mode, the flag is cleared,
            // the dialog id is advanced, all business is stopped, recognition restarts with client
            // context, and the lexicon is refreshed.
            if (VoiceSession.isVisionMode()) {
                MvLog.info(TAG, "VoiceSession.isVisionMode()");
                VoiceSession.setVisionMode(false);
                updateDialogID();

                Intent stopBusinessIntent = new Intent();
                stopBusinessIntent.putExtra("ext_stop_type", "stopAllBusiness");
                PlatformAppMgr.SDK.stopBusiness(stopBusinessIntent);
                PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(new Intent()));
                HotWordUploadUtils.updateLexicon(1, "");
            }
        }
    }

    /**
     * 说明： 可见即可说的初始化
     */
    public void visibleOperateOnCreate(VoiceKitSdkInitCallback callback) {
        MvLog.info(TAG, "visibleOperateOnCreate");
        // && binds tighter than ||, so this renews when a release is queued, or when neither keep
        // flag is set. For example, with no queued release and both flags false, it still renews.
        if (appAdapterHandler.hasMessages(APP_RELEASE) || !isKeepAIQAProxy && !isKeepAiProxy) {
            PlatformAppMgr.SDK.renewSession(new Intent());
        }
        appAdapterHandler.removeMessages(APP_RELEASE);
        if (!PlatformAppMgr.SDK.isSdkReady()) {
            IaUtils.startBetaLog();
            PowerKitManager.getInstance().applyForDateConnectionUse();
            CountDownLatch latch = new CountDownLatch(1);
            InnerCallback callback1 = new InnerCallback(callback, latch);
            // Set before getRecognizePara so the recognition parameters ask for the local
            // recognizer.
            VoiceSession.setVisionMode(true);
            PlatformAppMgr.SDK
                    .setSdkPara(getSdkOnCreatePara())
                    .setRecognizePara(getRecognizePara())
                    .setApiPara(getApiPara())
                    .create(callback1);
        } else {
            MvLog.info(TAG, "from visibleOperateOnCreate, Voicekit already created");
            // Already up in normal mode: the session switches to vision mode, and business and
            // recognition are restarted.
            if (!VoiceSession.isVisionMode()) {
                MvLog.info(TAG, "!VoiceSession.isVisionMode()");
                Intent intent = new Intent();
                intent.putExtra("recognize_mode", "hn_local_recognizer");
                VoiceSession.setVisionMode(true);
                restartVisibleOperate();
            }
        }
    }

    /**
     * Stops every running business before starting recognition again with the client-context
     * parameters.
     */
    private void restartVisibleOperate() {
        Intent cancelIntent = new Intent();
        cancelIntent.putExtra("ext_stop_type", "stopAllBusiness");
        PlatformAppMgr.SDK.stopBusiness(cancelIntent);
        PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(new Intent()));
    }

    public void switchDialect(String language) {
        // Dialect switching is ignored in vision mode.
        if (VoiceSession.isVisionMode()) {
            MvLog.info(TAG, "visible operate will not switchDialect");
            return;
        }
        // The full recognition parameters are rebuilt, and the speechAccent from DialectUtil is
        // then overridden with the given language.
        Intent intent = getRecognizePara();
        intent.putExtra("speechAccent", language);
        PlatformAppMgr.SDK.switchRecognizeEngine(intent);
    }

    /**
     * Default scene is FINISH, the fullest cleanup.
     */
    public void releaseVoiceKitSdk() {
        releaseVoiceKitSdk(APP_RELEASE_FINISH);
    }

    public void releaseVoiceKitSdk(int appReleaseScene) {
        MvLog.info(TAG, "try to releaseVoiceKitSdk");
        // Removed before any check, so the key is gone even when the release is skipped.
        VoiceKitContext.getInstance().remove("noRecordLimit");
        if (checkNeedRelease()) {
            return;
        }
        // A currentStatus of "running" keeps the session. A missing value defaults to "stop",
        // which does not block.
        if ("running".equals(String.valueOf(MemoryCache.get("currentStatus", "stop")))) {
            MvLog.info(TAG, "return, in drivemode and phone is not idle");
            return;
        }
        // An exit type of "10" is rewritten to "100" in place of sending the voice exit report.
        if ("10".equals(CommonOperationReport.getExitType())) {
            CommonOperationReport.setExitType("100");
        } else {
            CommonOperationReport.voiceExitReport();
        }
        // If recognition is still running, an audio-recording report is sent with record exit type
        // "1".
        if (PlatformAppMgr.SDK.isRecognizing()) {
            CommonOperationReport.setRecordExitType("1");
            CommonOperationReport.audioRecordingReport();
        }
        // Any earlier queued release is dropped, so at most one is pending and the newest scene
        // wins.
        appAdapterHandler.removeMessages(APP_RELEASE);
        MvLog.info(TAG, "isKeepAIQAProxy == " + isKeepAIQAProxy + " isKeepAiProxy == " + isKeepAiProxy);

        // True when no task is counted. For example, a count of 0 gives a 0 ms delay and a count
        // of 2 gives 15000 ms.
        boolean hasBackTaskNum = backgroundTaskNum.get() == 0;
        MvLog.info(TAG, "releaseVoiceKitSdk hasBackTaskNum = " + hasBackTaskNum);

        final Message message = Message.obtain();
        message.what = APP_RELEASE;
        message.arg1 = appReleaseScene;
        pendingReleaseScene = appReleaseScene;
        appAdapterHandler.sendMessageDelayed(message,
                hasBackTaskNum ? RELEASE_DELAY_MS : BACKGROUND_TASK_DELAY_MS);
    }

    /**
     * Returns true when the release must be skipped. The checks, in order, are: float ball active,
     * AI caption mode, the full-screen activity on top, the in-call UI on top with incoming-call
     * broadcast enabled, drive mode with the phone not idle, a "running" status, and vision mode.
     * With no top activity, pkg and cls stay empty and both activity checks fail.
     */
    private boolean checkNeedRelease() {
        Optional<ComponentName> topActivityComponentName = DmVaUtils.getTopActivityComponentName();
        String pkg = "";
        String cls = "";
        if (topActivityComponentName.isPresent()) {
            pkg = topActivityComponentName.get().getPackageName();
            cls = topActivityComponentName.get().getClassName();
        }
        if (isFloatBallActive()) {
            MvLog.info(TAG, "checkNeedRelease return, is float ball active");
            return true;
        }
        if (VoiceSession.isAiCaptionMode()) {
            MvLog.info(TAG, "checkNeedRelease, return, ai caption is in use");
            return true;
        }

        if (StringUtils.equals(cls, "com.hihonor.magicvoice.voiceui.fullscreen.activity.IassistantFsActivity")) {
            MvLog.debug(TAG, "checkNeedRelease, is full screen activity");
            return true;
        }
        if ("com.android.incallui".equals(pkg) && IaUtils.getIncomingCallBroadcastEnable()) {
            MvLog.info(TAG, "checkNeedRelease return, incomingcall is active");
            return true;
        }

        if (IaUtils.isInDriveMode() && !VoiceTelephoneManager.isPhoneIdle()) {
            MvLog.info(TAG, "checkNeedRelease return, in drivemode and phone is not idle ");
            return true;
        }
        if ("running".equals(String.valueOf(MemoryCache.get("currentStatus", "stop")))) {
            MvLog.info(TAG, "checkNeedRelease return, in drivemode and phone is not idle");
            return true;
        }
        if (VoiceSession.isVisionMode()) {
            MvLog.info(TAG, "voice control not release VoiceKitSdk");
            return true;
        }

        return false;
    }

    /**
     * Runs from the release handler before releaseApp. It cancels speech, streaming, recognition
     * and business, releases the SDK and headset SCO, clears the keep flags, starts the wake-up
     * PCM upload and resets the coordination wake-up flag.
     */
    public void releaseVoiceBusiness() {
        MvLog.info(TAG, "releaseVoiceBusiness");
        // release voice business
        PlatformAppMgr.SDK.cancelSpeak();
        PlatformAppMgr.SDK.cancelStreamResult();
        PlatformAppMgr.SDK.cancelRecognizeAndBusiness();
        PlatformAppMgr.SDK.release();
        HeadsetScoController.getInstance().destroy();
        isKeepAiProxy = false;
        isKeepAIQAProxy = false;

        WakeUpUploadUtil.startUploadPcm(IAssistantConfig.getInstance().getAppContext());
        WakeupStateManager.getInstance().setWakeupByCoordination(false);
    }

    public boolean isFloatBallActive() {
        MvLog.info(TAG, "isFloatBallActive: " + isFloatWindowActive.get());
        return isFloatWindowActive.get();
    }

    public void setFloatBallActive(boolean floatBallActive) {
        isFloatWindowActive.set(floatBallActive);
        MvLog.info(TAG, "setFloatBallActive: " + this.isFloatWindowActive.get());
    }

    public void setKeepAiProxy(boolean isKeepAiProxy) {
        MvLog.info(TAG, "setKeepAiProxy is: " + isKeepAiProxy);
        this.isKeepAiProxy = isKeepAiProxy;
    }

    public boolean isKeepAiProxyActive() {
        MvLog.info(TAG, "isAiProxyActive is: " + this.isKeepAiProxy);
        return isKeepAiProxy;
    }

    public boolean isKeepAiQAProxyActive() {
        MvLog.info(TAG, "isAiQAProxyActive is: " + this.isKeepAIQAProxy);
        return this.isKeepAIQAProxy;
    }

    /**
     * 说明： 设置是否保持AI问答代理
     */
    public void setIsKeepAIQAProxy(boolean isKeepAIQAProxy) {
        MvLog.info(TAG, "setIsKeepAIQAProxy is: %s", isKeepAIQAProxy);
        this.isKeepAIQAProxy = isKeepAIQAProxy;
    }

    /**
     * Resets every adapter flag and the task count, so the next onCreate starts from a clean
     * state.
     */
    private void releaseApp(int appReleaseScene) {
        MvLog.info(TAG, "releaseVoiceKitSdk backStackScene = " + appReleaseScene);
        isKeepAiProxy = false;
        isKeepAIQAProxy = false;
        setFloatBallActive(false);
        backgroundTaskNum.set(0);
        ScreenUtil.keepScreenOff();
        // Only a FINISH release drops UI processors, caches and the stored recognize scene; other
        // scenes keep them.
        if (appReleaseScene == APP_RELEASE_FINISH) {
            PlatformAppMgr.DISPATCHER.removeAllUiProcessAndCache();
            MemoryCache.clear();
            MemoryCacheEnhance.remove("recognizeScene");
        }
        PlatformAppMgr.SDK.release();
        MvReportHelper.getInstance().clearBaseReportData();

        // Undoes the registrations that MagicVoiceStartup.start made after a successful create.
        AudioRecoderManager.getInstance().unregisterAudioRecordingCallback();
        PhoneStateChangeManager.getInstance().unregisterPhoneStateChangeReceiver();
        // Pairs with the INIT_TRANSLATION_ENGINE message posted by onCreate.
        VaMessageBus.postMessage(VaUnitName.TRANSLATION,
                new VaMessage(VaEvent.DESTROY_TRANSLATION_ENGINE));
        PlatformAppMgr.State.LOCATION.destroy();
        /** 销毁时钟服务 */
        MvLog.debug(TAG, "start destroy clock service!");
        VaMessage message = new VaMessage(VaEvent.DESTROY_CLOCK_SERVICE);
        VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, message);

        IaUtils.stopBetaLog();
    }

    /**
     * Decrements the count. If a release is queued and the count reaches 0, it is reposted with
     * zero delay and the saved scene. For example, with two tasks and a release queued at 15 s,
     * the first end leaves 1 and changes nothing; the second makes the release fire at once.
     */
    public void onTaskEnd(String task) {
        MvLog.info(TAG, "onTaskEnd: " + task + " , " + backgroundTaskNum.get());
        backgroundTaskNum.getAndDecrement();
        if (appAdapterHandler.hasMessages(APP_RELEASE) && backgroundTaskNum.get() == 0) {
            MvLog.info(TAG, "onTaskEnd: reset delay");
            appAdapterHandler.removeMessages(APP_RELEASE);
            appAdapterHandler.sendMessageDelayed(
                    appAdapterHandler.obtainMessage(APP_RELEASE, pendingReleaseScene, 0), RELEASE_DELAY_MS);
        }
    }

    /**
     * Increments the count. A queued release is moved to a full 15 s from now, whatever time it
     * had left, and keeps its saved scene.
     */
    public void onTaskBegin(String task) {
        MvLog.info(TAG, "onTaskBegin: " + task + " , " + backgroundTaskNum.get());
        backgroundTaskNum.getAndIncrement();

        if (appAdapterHandler.hasMessages(APP_RELEASE)) {
            MvLog.info(TAG, "onTaskBegin: reset delay");
            appAdapterHandler.removeMessages(APP_RELEASE);
            appAdapterHandler.sendMessageDelayed(
                    appAdapterHandler.obtainMessage(APP_RELEASE, pendingReleaseScene, 0), BACKGROUND_TASK_DELAY_MS);
        }
    }

    /**
     * Renews the session with a dialog id one past the SDK's current id and an interactionId of
     * -1.
     */
    public void updateDialogID() {
        MvLog.info(TAG, "updateDialogID");
        Intent intent = new Intent();
        intent.putExtra("dialogId", PlatformAppMgr.SDK.getDialogId() + 1L);
        intent.putExtra("interactionId", -1);
        PlatformAppMgr.SDK.renewSession(intent);
    }

    /**
     * Wraps the caller's callback. Both outcomes count down the latch and forward to the outer
     * callback; only success registers the dispatcher and runs the startup logic.
     */
    private class InnerCallback implements VoiceKitSdkInitCallback {
        private CountDownLatch latch;
        private VoiceKitSdkInitCallback outerCallback;

        InnerCallback(VoiceKitSdkInitCallback outerCallback, CountDownLatch latch) {
            this.outerCallback = outerCallback;
            this.latch = latch;
        }

        @Override
        public void onSuccess() {
            MvLog.info(TAG, "InnerCallback: onSuccess");
            this.latch.countDown();
            // Processors are registered before the outer onSuccess, so they are in place when the
            // caller continues.
            AppAdapter.this.registerGlobalMsgDispatcher();
            if (this.outerCallback != null) {
                MvLog.info(TAG, "outerCallback onSuccess");
                this.outerCallback.onSuccess();
            }

            /** 语音UI启动自定义逻辑 */
            MagicVoiceStartup.getInstance().start();
        }

        @Override
        public void onFail() {
            // On failure, no dispatcher registration and no startup logic run.
            MvLog.info(TAG, "InnerCallback: onFail");
            this.latch.countDown();
            if (this.outerCallback != null) {
                this.outerCallback.onFail();
            }
        }
    }

    /**
     * Called on the main thread when a queued release fires, before any release work.
     */
    public interface AppReleaseListener {
        /**
         * 应用退出语音助手采用异步的方式调用本接口
         */
        void onAppRelease();
    }
}
