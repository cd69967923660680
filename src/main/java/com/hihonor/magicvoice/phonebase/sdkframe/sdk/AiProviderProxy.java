/*
 * Brings up a voice recognition stack and then forwards recognition, TTS and upload calls to
 * whichever VoiceControlInterface is current. create() builds a VoiceServiceImpl and, on a pool
 * thread, loads the intention executor by reflection and starts the service. The service's
 * onInited creates voiceControl and initialises it with the merged sdkPara and recognizePara
 * extras. Its VoiceControlListener callbacks then drive recording, timeouts and the routing of
 * results to the intention executor or the UI dispatcher. recognizeVoice and recognizeText stamp a
 * fresh checkId into VoiceSession and into the request, so callbacks carrying an older checkId are
 * dropped. release() tears everything down and falls back to PseudoAiProvider and
 * PseudoIntentionExecutor, so calls do nothing real until create() succeeds again.
 */
package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.aipluginengine.llm.service.LLMServiceClient;
import com.hihonor.aipluginengine.voiceservice.common.BusinessFlowId;
import com.hihonor.aipluginengine.voiceservice.common.HeaderPayload;
import com.hihonor.aipluginengine.voiceservice.common.RecognizeReportEvent;
import com.hihonor.aipluginengine.voiceservice.common.Session;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.UiPayload;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitMessage;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.interfaces.VoiceServiceListener;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlListener;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoicekitCallback;
import com.hihonor.aipluginengine.voiceservice.service.VoiceServiceImpl;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.R;
import com.hihonor.magicvoice.phonebase.autolearn.Utils;
import com.hihonor.magicvoice.phonebase.autolearn.VprAutoLearnProcess;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.phonebase.bean.common.SessionState;
import com.hihonor.magicvoice.phonebase.bluetooth.HeadsetScoController;
import com.hihonor.magicvoice.phonebase.dataacquisition.DataAcquisitionMgr;
import com.hihonor.magicvoice.phonebase.fence.callback.FenceTrigHandler;
import com.hihonor.magicvoice.phonebase.fence.regInfo.FeedbackFenceRegInfo;
import com.hihonor.magicvoice.phonebase.intentionexecutor.MessageHandlerInterface;
import com.hihonor.magicvoice.phonebase.intentionexecutor.PseudoIntentionExecutor;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.ButtonReceiverReport;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.report.SpecificEventReport;
import com.hihonor.magicvoice.phonebase.report.TimeStampCallbackUtil;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.MemoryCacheEnhance;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.tools.MultiThreadPool;
import com.hihonor.magicvoice.phonebase.tts.TtsAbilityInterface;
import com.hihonor.magicvoice.phonebase.util.CountDown;
import com.hihonor.magicvoice.phonebase.util.CustomTtsUtil;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.HotWordUploadUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.JsonUtil;
import com.hihonor.magicvoice.phonebase.util.MagicVoiceConfig;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.PowerKitManager;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.phonebase.util.VoiceMediaSessionManager;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one recognition lifecycle at a time: the isIniting flag, the three AtomicBoolean readiness
 * flags and the nullable voiceService, voiceControl and dataAcquisition references are shared by
 * the callbacks, the public API and release().
 */
public class AiProviderProxy {
    /**
     * 视觉模式
     */
    private static final String VISION_MODE = "0";

    /**
     * 非视觉模式
     */
    private static final String VOICE_MODE = "1";

    /**
     * 录音Channel参数
     */
    private static final String KEY_CHANNEL = "channel";

    /**
     * atomicUtteranceID参数
     */
    private static final String ATOMIC_UTTERANCE_ID = "atomicUtteranceId";

    /**
     * 立体声
     */
    private static final String VALUE_CHANNEL = "STEREO";

    private static final String EN_LANGUAGE = "en";

    private static final String CH_LANGUAGE = "zh";

    /**
     * checkId
     */
    private static final String CHECK_ID = "checkId";

    /**
     * businessType
     */
    private static final String BUSINESS_TYPE = "businessType";

    /**
    * roundsNumber
    */
    private static final String ROUNDS_NUMBER = "roundsNumber";

    /**
    * vprSwitch
    */
    private static final String VPR_SWITCH = "vprSwitch";

    /**
    * oneshotSwitch
    */
    private static final String ONE_SHOT_SWITCH = "oneshotSwitch";

    /**
    * playsState
    */
    private static final String PLAYS_STATE = "playsState";

    /**
    * startMode
    */
    private static final String START_MODE = "startMode";

    private static final String TAG = "AiProviderProxy";

    private static final String INTENTION_EXECUTOR_CLASSNAME =
            "com.hihonor.magicvoice.phoneaction.intentionexecutor.IntentionExecutor";

    private static final String TTS_ABILITY_PROXY_CLASSNAME = "com.hihonor.magicvoice.phoneaction.tts.TtsAbilityProxy";

    /**
     * Error codes from VoiceControlListener.onError that make sendInitError post a robot card
     * carrying the code; 18 is in the list and also has its own alarm branch, so it triggers both.
     */
    static final List<Integer> VOICE_SERVICE_ERRORS = Arrays.asList(17, 18, 7, 96, 100, 1,
            6, 97, 98);
    /**
     * Minimum time in ms that the loading card from onNluResult stays on screen before onResult
     * hands over the result; a shortfall is made up by a delayed message on handler.
     */
    private static final long LOADING_MIN_TIME = 1200L;
    /**
     * Secure-settings key that setVoiceSdkReleasedFlag sets to 1 and announces through
     * ContentResolver.notifyChange.
     */
    private static final String IS_VOICE_SDK_RELEASE = "is_voice_sdk_release";
    /**
     * While TTS reports progress, ScreenUtil.userActivity is called again once this many ms have
     * passed since the last call.
     */
    private static final long LIGHT_SCREEN_PER_MILLIS = 5000L;
    /**
     * Static single-thread handler that serialises TTS engine creation and textToSpeak requests,
     * so a speak request queued after initTts runs only once the engine exists; release() clears
     * its queue.
     */
    private static EnhanceHandler ttsEnhanceHandler = EnhanceHandler.createThreadHandler("ttsThread");
    /**
     * Used only by isSupportLlm.
     */
    private final LLMServiceClient llmServiceClient = new LLMServiceClient();
    /**
     * Written on the TTS handler thread in initTts and read from callers on other threads, hence
     * volatile; it stays null until the reflective load succeeds.
     */
    private volatile TtsAbilityInterface ttsAbility;
    /**
     * Created by initDataAcquisition, fed to voiceControl through its audio callback, released and
     * set to null in release().
     */
    DataAcquisitionMgr dataAcquisition;

    /**
     * Created in the voice service's onInited; it is null before that, after release(), and after
     * service errors 1006 or 1007.
     */
    VoiceControlInterface voiceControl;

    /**
     * A new instance is made on every create() and destroyed and set to null in release() or on
     * service errors 1006 and 1007; isSdkReady requires it non-null.
     */
    VoiceServiceImpl voiceService;

    /**
     * Created only when free wakeup V2 and VPR are both enabled; it receives the same audio as
     * voiceControl and is paused while recording and resumed in stopRecord.
     */
    volatile VprAutoLearnProcess vprAutoLearnProcess;

    /**
     * Target of every delegating method; it starts as PseudoAiProvider and is swapped only through
     * provide().
     */
    private VoiceControlInterface aiProvider = new PseudoAiProvider();

    /**
     * Blocks a second create() while one is running; every exit of the init flow clears it,
     * whether success, control error, service error or voice service missing.
     */
    volatile boolean isIniting = false;

    /**
     * Set by startRecord and startDataRecord and cleared by stopRecord and stopDataRecord; while
     * true, textToSpeak skips speaking and a TTS start is cancelled 200 ms later.
     */
    volatile boolean isRecording = false;

    /**
     * atomicBoolean
     */
    AtomicBoolean isRecognizeEngineInit = new AtomicBoolean();

    AtomicBoolean isDmInit = new AtomicBoolean();

    AtomicBoolean isVoiceControlInit = new AtomicBoolean();

    /**
     * Stays a PseudoIntentionExecutor until the reflective load in initIntentionExecutor succeeds;
     * result callbacks check for the pseudo type and drop messages while it is in place.
     */
    MessageHandlerInterface intentionExecutor = new PseudoIntentionExecutor();

    /**
     * Armed in onSpeechEnd and cancelled when a result, abort or error arrives; if it fires, an
     * error card with code 101 is shown.
     */
    private CountDown recognizeTimeoutCountDown = new CountDown();

    /**
     * Armed just before voiceService.init; cancelled by either listener's onInited or onError and
     * by release().
     */
    private CountDown initCountDownTimer = new CountDown();

    /**
     * Makes release() write the secure-settings release flag only once per create/release cycle;
     * create() resets it.
     */
    private boolean isSdkReleased = false;

    /**
     * Set with loadingStartTime when the loading card is shown, either by onNluResult or by
     * setLoading; onResult reads both to decide whether to hold the result back.
     */
    boolean isLoading = false;

    /**
     * True only after initTts has created the engine and applied the personal tone on the TTS
     * thread; several error and timeout paths check it so TTS is still started when recognition
     * fails.
     */
    volatile boolean isTtsAbilityInit = false;

    long loadingStartTime = 0L;

    /**
     * voiceServiceInitCount
     */
    AtomicInteger voiceServiceInitCount = new AtomicInteger(0);

    /**
     * sessionState
     */
    private final SessionState sessionState = new SessionState();

    /**
     * Runs on the main looper and delivers the results that onResult held back: it caches dialog
     * info, passes the message to the intention executor and clears isLoading. The cancel and stop
     * paths call removeCallbacksAndMessages(null) so that held results are dropped.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof VoiceKitMessage) {
                VoiceKitMessage voiceKitMessage = (VoiceKitMessage) msg.obj;
                MvReportHelper.getInstance().cacheDialogInfo(voiceKitMessage.getSession());
                intentionExecutor.sendMsg(voiceKitMessage, voiceKitMessage.getMessageType());
                isLoading = false;
            }
        }
    };

    /**
     * How long in ms the voice service may take to initialise before the init timeout posts an
     * error card with code 7.
     */
    private static final long SDK_INIT_TIMEOUT_TIME = 6000L;

    /**
     * isLastInputByVoice
     */
    private final AtomicBoolean isLastInputByVoice = new AtomicBoolean(true);

    /**
     * A null argument leaves the current provider in place, so calls like provide(voiceControl)
     * after voiceControl was cleared do not remove a working provider.
     */
    final void provide(VoiceControlInterface vci) {
        MvLog.info(TAG, "init AI provider");
        Optional.ofNullable(vci).ifPresent(ai -> aiProvider = ai);
    }

    /**
     * getTtsAbility
     *
     * @return TtsAbilityInterface
     */
    public TtsAbilityInterface getTtsAbility() {
        return ttsAbility;
    }

    /**
     * getIntentionExecutor
     *
     * @return MessageHandlerInterface
     */
    public MessageHandlerInterface getIntentionExecutor() {
        return intentionExecutor;
    }

    /**
     * sdk参数
     */
    Intent sdkPara = new Intent();

    /**
     * recognizePara
     */
    Intent recognizePara = new Intent();

    /**
     * apiPara
     */
    Intent apiPara = new Intent();

    /**
     * 设置sdk para
     *
     * @param sdkPara sdk参数
     */
    public AiProviderProxy setSdkPara(Intent sdkPara) {
        if (sdkPara == null) {
            MvLog.warn(TAG, "sdk params is null");
            return this;
        }

        this.sdkPara.putExtras(sdkPara);
        return this;
    }

    /**
     * 设置recognizePara
     *
     * @param recognizePara 参数
     */
    public AiProviderProxy setRecognizePara(Intent recognizePara) {
        if (recognizePara == null) {
            MvLog.warn(TAG, "recognize params is null");
            return this;
        }

        this.recognizePara.putExtras(recognizePara);
        return this;
    }

    /**
     * setApiPara
     *
     * @param apiPara 参数
     */
    public AiProviderProxy setApiPara(Intent apiPara) {
        if (apiPara == null) {
            MvLog.warn(TAG, "api params is null");
            return this;
        }

        this.apiPara.putExtras(apiPara);
        return this;
    }

    /**
     * 初始化Provider和dataAcquisition
     *
     * @param callback sdk初始化回调
     */
    public void create(VoiceKitSdkInitCallback callback) {
        MvLog.info(TAG, "create sdk");
        if (isIniting) {
            MvLog.info(TAG, "is initing, return");
            return;
        }

        // Reset the readiness flags before a new service exists, so isSdkReady and isDmReady
        // report false until the new callbacks arrive.
        isIniting = true;
        isRecognizeEngineInit.set(false);
        isDmInit.set(false);
        isVoiceControlInit.set(false);
        voiceService = new VoiceServiceImpl(IAssistantConfig.getInstance().getAppContext());
        isSdkReleased = false;
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The VPR auto-learn process is only built when both features are on; otherwise
        // vprAutoLearnProcess keeps whatever value it already had.
        if (Utils.isSupportFreeWakeupV2() && Utils.isVprEnabled(context)) {
            vprAutoLearnProcess = VprAutoLearnProcess.createVprExtractProcess(context);
        }

        // Runs on the calling thread before the pool task, so the audio sink exists before any
        // startRecord callback can start capture.
        initDataAcquisition();
        MultiThreadPool.getInstance().execute(() -> {
            // Runs on the pool thread, so the intention executor may still be pseudo for a short
            // time after create() returns.
            initIntentionExecutor();
            // voiceService can be nulled by release() or a service error between create()
            // returning and this task running.
            if (voiceService == null) {
                MvLog.error(TAG, "voice service is null");
                isIniting = false;
                return;
            }

            MvLog.info(TAG, "create voice service");
            // Started before init so a service that never calls back still leads to an error card
            // after SDK_INIT_TIMEOUT_TIME.
            startInitTimeoutCheck();
            VoiceSession.setIsAiNeedIntercept(false);
            voiceService.init(new HashMap<>(), new VoiceServiceListener() {
                @Override
                public void onInited() {
                    MvLog.info(TAG, "voice service onInited");
                    voiceControl = voiceService.createVoiceControlImpl();
                    if (voiceControl == null) {
                        MvLog.error(TAG, "create voiceControl is null");
                        isIniting = false;
                        return;
                    }

                    // Extras from recognizePara are applied after those from sdkPara, so
                    // recognizePara wins when both have the same key.
                    Intent recognizeVoicePara = new Intent().putExtras(sdkPara)
                            .putExtras(recognizePara);
                    MvReportHelper.getInstance()
                            .cacheBaseReportData("sessionId", recognizeVoicePara.getStringExtra("sessionId"));
                    // Logged as the extras map: Gson would walk the Intent into its Bundle's class loader.
                    MvLog.devDebugged(TAG, "VoiceControl init: %s", recognizeVoicePara.getExtras());
                    voiceControl.init(recognizeVoicePara, new VoiceControlListener() {
                        @Override
                        public void onInited() {
                            MvLog.info(TAG, "voice control onInited");
                            // TTS is started only after voice control reports in, or in the error
                            // and timeout paths, so TTS start-up does not compete with recognition
                            // start-up.
                            if (!isTtsAbilityInit) {
                                initTts();
                            }

                            // The order matters: the timeout is cancelled before provide() makes
                            // voiceControl the live provider, and the readiness flags are set
                            // before callback.onSuccess so the caller sees isSdkReady() as true.
                            cancelInitTimeoutCheck();
                            provide(voiceControl);
                            uploadInfo();
                            isRecognizeEngineInit.set(true);
                            isIniting = false;
                            // Only the very first successful init clears the dialog context; later
                            // re-inits after release keep what the provider holds.
                            if (voiceServiceInitCount.incrementAndGet() == 1) {
                                MvLog.info(TAG, "first call voice service init, clear context");
                                clearContext();
                            }

                            if (callback != null) {
                                callback.onSuccess();
                            }

                            // Copies the two consent booleans from apiPara, defaulting each to
                            // false when absent, and sends them to the new voice control.
                            Intent switchIntent = new Intent();
                            switchIntent.putExtra("Constants.UserData.ExperiencePlan",
                                    apiPara.getBooleanExtra("Constants.UserData.ExperiencePlan", false));
                            switchIntent.putExtra("Constants.UserData.PrivacyAgreement",
                                    apiPara.getBooleanExtra("Constants.UserData.PrivacyAgreement", false));
                            if (voiceControl != null) {
                                voiceControl.updateSwitch(switchIntent);
                            }

                            PlatformAppMgr.DISPATCHER.onReceiveMsg(
                                    VoiceKitMessage.buildUiMessage(UiMessageType.ON_INIT, new UiPayload()));
                        }

                        @Override
                        public void startRecord() {
                            CommonOperationReport.setDialogStartTime(System.currentTimeMillis());
                            isRecording = true;
                            PlatformAppMgr.DISPATCHER.onReceiveMsg(
                                    VoiceKitMessage.buildUiMessage(UiMessageType.START_RECORD, new UiPayload()));
                            Intent recordPara = new Intent();
                            // In voice mode the system volume and alarms are muted during capture
                            // and the UI is asked for the talkback sound; in vision mode nothing
                            // is muted and the record params come from the client dialog context.
                            if (!VoiceSession.isVisionMode()) {
                                PlatformAppMgr.Tools.SINGLE_THREAD_POOL.execute(VolumeUtil::setMute, "setMute");
                                muteAlarm();
                                VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                                        new VaMessage(VaEvent.TALKBACK_PLAYSOUND, Boolean.valueOf(true)));
                            } else {
                                recordPara = DialogContextUtil.getClientContextPara(new Intent());
                            }

                            cancelSpeak();
                            // These MemoryCache entries are written by recognizeVoice and removed
                            // right after reading, so a later record without a fresh
                            // recognizeVoice uses the defaults 6, false and 0. For example,
                            // recognizeVoice with AudioSource 1 gives 1 here once and 6 on the
                            // next record.
                            int audioSource = MemoryCache.get("AudioSource", 6).intValue();
                            recordPara.putExtra("AudioSource", audioSource);
                            MemoryCache.remove("AudioSource");
                            boolean isOneShotOrCloseTalk =
                                    MemoryCache.get("oneShotOrCloseTalkWakeup", false).booleanValue();
                            recordPara.putExtra("oneShotOrCloseTalkWakeup", isOneShotOrCloseTalk);
                            MemoryCache.remove("oneShotOrCloseTalkWakeup");
                            int startMode =
                                    MemoryCache.get("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0).intValue();
                            recordPara.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startMode);
                            MemoryCache.remove("com.hihonor.magicvoice.extra.SERVICE_START_MODE");
                            MvLog.info(TAG, "voice control start record, audioSource = %s, startMode = %s, "
                                    + "isOneShotOrCloseTalk = %s", audioSource, startMode, isOneShotOrCloseTalk);
                            if (dataAcquisition != null) {
                                dataAcquisition.start(recordPara);
                                // Auto-learn is paused while live capture runs and resumed in
                                // stopRecord.
                                if (vprAutoLearnProcess != null) {
                                    vprAutoLearnProcess.setAutoLearnStart(false);
                                }
                            }

                            // Cancels the recognition just started if a noRecordLimit deadline is
                            // still in the future.
                            cancelRecognizeIfNeed();
                        }

                        @Override
                        public void stopRecord() {
                            MvLog.info(TAG, "voice control stop record");
                            isRecording = false;
                            CommonOperationReport.setRecordExitType("2");
                            CommonOperationReport.audioRecordingReport();
                            PlatformAppMgr.DISPATCHER.onReceiveMsg(
                                    VoiceKitMessage.buildUiMessage(UiMessageType.STOP_RECORD, new UiPayload()));
                            if (!VoiceSession.isVisionMode()) {
                                setUnMute();
                                VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                                        new VaMessage(VaEvent.TALKBACK_PLAYSOUND, Boolean.valueOf(false)));
                            }

                            if (dataAcquisition != null) {
                                dataAcquisition.stop();
                            }

                            if (vprAutoLearnProcess != null) {
                                vprAutoLearnProcess.setAutoLearnStart(true);
                                Object startType = VoiceKitContext.getInstance()
                                        .get("com.hihonor.magicvoice.extra.SERVICE_START_MODE");
                                if (startType instanceof Integer) {
                                    vprAutoLearnProcess.setStartType((Integer) startType);
                                }

                                vprAutoLearnProcess.runVprAutoLearnWordThread();
                            }
                        }

                        @Override
                        public void onSpeechStart() {
                            MvLog.info(TAG, "voice control onSpeechStart");
                        }

                        @Override
                        public void onSpeechEnd() {
                            MvLog.info(TAG, "voice control onSpeechEnd");
                            startRecognizeTimeoutCheck();
                            CommonOperationReport.setSpeechEndTime(System.currentTimeMillis());
                        }

                        @Override
                        public void onRmsChanged(int rmsdB) {
                            // 不实现该方法
                        }

                        @Override
                        public void onPartialResult(VoiceKitMessage message) {
                            if (message.getMessageType() == 1) {
                                String msgStr = JsonUtil.beanToJson(message);
                                MvLog.devDebugged(TAG, "voice service onStreamResult: %s", msgStr);
                                // 收到"GENERATING_WAITING"时，不需要取消超时
                                boolean isGeneratingWaiting = msgStr != null && msgStr.contains("GENERATING_WAITING");
                                if (isGeneratingWaiting) {
                                    MvLog.debug(TAG, "isGeneratingWaiting");
                                } else {
                                    cancelRecognizeCountDown();
                                }

                                if (intentionExecutor instanceof PseudoIntentionExecutor) {
                                    MvLog.error(TAG, "intentionExecutor is pseudo");
                                    return;
                                }

                                // 判断是否为当前的session
                                String checkId = null;
                                if (message.getSession() != null) {
                                    checkId = message.getSession().getCheckId();
                                    if (checkId != null && !checkId.equals(VoiceSession.getCheckId())) {
                                        MvLog.info(TAG, "intentionExecutor is no need to deal");
                                        return;
                                    }
                                }

                                // The accepted checkId is written into every directive's payload
                                // so downstream handlers can tell which turn it belongs to.
                                if (!TextUtils.isEmpty(checkId)) {
                                    setPayloadCheckId(message.getDirectives(), checkId);
                                }

                                intentionExecutor.sendMsg(message, message.getMessageType());
                            } else {
                                MvLog.devDebugged(TAG, "voice service onPartialResult: %s", GsonUtils.toJson(message));
                                PlatformAppMgr.DISPATCHER.onReceiveMsg(message);
                            }

                        }

                        @Override
                        public void onResult(VoiceKitMessage message) {
                            // If the dialog id has moved on since the start time was recorded, the
                            // start time is re-based on the new dialog id before the result is
                            // handled.
                            if (BusinessFlowId.getInstance().getDialogId() != CommonOperationReport
                                    .getDialogStartId()) {
                                CommonOperationReport.updateDialogStartTime(BusinessFlowId
                                        .getInstance().getDialogId());
                            }

                            cancelRecognizeCountDown();
                            MvLog.devDebugged(TAG, "voice service onResult: %s", GsonUtils.toJson(message));
                            if (intentionExecutor instanceof PseudoIntentionExecutor) {
                                MvLog.error(TAG, "intentionExecutor is pseudo");
                                return;
                            }

                            CommonOperationReport.cacheNlpRecognizerInfo(message);

                            if (message.getSession() != null) {
                                String checkId = message.getSession().getCheckId();
                                MvLog.warn(TAG, "onResult: " + checkId);
                                if (checkId != null && !checkId.equals(VoiceSession.getCheckId())) {
                                    MvLog.warn(TAG, "intentionExecutor is no need to deal");
                                    return;
                                }
                            }

                            // Results are held so the loading card stays up for at least
                            // LOADING_MIN_TIME. For example, a loading start 300 ms ago gives diff
                            // 300 and a delay of 900 ms; no loading, a zero start time or diff of
                            // 1200 or more delivers at once.
                            long diff = System.currentTimeMillis() - loadingStartTime;
                            MvLog.debug(TAG, "isLoading:" + isLoading + ",loadingStartTime:" + loadingStartTime + ",diff:" + diff);
                            if (!isLoading || loadingStartTime == 0 || diff >= LOADING_MIN_TIME) {
                                MvReportHelper.getInstance().cacheDialogInfo(message.getSession());
                                intentionExecutor.sendMsg(message, message.getMessageType());
                            } else {
                                Message msg = new Message();
                                msg.obj = message;
                                handler.sendMessageDelayed(msg, LOADING_MIN_TIME - diff);
                            }
                        }

                        @Override
                        public void onUiResult(VoiceKitMessage message) {
                            // UI results are ignored entirely in vision mode; otherwise the same
                            // checkId filter as onResult applies.
                            if (VoiceSession.isVisionMode()) {
                                return;
                            }

                            if (message.getSession() != null) {
                                String checkId = message.getSession().getCheckId();
                                if (checkId != null && !checkId.equals(VoiceSession.getCheckId())) {
                                    MvLog.warn(TAG, "intentionExecutor is no need to deal");
                                    return;
                                }
                            }

                            PlatformAppMgr.DISPATCHER.onReceiveMsg(message);
                        }

                        @Override
                        public void onBusinessAbort() {
                            MvLog.info(TAG, "voice service onBusinessAbort");
                            cancelRecognizeCountDown();
                            if (intentionExecutor instanceof PseudoIntentionExecutor) {
                                MvLog.error(TAG, "intentionExecutor is pseudo");
                                return;
                            }

                            // Tells the executor about the abort with a null message and the fixed
                            // type 108005.
                            intentionExecutor.sendMsg(null, 108005);
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            MvLog.info(TAG, "voice control onError, code: " + error + ", msg: " + errorMsg);
                            isIniting = false;
                            if (!isTtsAbilityInit) {
                                initTts();
                            }
                            cancelInitTimeoutCheck();
                            cancelRecognizeCountDown();
                            // Code 1 is handled like success: the engine counts as ready,
                            // callback.onSuccess runs and voiceControl becomes the provider,
                            // without the upload, context clearing or consent update done in
                            // onInited.
                            if (error == 1) {
                                isRecognizeEngineInit.set(true);
                                if (callback != null) {
                                    callback.onSuccess();
                                }

                                provide(voiceControl);
                                return;
                            }

                            if (error == 0 || error == 2 || error == 3) {
                                PlatformAppMgr.DISPATCHER.onReceiveMsg(
                                        VoiceKitMessage.buildUiMessage(UiMessageType.ON_INIT_ERROR,
                                                new UiPayload()));
                                if (callback != null) {
                                    callback.onFail();
                                }

                                return;
                            }

                            if (error == 18) {
                                VaMessage vaMessage = new VaMessage(VaEvent.DISABLE_ALARM_ON_NO_INPUT);
                                VaMessageBus.askMessage(VaUnitName.PHONE_ACTION, vaMessage);
                            }

                            if (VOICE_SERVICE_ERRORS.contains(error)) {
                                sendInitError(errorMsg, error);
                            }

                            if (error == 199) {
                                promptVoiceServiceError(errorMsg);
                            }

                            // 50008 only clears the engine-ready flag, so isSdkReady turns false
                            // while voiceControl stays the provider.
                            if (error == 50008) {
                                isRecognizeEngineInit.set(false);
                            }
                        }

                        @Override
                        public void onReportUpload(List<RecognizeReportEvent> reports) {
                            MvLog.info(TAG, "onReportUpload");
                            if (reports == null) {
                                return;
                            }

                            List<RecognizeReportEvent> mReports = new ArrayList<>(reports);
                            if (mReports.isEmpty()) {
                                return;
                            }

                            for (RecognizeReportEvent report : mReports) {
                                TimeStampCallbackUtil.setParam(report.getEventId(), report.getTime());
                            }
                        }

                        @Override
                        public void onDmInited() {
                            MvLog.info(TAG, "onDmInited");
                            isDmInit.set(true);
                            PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.ON_DM_INIT, new UiPayload()));
                        }

                        @Override
                        public void onNluResult(String result) {
                            MvLog.devDebugged(TAG, "onNluResult: %s", result);
                            DisplayCardBuilder builder = DisplayCardBuilder.builder();
                            builder.setTemplateName("LoadingCard")
                                    .setCardTitle("loading")
                                    .setCardTitleImg("icon_default");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("isShowImage", true);
                                jsonObject.put("text", "");
                            } catch (JSONException e) {
                                // A JSONException on these fixed keys is rethrown as an unchecked
                                // exception, which stops this callback.
                                throw new RuntimeException(e);
                            }

                            builder.getTemplateData().setText(jsonObject.toString());
                            DisplayCardPayload displayCardPayload = builder.build();
                            VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, displayCardPayload);
                            isLoading = true;
                            loadingStartTime = System.currentTimeMillis();
                            // The card is posted to the main handler, while isLoading and
                            // loadingStartTime are set at once on the calling thread.
                            PlatformAppMgr.Tools.MAIN_HANDLER.post(() -> {
                                PlatformAppMgr.DISPATCHER.onReceiveMsg(voiceKitMessage);
                            });
                        }

                        @Override
                        public void onServiceConnected() {
                            provide(voiceControl);
                            MvLog.info(TAG, "onServiceConnected");
                            isVoiceControlInit.set(true);
                            PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.ON_SERVICE_CONNECTED, new UiPayload()));
                        }
                    });
                }

                @Override
                public void onError(int error, String errorMsg) {
                    MvLog.info(TAG, "voice service onError: " + error + ", msg: " + errorMsg);
                    isIniting = false;
                    if (!isTtsAbilityInit) {
                        initTts();
                    } else {
                        initPersonalTts();
                    }

                    cancelInitTimeoutCheck();
                    cancelRecognizeCountDown();
                    if (error == 1007) {
                        provide(new PseudoAiProvider());
                        voiceService = null;
                        voiceControl = null;
                    } else if (error == 1006) {
                        provide(new PseudoAiProvider());
                        voiceService = null;
                        voiceControl = null;
                    }

                    if (VoiceSession.isVisionMode()) {
                        VaMessageBus.postMessage(VaUnitName.PHONE_ACTION,
                                new VaMessage(VaEvent.VISIBLE_OPERATE_ERROR_REPORT, String.valueOf(System.currentTimeMillis())));
                        if (error == 1006) {
                            releaseAndRestartVisibleOperate();
                        } else {
                            // For vision-mode errors other than 1006, all business is stopped and
                            // recognition restarts at once with the client dialog context.
                            Intent intent = new Intent();
                            intent.putExtra("ext_stop_type", "stopAllBusiness");
                            PlatformAppMgr.SDK.stopBusiness(intent);
                            PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(new Intent()));
                        }
                    } else {
                        // Voice mode resets all readiness flags, tells the voice UI the synthesis
                        // status is -1 and shows the generic voice service error card.
                        isRecognizeEngineInit.set(false);
                        isDmInit.set(false);
                        isVoiceControlInit.set(false);
                        VaMessageBus.postMessage(VaUnitName.VOICE_UI,
                                new VaMessage(VaEvent.AI_SYNTHESIS_STATUS, Integer.valueOf(-1)));
                        sendInitError(IAssistantConfig.getInstance().getVoiceContext().getString(
                                R.string.voice_service_error), error);
                    }
                }
            });
        }, "initService");

        // Registered on the calling thread on every create(), whatever the init result; release()
        // unregisters both.
        ButtonReceiverReport.registerButtonReceiver();
        new FeedbackFenceRegInfo(IAssistantConfig.getInstance().getAppContext())
                .registerFence(FenceTrigHandler.TYPE_FEED_BACK, new Bundle());
    }

    /**
     * Reads the stored tone index and turns on the personal voice only when CustomTtsUtil allows
     * that tone. A custom-range index that cannot be used is reset to 0 in storage. It then calls
     * initTts(boolean), which does nothing while ttsAbility is null.
     */
    final void initPersonalTts() {
        int tone = PlatformAppMgr.Storage.APP_SHARE.getInt("tts_tone", 0);
        boolean usePersonalTtsFlag = false;
        if (CustomTtsUtil.canUsePersonalTts(tone)) {
            usePersonalTtsFlag = true;
        } else if (tone >= CustomTtsUtil.getCustomTtsStartIndex()) {
            PlatformAppMgr.Storage.APP_SHARE.set("tts_tone", 0);
        }

        initTts(usePersonalTtsFlag);
    }

    /**
     * The extras object is built once and written into each non-null payload of the list; a null
     * list returns after building, so nothing is written.
     */
    final void setPayloadCheckId(List<HeaderPayload> headerPayloadList, String checkId) {
        PayloadExtras payloadExtras = PayloadExtras.newPayloadExtras();
        payloadExtras.put(CHECK_ID, checkId);
        if (headerPayloadList == null) {
            return;
        }

        for (HeaderPayload headerPayload : headerPayloadList) {
            if (headerPayload != null) {
                payloadExtras.writeToPayload(headerPayload.getPayload());
            }
        }
    }

    /**
     * Stops any running capture first, through stopDataRecord, then posts a non-correctable robot
     * card whose text is the message and whose ERROR_CODE key holds the code, sent to the voice UI
     * on the message bus.
     */
    final void sendInitError(String error, int errorCode) {
        stopDataRecord();
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("RobotMsgCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(error);
        data.setCorrectable(false);
        data.setKeyValue("ERROR_CODE", String.valueOf(errorCode));
        card.setTemplateData(data);
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(card);
        VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.ON_INIT_ERROR, displayCardPayload));
    }

    /**
     * Speaks the message, which is skipped while recording, then dispatches a new session, a
     * full-screen request and a robot card, in that order, so the card lands in the fresh
     * full-screen session.
     */
    final void promptVoiceServiceError(String errorMsg) {
        MvLog.debug(TAG, "promptVoiceServiceError");
        textToSpeak(errorMsg, null);
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("NEWSESSION");
        uiPayload.setIntent(null);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(voiceKitMessage);
        UiPayload uiPayload2 = new UiPayload();
        uiPayload2.setContent("START_FULL_SCREEN");
        uiPayload2.setIntent(null);
        VoiceKitMessage voiceKitMessage2 = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload2);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(voiceKitMessage2);
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("RobotMsgCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(errorMsg);
        data.setCorrectable(false);
        card.setTemplateData(data);
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        displayCardPayload.setCard(card);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, displayCardPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(msg);
    }

    /**
     * Builds the capture manager only once per lifecycle; release() sets it back to null so the
     * next create() builds a new one.
     */
    private void initDataAcquisition() {
        if (dataAcquisition == null) {
            MvLog.debug(TAG, "initDataAcquisition start");
            dataAcquisition = new DataAcquisitionMgr();
            dataAcquisition.init((data) -> {
                // voiceControl is read into a local once so that it cannot become null between the
                // check and writeAudio; without a control, audio goes nowhere, not even to VPR.
                VoiceControlInterface control = voiceControl;
                if (control != null) {
                    control.writeAudio(data, 0, data.length);
                    if (vprAutoLearnProcess != null) {
                        vprAutoLearnProcess.setAudio(data);
                    }
                }

            });
        } else {
            MvLog.info(TAG, "dataAcquisition inited");
        }

    }

    /**
     * Loads the executor class by name and calls its no-arg constructor; if the class is missing
     * or not a MessageHandlerInterface, the pseudo executor stays in place and results keep being
     * dropped.
     */
    private void initIntentionExecutor() {
        MvLog.debug(TAG, "initIntentionExecutor start");

        try {
            Class<?> intentionExecutorClass = Class.forName(INTENTION_EXECUTOR_CLASSNAME);
            Object intentionExecutorObject = intentionExecutorClass.newInstance();
            if (intentionExecutorObject instanceof MessageHandlerInterface) {
                intentionExecutor = (MessageHandlerInterface) intentionExecutorObject;
                intentionExecutor.init();
                MvLog.warn(TAG, "finish init intention executor");
            } else {
                MvLog.info(TAG, "not init intention executor");
            }
        } catch (IllegalAccessException e) {
            MvLog.error(TAG, "initIntentionExecutor IllegalAccessException");
        } catch (InstantiationException e) {
            MvLog.error(TAG, "initIntentionExecutor InstantiationException");
        } catch (ClassNotFoundException e) {
            MvLog.error(TAG, "initIntentionExecutor ClassNotFoundException");
        }

    }

    /**
     * initTts
     */
    public void initTts() {
        ttsEnhanceHandler.post(new EnhanceRunnable("initTts") {
            @Override
            public void doRun() {
                MvLog.debug(TAG, "initTts start");

                try {
                    Class<?> ttsAbilityProxyClass = Class.forName(AiProviderProxy.TTS_ABILITY_PROXY_CLASSNAME);
                    Object ttsAbilityProxyObject = ttsAbilityProxyClass.newInstance();
                    if (ttsAbilityProxyObject instanceof TtsAbilityInterface) {
                        ttsAbility = (TtsAbilityInterface) ttsAbilityProxyObject;
                        MvLog.debug(TAG, "ttsAbility Created");
                        Intent ttsPara = new Intent();
                        ttsPara.putExtra("language", "zh");
                        ttsAbility.registerCallback(new TtsAbilityCallbackImpl(), "NORTH_INTERFACE");
                        ttsAbility.initTtsEngine(ttsPara);
                        initPersonalTts();
                        isTtsAbilityInit = true;
                        MvLog.warn(TAG, "finish register tts proxy");
                    } else {
                        isTtsAbilityInit = false;
                        MvLog.info(TAG, "not register tts proxy");
                    }
                } catch (IllegalAccessException e) {
                    isTtsAbilityInit = false;
                    MvLog.error(TAG, "initTts IllegalAccessException");
                } catch (InstantiationException e) {
                    isTtsAbilityInit = false;
                    MvLog.error(TAG, "initTts InstantiationException");
                } catch (ClassNotFoundException e) {
                    isTtsAbilityInit = false;
                    MvLog.error(TAG, "initTts ClassNotFoundException");
                }
            }
        });
    }

    /**
     * initTts
     *
     * @param usePersonalTts 是否使用私人定制
     */
    public void initTts(boolean usePersonalTts) {
        if (ttsAbility != null) {
            ttsAbility.initTts(usePersonalTts);
        }
    }

    /**
     * Full restart used for vision mode after service error 1006: it stops all business and
     * releases the SDK, then 500 ms later on the common handler recreates it through AppAdapter
     * and starts voice recognition again. The success or failure is only logged.
     */
    final void releaseAndRestartVisibleOperate() {
        MvLog.info(TAG, "releaseAndRestartVisibleOperate");
        Intent intent = new Intent();
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        PlatformAppMgr.SDK.stopBusiness(intent);
        PlatformAppMgr.SDK.release();
        PlatformAppMgr.Tools.COMMON_HANDLER.postDelayed(() -> {
            AppAdapter.getInstance().visibleOperateOnCreate(new VoiceKitSdkInitCallback() {
                @Override
                public void onSuccess() {
                    MvLog.info(TAG, "visibleOperateOnCreate, sdk init success");
                }

                @Override
                public void onFail() {
                    MvLog.info(TAG, "visibleOperateOnCreate, sdk init fail");
                }
            });
            PlatformAppMgr.SDK.recognizeVoice(DialogContextUtil.getClientContextPara(new Intent()));
        }, 500L);
    }

    /**
     * isSdkReady
     *
     * @return true表示引擎就绪
     */
    public boolean isSdkReady() {
        MvLog.debug(TAG, "isRecognizeEngineInit = " + isRecognizeEngineInit.get() + ", voiceService is null: " + (voiceService == null));
        return voiceService != null && isRecognizeEngineInit.get();
    }

    /**
     * 判断Dm是否完成初始化
     *
     * @return boolean
     */
    public boolean isDmReady() {
        MvLog.debug(TAG, "isDmReady: " + isDmInit.get());
        return isDmInit.get();
    }

    /**
     * 判断语音控制是否完成初始化
     *
     * @return boolean
     */
    public boolean isVoiceControlReady() {
        MvLog.debug(TAG, "isVoiceControlReady: " + isVoiceControlInit.get());
        return isVoiceControlInit.get();
    }

    /**
     * startDataRecord
     *
     * @param intent 数据
     */
    public void startDataRecord(Intent intent) {
        MvLog.info(TAG, "start record save cache");
        isRecording = true;
        if (!VoiceSession.isVisionMode()) {
            if (MagicVoiceConfig.getInstance().getStartMode() != 4
                    && !SoundManager.getInstance().isNeedPlayNowSound()) {
                SoundManager.getInstance().pauseAudio();
            }

            PlatformAppMgr.Tools.SINGLE_THREAD_POOL.execute(VolumeUtil::setMute, "setMute");
            muteAlarm();
            cancelSpeak();
        }

        if (dataAcquisition != null) {
            if (intent == null) {
                intent = new Intent();
            }

            intent.putExtra("RecordSaveCache", true);
            dataAcquisition.start(intent);
        } else {
            MvLog.warn(TAG, "dataAcquisition not init");
        }

    }

    /**
     * stopCacheRecord
     */
    public void stopCacheRecord() {
        if (!isRecording) {
            MvLog.debug(TAG, "not recording");
            return;
        }

        MvLog.warn(TAG, "stop cache record");
        if (dataAcquisition != null) {
            dataAcquisition.stop();
        } else {
            MvLog.warn(TAG, "dataAcquisition is null");
        }
    }

    /**
     * Stops capture outside the voice control callbacks, reporting exit type "1" where stopRecord
     * reports "2"; calling it when not recording does nothing, so release() and sendInitError can
     * call it unconditionally.
     */
    private void stopDataRecord() {
        if (!isRecording) {
            MvLog.debug(TAG, "already stop record");
            return;
        }

        MvLog.warn(TAG, "stop record before release");
        isRecording = false;
        CommonOperationReport.setRecordExitType("1");
        CommonOperationReport.audioRecordingReport();
        if (!VoiceSession.isVisionMode()) {
            setUnMute();
        }

        if (dataAcquisition != null) {
            dataAcquisition.stop();
        } else {
            MvLog.warn(TAG, "dataAcquisition is null");
        }
    }

    /**
     * Runs on the single-thread pool that also runs setMute, so mute and unmute keep their order;
     * when the headset needs it, SCO is stopped and the code waits for the SCO stream to end
     * before unmuting.
     */
    final void setUnMute() {
        PlatformAppMgr.Tools.SINGLE_THREAD_POOL.execute(() -> {
            if (HeadsetScoController.getInstance().isNeedStopScoBeforeUnMute()) {
                HeadsetScoController.getInstance().stopBluetoothSco();
                IaUtils.waitForCondition(() -> !HeadsetScoController.getInstance().isScoStream(), 100L, 5);
            }

            VolumeUtil.setUnMute();
        }, "setUnMute");
    }

    /**
     * noRecordLimit holds an epoch-ms deadline and is removed on first use. For example, a
     * deadline 2000 ms ahead cancels the recognition that just started, while a missing value
     * counts as 0 and never cancels.
     */
    final void cancelRecognizeIfNeed() {
        long noLimitTime = VoiceKitContext.getInstance().get("noRecordLimit", Long.class).orElse(0L);
        VoiceKitContext.getInstance().remove("noRecordLimit");
        if (System.currentTimeMillis() < noLimitTime) {
            MvLog.info(TAG, "not allowed record now");
            PlatformAppMgr.SDK.cancelRecognize();
        }
    }

    /**
     * Cancels any running timer before arming a new one. The limit is 60000 ms when the llm plugin
     * is present and 15000 ms otherwise; on expiry it shows a card with code 101 and reports fault
     * 300004.
     */
    final void startRecognizeTimeoutCheck() {
        cancelRecognizeCountDown();
        MvLog.info(TAG, "startRecognizeTimeoutCheck");
        if (recognizeTimeoutCountDown != null) {
            recognizeTimeoutCountDown.startTimer(() -> {
                MvLog.warn(TAG, "execute recognize timeout");
                sendInitError(IAssistantConfig.getInstance().getVoiceContext().getString(
                        R.string.can_not_execute_text), 101);
                FaultEventReportAbility.getInstance().reportCommandExecuteError(
                        300004, "execute recognize timeout");
            }, PackageUtil.checkPlugin(IAssistantConfig.getInstance().getAppContext(), "llm") ?
                    60000L : 15000L);
        }

    }

    final void cancelRecognizeCountDown() {
        if (recognizeTimeoutCountDown != null) {
            recognizeTimeoutCountDown.cancelTimer();
        }

    }

    /**
     * textToSpeak
     *
     * @param text   文本
     * @param paraIn 数据
     */
    public void textToSpeak(String text, Intent paraIn) {
        MvLog.debug(TAG, "textToSpeak");
        ttsEnhanceHandler.post(new EnhanceRunnable("textToSpeak") {
            @Override
            public void doRun() {
                Intent paraInternal = paraIn;
                if (paraInternal == null) {
                    paraInternal = new Intent();
                }

                paraInternal.putExtra("clientId", "NORTH_INTERFACE");
                MvLog.info(TAG, "textToSpeak, isRecording: " + isRecording);
                if (ttsAbility != null && !isRecording) {
                    ttsAbility.textToSpeak(text, "", paraInternal, false);
                }
            }
        });
    }

    /**
     * textToSpeakWhenVoiceInput
     *
     * @param text   文本
     * @param paraIn 数据
     */
    public void textToSpeakWhenVoiceInput(String text, Intent paraIn) {
        boolean isMuteTts = PlatformAppMgr.RECOGNIZE.isSoftInputShow();
        String ttsText = isMuteTts ? "" : text;
        textToSpeak(ttsText, paraIn);
    }

    /**
     * useVoiceKitTts
     *
     * @param lang 语音
     * @return 是否使用
     */
    public boolean useVoiceKitTts(String lang) {
        boolean result = TextUtils.isEmpty(lang) || TextUtils.equals(lang, EN_LANGUAGE)
                || TextUtils.equals(lang, CH_LANGUAGE);
        MvLog.debug(TAG, "useVoiceKitTts:" + result);
        return result;
    }

    /**
     * recognizeVoice
     *
     * @param paraIn 输入数据
     */
    public void recognizeVoice(Intent paraIn) {
        MvLog.info(TAG, "recognizeVoice");
        isLastInputByVoice.set(true);
        VoiceMediaSessionManager.getInstance().updateMediaPlayState(IAssistantConfig.getInstance().getAppContext());
        if (!VoiceSession.isVisionMode()) {
            VolumeUtil.requestAudioFocus();
            boolean userExperiencePlanSwitch =
                    PlatformAppMgr.Storage.APP_SHARE.getBoolean("user_experience_plan_switch", false);

            if (userExperiencePlanSwitch) {
                MvLog.info(TAG, "dataReflowType: 1");
                paraIn.putExtra("dataReflowType", "1");
            }

            // 将空的热词表传给引擎
            PlatformAppMgr.SDK.updateNluSceneHotWords("");
        } else {
            updateInteractionId();
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION,
                    new VaMessage(VaEvent.VISIBLE_GENERATE_CONTEXT, String.valueOf(System.currentTimeMillis())));
            if (PlatformAppMgr.Storage.APP_SHARE.getBoolean("user_experience_plan_switch", false)) {
                MvLog.info(TAG, "dataReflowType: 2");
                paraIn.putExtra("dataReflowType", "2");
            }

            PlatformAppMgr.SDK.updateNluSceneHotWords(HotWordUploadUtils.generateEmptyNluHotWord().toString());
            HotWordUploadUtils.updateLexicon(0, IAssistantConfig.getInstance().getAppContext()
                    .getString(R.string.voice_control_hotword));
        }

        // Vision mode asks for long speech and business type "0"; voice mode asks for short speech
        // and "1".
        paraIn.putExtra("speechDuration", VoiceSession.isVisionMode() ? "long" : "short");
        if (isNeedsDoubleChannel(paraIn)) {
            paraIn.putExtra(KEY_CHANNEL, VALUE_CHANNEL);
        }

        // The stale one-shot flag is removed from VoiceKitContext before the turn, while the
        // request's own value is cached further down for startRecord.
        VoiceKitContext.getInstance().remove("oneShotOrCloseTalkWakeup");
        paraIn.putExtra(BUSINESS_TYPE, VoiceSession.isVisionMode() ? VISION_MODE : VOICE_MODE);
        paraIn.putExtra("recognizeScene", MemoryCacheEnhance.get("recognizeScene", "Normal"));
        paraIn.putExtra(START_MODE, String.valueOf(MagicVoiceConfig.getInstance().getStartMode()));
        // Start mode 4 also carries the wakeup trace id, which is removed from MemoryCache after
        // one use; if it is absent, "unknown" is sent.
        if (MagicVoiceConfig.getInstance().getStartMode() == 4) {
            paraIn.putExtra("wakeupTraceId", MemoryCache.get("wakeupTraceId", "unknown"));
            MemoryCache.remove("wakeupTraceId");
        }

        paraIn.putExtra(ROUNDS_NUMBER, String.valueOf(MagicVoiceConfig.getInstance().getRoundsNumber()));
        paraIn.putExtra(VPR_SWITCH, Utils.isVprEnabled(IAssistantConfig.getInstance().getAppContext()) ? "true" : "false");
        boolean oneshotSwitch = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean(
                "hn_speech_oneshot_enabled", false);
        paraIn.putExtra(ONE_SHOT_SWITCH, oneshotSwitch ? "true" : "false");
        paraIn.putExtra(PLAYS_STATE, String.valueOf(VoiceMediaSessionManager.getInstance()
                .getPlaysState(IAssistantConfig.getInstance().getAppContext())));
        PlatformAppMgr.SDK.getSessionState().setUserVoiceInput(true);
        SpecificEventReport.resetRobotContent();
        SpecificEventReport.setInputType("1");
        // A new checkId per turn: once VoiceSession holds it, every callback from the previous
        // turn with a different checkId is ignored.
        String checkId = UUID.randomUUID().toString();
        VoiceSession.setCheckId(checkId);
        paraIn.putExtra(CHECK_ID, checkId);
        // These three values are handed to startRecord through MemoryCache, which reads and
        // removes them when capture starts.
        int audioSource = SecureIntentUtil.getSecureIntentInt(paraIn, "AudioSource", 6);
        MemoryCache.put("AudioSource", audioSource);
        boolean isOneShotOrCloseTalk = SecureIntentUtil.getSecureIntentBoolean(paraIn,
                "oneShotOrCloseTalkWakeup", false);
        MemoryCache.put("oneShotOrCloseTalkWakeup", isOneShotOrCloseTalk);
        int startMode = SecureIntentUtil.getSecureIntentInt(paraIn, "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
        MemoryCache.put("com.hihonor.magicvoice.extra.SERVICE_START_MODE", startMode);
        MvLog.info(TAG, "recognizeVoice, new checkId = %s, audioSource = %s, " +
                "isOneShotOrCloseTalk = %s, startMode = %s", checkId, audioSource, isOneShotOrCloseTalk, startMode);
        aiProvider.recognizeVoice(paraIn);
    }

    /**
     * recognizeText
     *
     * @param paraIn 数据
     */
    public void recognizeText(Intent paraIn) {
        MvLog.info(TAG, "recognizeText");
        isLastInputByVoice.set(false);
        cancelRecognize(paraIn);
        PlatformAppMgr.Tools.THREAD_POOL.execute(() -> {
            if (isSpeaking()) {
                cancelSpeak();
            }
        }, "cancelSpeak");
        VoiceKitContext.getInstance().remove("noRecordLimit");
        String scene = MemoryCacheEnhance.get("recognizeScene", "Normal");
        paraIn.putExtra("recognizeScene", scene);
        String checkId = UUID.randomUUID().toString();
        MvLog.info(TAG, "start a new turn, new check id " + checkId);
        VoiceSession.setCheckId(checkId);
        paraIn.putExtra(CHECK_ID, checkId);
        boolean isInputFromKeyboard = paraIn.getBooleanExtra("isInputFromKeyboard", true);
        if (isInputFromKeyboard) {
            PlatformAppMgr.SDK.getSessionState().setUserVoiceInput(false);
            SpecificEventReport.resetRobotContent();
            SpecificEventReport.setInputType("2");
            displayInputTextImmediately(paraIn);
        } else {
            MvLog.debug(TAG, "recognizeTextByResendMsg");
        }

        paraIn.removeExtra("isInputFromKeyboard");
        CommonOperationReport.setDialogStartTime(System.currentTimeMillis());
        aiProvider.recognizeText(paraIn);
    }

    /**
     * displayInputTextImmediately
     *
     * @param paraIn 输入数据
     */
    public void displayInputTextImmediately(Intent paraIn) {
        MvLog.info(TAG, "displayInputTextImmediately");
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("START_FULL_SCREEN");
        uiPayload.setIntent(null);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(voiceKitMessage);
        sendNewSession();
        String text = paraIn.getStringExtra("text");
        displayHumanMsgCard(text);
        removeChips();
    }

    /**
     * Asks the UI to remove the floating-window ASR chips, so stale chips do not stay next to
     * typed input.
     */
    private void removeChips() {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("RM_FLOATWINDOW_CHIPS_ASR");
        uiPayload.setIntent(null);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(voiceKitMessage);
    }

    /**
     * displayHumanMsgCard
     *
     * @param text 文本
     */
    public void displayHumanMsgCard(String text) {
        SpecificEventReport.setAsrText(text);
        DisplayCardPayload displayCardPayload = new DisplayCardPayload();
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName("HumanMsgCard");
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(text);
        card.setTemplateData(data);
        displayCardPayload.setCard(card);
        VoiceKitMessage msg = VoiceKitMessage.buildUiMessage(UiMessageType.CARD_DISPLAY, displayCardPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(msg);
    }

    private void sendNewSession() {
        MvLog.info(TAG, "sendNewSession has set");
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("NEWSESSION");
        uiPayload.setIntent(null);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload);
        PlatformAppMgr.DISPATCHER.onReceiveMsg(voiceKitMessage);
    }

    /**
     * switchRecognizeEngine
     *
     * @param paraIn 数据
     */
    public void switchRecognizeEngine(Intent paraIn) {
        aiProvider.switchRecognizeEngine(paraIn);
    }

    /**
     * cancelRecognize
     */
    public void cancelRecognize() {
        cancelRecognize(null);
    }

    /**
     * cancelRecognize
     *
     * @param intent 数据
     */
    public void cancelRecognize(Intent intent) {
        MvLog.info(TAG, "cancelRecognize");
        aiProvider.cancelRecognize();
        isLoading = false;
        handler.removeCallbacksAndMessages(null);
        VoiceKitContext.getInstance().remove("oneShotOrCloseTalkWakeup");
        if (!(boolean) MemoryCache.get("isInDialog", false)
                && HeadsetScoController.getInstance().isScoConnected()) {
            MvLog.info(TAG, "cancelRecognize, need stop sco");
            HeadsetScoController.getInstance().stopBluetoothSco();
        }

        boolean isInputByKeyboard = intent != null ? intent.getBooleanExtra("isInputFromKeyboard", true) : true;
        if (isInputByKeyboard) {
            VolumeUtil.abandonAudioFocus();
        } else {
            MvLog.debug(TAG, "cancelRecognizeByResendMsg");
        }

    }

    /**
     * cancelRecognizeWithOutStopSco
     */
    public void cancelRecognizeWithOutStopSco() {
        MvLog.info(TAG, "cancelRecognizeWithOutStopSco");
        aiProvider.cancelRecognize();
        isLoading = false;
        handler.removeCallbacksAndMessages(null);
        VoiceKitContext.getInstance().remove("oneShotOrCloseTalkWakeup");
        VolumeUtil.abandonAudioFocus();
    }

    /**
     * cancelStreamResult
     */
    public void cancelStreamResult() {
        aiProvider.cancelStreamResult();
        handler.removeCallbacksAndMessages(null);
        boolean isNeedIntercept = AppAdapter.getInstance().isKeepAiQAProxyActive()
                || AppAdapter.getInstance().isKeepAiProxyActive();
        MvLog.info(TAG, "cancelStreamResult isNeedIntercept = %s", isNeedIntercept);
        if (isNeedIntercept) {
            VoiceSession.setIsAiNeedIntercept(isNeedIntercept);
        }

        cancelSpeak();
    }

    /**
     * cancelRecognizeAndBusiness
     */
    public void cancelRecognizeAndBusiness() {
        MvLog.info(TAG, "cancelRecognizeAndBusiness");
        aiProvider.cancelRecognizeAndBusiness();
        isLoading = false;
        handler.removeCallbacksAndMessages(null);
        VoiceKitContext.getInstance().remove("oneShotOrCloseTalkWakeup");
        if (HeadsetScoController.getInstance().isScoConnected()) {
            MvLog.info(TAG, "cancelRecognizeAndBusiness, need stop sco");
            HeadsetScoController.getInstance().stopBluetoothSco();
        }

        VolumeUtil.abandonAudioFocus();
    }

    /**
     * stopRecognize
     */
    public void stopRecognize() {
        MvLog.info(TAG, "stopRecognize");
        aiProvider.stopRecognize();
    }

    /**
     * writeAudio
     *
     * @param audio 音频
     */
    public void writeAudio(byte[] audio) {
        aiProvider.writeAudio(audio, 0, audio.length);
        if (vprAutoLearnProcess != null) {
            vprAutoLearnProcess.setAudio(audio);
        }

    }

    /**
     * refreshData
     *
     * @param config 数据
     */
    public void refreshData(Intent config) {
        MvLog.info(TAG, "refreshData");
        aiProvider.refreshData(config);
    }

    /**
     * submitIntentionAction
     *
     * @param intentionAction 数据
     */
    public void submitIntentionAction(UiManipulationInterface intentionAction) {
        if (intentionAction != null) {
            if (intentionExecutor instanceof PseudoIntentionExecutor) {
                MvLog.warn(TAG, "submitIntentionAction, intentionExecutor is pseudo");
            } else {
                VoiceKitMessage msg = intentionAction.toVoiceKitMessage();
                intentionExecutor.sendMsg(msg, 305101);
            }
        }
    }

    /**
     * release
     */
    public void release() {
        MvLog.info(TAG, "sdk release");
        if (voiceControl != null) {
            voiceControl.release();
            MemoryCache.remove("AudioSource");
            MemoryCache.remove("oneShotOrCloseTalkWakeup");
            MemoryCache.remove("com.hihonor.magicvoice.extra.SERVICE_START_MODE");
            // The MemoryCache handoff keys from recognizeVoice are cleared with the control, so a
            // later startRecord does not see values from this lifecycle.
            voiceControl = null;
        }

        isRecognizeEngineInit.set(false);
        isDmInit.set(false);
        isVoiceControlInit.set(false);
        isIniting = false;
        cancelInitTimeoutCheck();
        cancelRecognizeCountDown();
        stopDataRecord();
        if (ttsAbility != null) {
            ttsAbility.destroy();
        }

        isTtsAbilityInit = false;
        ttsEnhanceHandler.removeCallbacksAndMessages();
        if (dataAcquisition != null) {
            dataAcquisition.release();
            dataAcquisition = null;
        }

        // The executor is replaced with a fresh pseudo instance, so result callbacks drop messages
        // until initIntentionExecutor runs again.
        if (intentionExecutor != null) {
            intentionExecutor.destroy();
            intentionExecutor = new PseudoIntentionExecutor();
        }

        aiProvider.release();

        VoiceKitContext.getInstance().remove("oneShotOrCloseTalkWakeup");
        if (voiceService != null) {
            voiceService.destroy();
            voiceService = null;
        }

        VolumeUtil.abandonAudioFocus();
        provide(new PseudoAiProvider());
        ButtonReceiverReport.unRegisterButtonReceiver();
        new FeedbackFenceRegInfo(IAssistantConfig.getInstance().getAppContext())
                .unRegisterFence(FenceTrigHandler.TYPE_FEED_BACK);
        // The secure setting is written once per lifecycle; a second release() before the next
        // create() only logs.
        if (!isSdkReleased) {
            setVoiceSdkReleasedFlag();
            MvLog.info(TAG, "set voice sdk release flag to true");
            isSdkReleased = true;
        } else {
            MvLog.info(TAG, "voice sdk release flag already set.");
        }

        if (vprAutoLearnProcess != null) {
            vprAutoLearnProcess.clearCachedAudioList();
        }

        PowerKitManager.getInstance().unapplyForDataConnectionUse();
        CommonOperationReport.resetDialogStartTime();
    }

    /**
     * Sets the flag to 1 and sends a change notification for its URI so observers of that setting
     * are told about the release.
     */
    private void setVoiceSdkReleasedFlag() {
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(IS_VOICE_SDK_RELEASE, 1);
        ContentResolver contentResolve = IAssistantConfig.getInstance().getAppContext().getContentResolver();
        contentResolve.notifyChange(Settings.Secure.getUriFor(IS_VOICE_SDK_RELEASE), null);
    }

    /**
     * isIniting
     *
     * @return boolean
     */
    public boolean isIniting() {
        return isIniting;
    }

    /**
     * getSessionState
     *
     * @return SessionState
     */
    public SessionState getSessionState() {
        return sessionState;
    }

    /**
     * updateSwitch
     *
     * @param paraIn 数据
     */
    public void updateSwitch(Intent paraIn) {
        aiProvider.updateSwitch(paraIn);
    }

    /**
     * Sends the contact file descriptor with the current voice language; nothing is sent when
     * there is no descriptor.
     */
    private void uploadContactInfo() {
        ParcelFileDescriptor fileDescriptor = HotWordUploadUtils.getContactFileDescriptor();
        if (fileDescriptor == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putParcelable("contactInfoByteArray", fileDescriptor);
        data.putString("contactInfoVoiceLang", IAssistantConfig.getCurrentVoiceLang());
        aiProvider.uploadContactInfo(data);
    }

    private void updateAppList() {
        String payLoad = PackageUtil.generateAppListPayload();
        aiProvider.uploadAppInfo(payLoad);
    }

    /**
     * Sends the gallery name list as the "mediaTag" hot-word type.
     */
    private void updateMediaTag() {
        ArrayList<String> nameList = HotWordUploadUtils.getGalleryDataList();
        Bundle data = new Bundle();
        data.putStringArrayList("hotWordsContent", nameList);
        data.putString("hotWordsType", "mediaTag");
        aiProvider.uploadHotWords(data);
    }

    /**
     * updateUserId
     *
     * @param paraIn 数据
     */
    public void updateUserId(Intent paraIn) {
        // Sends the single uid extra as the "userId" hot-word type; a missing uid is added to the
        // list as null.
        MvLog.debug(TAG, "updateUserId");
        ArrayList<String> userIdList = new ArrayList<>();
        userIdList.add(paraIn.getStringExtra("uid"));
        Bundle payLoad = new Bundle();
        payLoad.putStringArrayList("hotWordsContent", userIdList);
        payLoad.putString("hotWordsType", "userId");
        aiProvider.uploadHotWords(payLoad);
    }

    /**
     * uploadInfo
     */
    public void uploadInfo() {
        MultiThreadPool.getInstance().execute(() -> {
            MvLog.info(TAG, "uploadInfo");
            uploadContactInfo();
            updateAppList();
            updateMediaTag();
        }, "ContactsMapInfo");
    }

    /**
     * uploadWakeupWords
     *
     * @param filePath 文件
     * @param wakeType 唤醒类型
     */
    public void uploadWakeupWords(String filePath, String wakeType) {
    }

    /**
     * isSpeaking
     *
     * @return boolean
     */
    public boolean isSpeaking() {
        // False while the TTS engine has not been created.
        return ttsAbility != null ? ttsAbility.isSpeaking() : false;
    }

    /**
     * isRecording
     *
     * @return boolean
     */
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * stopSpeak
     */
    public void stopSpeak() {
        MvLog.info(TAG, "stopSpeak");
        if (ttsAbility != null) {
            ttsAbility.stopSpeak();
        }

    }

    /**
     * cancelSpeakIfNeed
     */
    public void cancelSpeakIfNeed() {
        MvLog.info(TAG, "cancelSpeakIfNeed");
        if (ttsAbility != null) {
            ttsAbility.cancelSpeakIfNeed();
        }

    }

    /**
     * cancelSpeak
     */
    public void cancelSpeak() {
        MvLog.info(TAG, "cancelSpeak");
        if (ttsAbility != null) {
            ttsAbility.cancelSpeak();
        }

        VaMessageBus.postMessage(VaUnitName.TRANSLATION, new VaMessage(VaEvent.CANCEL_TRANSLATION_TTS));
    }

    /**
     * renewSession
     *
     * @param paraInternal 数据
     */
    public void renewSession(Intent paraInternal) {
        if (paraInternal == null) {
            paraInternal = new Intent();
        }

        MvLog.info(TAG, "renewSession");
        String sessionId = UUID.randomUUID().toString();
        paraInternal.putExtra("sessionId", sessionId);
        aiProvider.renewSession(paraInternal);
        MvReportHelper.getInstance().cacheBaseReportData("sessionId", sessionId);
    }

    /**
     * stopBusiness
     *
     * @param paraIn 数据
     */
    public void stopBusiness(Intent paraIn) {
        MvLog.info(TAG, "stopBusiness");
        aiProvider.stopBusiness(paraIn);
        handler.removeCallbacksAndMessages(null);
        VolumeUtil.abandonAudioFocus();
        VaMessageBus.postMessage(VaUnitName.TRANSLATION, new VaMessage(VaEvent.CANCEL_TRANSLATION_TTS));
    }

    /**
     * updateVoiceContext
     *
     * @param key 键值
     */
    public void updateVoiceContext(String key) {
        MvLog.info(TAG, "updateVoiceContext");
        aiProvider.updateVoiceContext(key);
    }

    /**
     * updateVoiceEvent
     *
     * @param value 值
     */
    public void updateVoiceEvent(String value) {
        // Forwards to the provider's updateVoiceEvent; the log text names updateVoiceContext.
        MvLog.info(TAG, "updateVoiceContext");
        aiProvider.updateVoiceEvent(value);
    }

    /**
     * handleBusinessFinished
     *
     * @param session 参数
     */
    public void handleBusinessFinished(Session session) {
        aiProvider.handleBusinessFinished(session);
    }

    /**
     * startAcquisition
     *
     * @param paraIn 数据
     */
    public void startAcquisition(Intent paraIn) {
        paraIn.putExtra("speechDuration", VoiceSession.isVisionMode() ? "long" : "short");
        paraIn.putExtra(KEY_CHANNEL, VALUE_CHANNEL);
        paraIn.putExtra(BUSINESS_TYPE, VoiceSession.isVisionMode() ? VISION_MODE : VOICE_MODE);
        String scene = MemoryCacheEnhance.get("recognizeScene", "Normal");
        paraIn.putExtra("recognizeScene", scene);
        paraIn.putExtra(START_MODE, String.valueOf(MagicVoiceConfig.getInstance().getStartMode()));
        paraIn.putExtra(ROUNDS_NUMBER, String.valueOf(MagicVoiceConfig.getInstance().getRoundsNumber()));
        paraIn.putExtra(VPR_SWITCH, Utils.isVprEnabled(IAssistantConfig.getInstance().getAppContext()) ? "true" : "false");
        boolean oneshotSwitch = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean(
                "hn_speech_oneshot_enabled", false);
        paraIn.putExtra(ONE_SHOT_SWITCH, oneshotSwitch ? "true" : "false");
        paraIn.putExtra(PLAYS_STATE, String.valueOf(VoiceMediaSessionManager.getInstance()
                .getPlaysState(IAssistantConfig.getInstance().getAppContext())));
        PlatformAppMgr.SDK.getSessionState().setUserVoiceInput(true);
        boolean userExperiencePlanSwitch =
                PlatformAppMgr.Storage.APP_SHARE.getBoolean("user_experience_plan_switch", false);

        if (userExperiencePlanSwitch) {
            MvLog.info(TAG, "dataReflowType: 1");
            paraIn.putExtra("dataReflowType", "1");
        }

        int audioSource = SecureIntentUtil.getSecureIntentInt(paraIn, "AudioSource", 6);
        MemoryCache.put("AudioSource", audioSource);
        MvLog.info(TAG, "startAcquisition, audioSource = %s", audioSource);
        aiProvider.recognizeVoice(paraIn);
    }

    /**
     * startIntentAcquisition
     *
     * @param paraIn 数据
     */
    public void startIntentAcquisition(Intent paraIn) {
        String scene = MemoryCacheEnhance.get("recognizeScene", "Normal");
        paraIn.putExtra("recognizeScene", scene);
        MvLog.info(TAG, "startIntentAcquisition");
        aiProvider.recognizeText(paraIn);
    }

    /**
     * uploadClientInfo
     *
     * @param session 数据
     * @param infoStr 数据
     */
    public void uploadClientInfo(Session session, String infoStr) {
        aiProvider.uploadClientInfo(session, infoStr);
    }

    /**
     * isRecognizing
     *
     * @return boolean
     */
    public boolean isRecognizing() {
        MvLog.info(TAG, "isRecognizing");
        return aiProvider.isRecognizing();
    }

    /**
     * getDialogId
     *
     * @return long
     */
    public long getDialogId() {
        return aiProvider.getDialogId();
    }

    /**
     * getInterActionId
     *
     * @return int
     */
    public int getInterActionId() {
        return aiProvider.getInteractionId();
    }

    /**
     * updateNluSceneHotWords
     *
     * @param hotWords 热词
     */
    public void updateNluSceneHotWords(String hotWords) {
        aiProvider.updateNluSceneHotwords(hotWords);
    }

    final void muteAlarm() {
        VaMessage vaMessage = new VaMessage(VaEvent.MUTE_ALARM);
        VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, vaMessage);
    }

    /**
     * updateLexicon
     *
     * @param lexicon 热词
     */
    public void updateLexicon(Map<String, String> lexicon) {
        aiProvider.updateLexicon(lexicon);
    }

    private void updateInteractionId() {
        MvLog.info(TAG, "updateInterActionId");
        Intent intent = new Intent();
        intent.putExtra("interactionId", -1);
        PlatformAppMgr.SDK.renewSession(intent);
    }

    /**
     * Stereo is chosen unless the request is a one-shot or close-talk wakeup with start mode not
     * 100, or start mode 100 without free wakeup V2. For example, one-shot with mode 0 gives mono,
     * and no one-shot with mode 100 gives stereo only when V2 is supported.
     */
    private boolean isNeedsDoubleChannel(Intent intent) {
        boolean isOneShotOrCloseTalk = SecureIntentUtil.getSecureIntentBoolean(intent,
                "oneShotOrCloseTalkWakeup", false);
        int startMode = SecureIntentUtil.getSecureIntentInt(intent,
                "com.hihonor.magicvoice.extra.SERVICE_START_MODE", 0);
        boolean isNeedsDoubleChannel = !(isOneShotOrCloseTalk && startMode != 100
                || startMode == 100 && !Utils.isSupportFreeWakeupV2());
        MvLog.info(TAG, "isNeedsDoubleChannel isNeedsDoubleChannel = %s, " +
                "isOneShotOrCloseTalk = %s, startMode = %s", isNeedsDoubleChannel, isOneShotOrCloseTalk, startMode);
        return isNeedsDoubleChannel;
    }

    /**
     * postOperationMessage
     *
     * @param paraIn   数据
     * @param callback 回调
     */
    public void postOperationMessage(Intent paraIn, VoicekitCallback callback) {
        MvLog.info(TAG, "postOperationMessage");
        aiProvider.postOperationMessage(paraIn, callback);
    }

    /**
     * uploadData2Obs
     *
     * @param type        数据
     * @param operateInfo 数据
     * @param path        数据
     * @param callback    回调
     */
    public void uploadDataToObs(String type, Map<String, String> operateInfo, String path, VoicekitCallback callback) {
        MvLog.info(TAG, "uploadData2Obs");
        aiProvider.uploadDataToObs(type, operateInfo, path, callback);
    }

    /**
     * setLoading
     *
     * @param loading          boolean
     * @param loadingStartTime long
     */
    public void setLoading(boolean loading, long loadingStartTime) {
        isLoading = loading;
        this.loadingStartTime = loadingStartTime;
    }

    /**
     * clearContext
     */
    public void clearContext() {
        aiProvider.clearContext();
    }

    /**
     * Cancels any earlier timer before arming. On expiry it starts TTS if needed, shows an error
     * card with code 7 and reports fault 300005.
     */
    private void startInitTimeoutCheck() {
        cancelInitTimeoutCheck();
        MvLog.debug(TAG, "startInitTimeoutCheck");
        if (initCountDownTimer != null) {
            initCountDownTimer.startTimer(() -> {
                MvLog.warn(TAG, "execute init sdk timeout");
                if (!isTtsAbilityInit) {
                    initTts();
                }

                sendInitError(IAssistantConfig.getInstance().getVoiceContext().getString(
                        R.string.can_not_execute_text), 7);
                FaultEventReportAbility.getInstance().reportCommandExecuteError(
                        300005, "execute init sdk timeout");
            }, SDK_INIT_TIMEOUT_TIME);
        }

    }

    final void cancelInitTimeoutCheck() {
        MvLog.debug(TAG, "cancelInitTimeoutCheck");
        if (initCountDownTimer != null) {
            initCountDownTimer.cancelTimer();
        }

    }

    /**
     * isSupportLlm
     *
     * @return boolean
     */
    public boolean isSupportLlm() {
        return llmServiceClient.getLLMAbility(IAssistantConfig.getInstance().getAppContext()) == 0;
    }

    /**
     * isLastVoiceInput
     *
     * @return boolean
     */
    public boolean isLastVoiceInput() {
        return isLastInputByVoice.get();
    }

    /**
     * Turns TTS engine events into UI messages and timing reports, and keeps the screen awake
     * during long playback.
     */
    private final class TtsAbilityCallbackImpl implements TtsAbilityInterface.Callback {
        /**
         * Time of the last screen wake, set on TTS start and advanced by onTtsProgressChanged.
         */
        private long currentTime;

        @Override
        public void onInit() {
            MvLog.info(TAG, "tts callback onInit");
            PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.ON_INIT_TTS_ENGINE, new UiPayload()));
        }

        @Override
        public void onTtsStart(Bundle ttsBundle) {
            MvLog.info(TAG, "tts callback onTtsStart");
            currentTime = System.currentTimeMillis();
            CommonOperationReport.setTtsStartTime(currentTime);
            ScreenUtil.userActivity();
            PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_START, new UiPayload()));
            // If recording has started within 200 ms of TTS starting, the speech is cancelled so
            // it does not play over capture.
            PlatformAppMgr.Tools.COMMON_HANDLER.postDelayed(() -> {
                MvLog.info(TAG, "onTtsStart, isRecording: " + isRecording);
                if (isRecording) {
                    cancelSpeak();
                }

            }, 200L);
        }

        @Override
        public void onTtsFinish(Bundle ttsBundle) {
            MvLog.info(TAG, "tts callback onTtsFinish");
            CommonOperationReport.setTtsEndTime(System.currentTimeMillis());
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.ON_TTS_COMPLETE));
            UiPayload uiPayload = new UiPayload();
            Intent intent = new Intent();
            // Passes the finished utterance id, or "" if absent, so the UI can match completion to
            // what it asked to speak.
            intent.putExtra(ATOMIC_UTTERANCE_ID, ttsBundle.getString("utteranceId", ""));
            uiPayload.setIntent(intent);
            PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_COMPLETE, uiPayload));
        }

        @Override
        public void onTtsInterrupted(Bundle ttsBundle) {
            MvLog.info(TAG, "tts callback onTtsInterrupted");
        }

        @Override
        public void onCanceled(Bundle ttsBundle) {
            MvLog.info(TAG, "tts callback onCanceled");
        }

        @Override
        public void onTtsError(int errCode, String errorMsg, Bundle ttsBundle) {
            MvLog.info(TAG, "tts callback onTtsError");
            // With a null bundle nothing is forwarded, so neither the phone action unit nor the UI
            // hears about the error.
            if (ttsBundle == null) {
                MvLog.info(TAG, "ttsBundle is null");
            } else {
                VaMessageBus.askMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.ON_TTS_ERROR));
                UiPayload uiPayload = new UiPayload();
                Intent intent = new Intent();
                intent.putExtra(ATOMIC_UTTERANCE_ID, ttsBundle.getString("utteranceId", ""));
                uiPayload.setIntent(intent);
                PlatformAppMgr.DISPATCHER.onReceiveMsg(VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_ERROR, uiPayload));
            }
        }

        @Override
        public void onTtsProgressChanged(Bundle ttsBundle, int progress) {
            MvLog.info(TAG, "tts callback onTtsProgressChanged");
            // Wakes the screen at most once per LIGHT_SCREEN_PER_MILLIS: progress at 3000 ms after
            // the last wake does nothing, and at 5000 ms it wakes and resets the reference time.
            if (System.currentTimeMillis() - currentTime >= LIGHT_SCREEN_PER_MILLIS) {
                ScreenUtil.userActivity();
                currentTime = System.currentTimeMillis();
            }

        }
    }
}
