/*
 * Runs the caption pipeline, made of a CaptionAudioAcquisition that produces audio bytes and a
 * CaptionAudioProcessor that turns them into recognised and translated text. init chooses by
 * InitMode which modules to rebuild, doing so on the CaptionLogic thread. The processor's onInit
 * callback then starts the modules for that mode and moves captionStatus to WORKING. Audio bytes
 * from acquisition are posted back to the logic thread and fed to the processor. Results, events
 * and errors are posted to the CaptionLogicCallback thread and forwarded to the Callback given to
 * init, and until init supplies one, a logging placeholder receives them.
 */
package com.hihonor.magicvoice.caption.logic;

import android.content.Intent;

import com.hihonor.magicvoice.caption.event.CaptionEventCode.UplinkEvent;
import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;
import com.hihonor.magicvoice.caption.logic.acquisition.AcquisitionCallbackInterface;
import com.hihonor.magicvoice.caption.logic.acquisition.CaptionAudioAcquisition;
import com.hihonor.magicvoice.caption.logic.process.CaptionAudioProcessor;
import com.hihonor.magicvoice.caption.logic.process.ProcessCallbackInterface;
import com.hihonor.magicvoice.caption.report.DurationUtils;
import com.hihonor.magicvoice.caption.utils.CaptionLogicThread;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * 这是AI字幕业务逻辑主类，服务类调用，然后初始化录音模块和翻译模块并启动调用
 *
 */
public class CaptionLogic {
    private static final String TAG = "CaptionLogic";

    /**
     * 300 * 1000 ms is 300 seconds, or five minutes, given to the processor as its no-data
     * timeout.
     */
    private static final long NO_DATA_TIMEOUT_MS = 300 * 1000;

    /**
     * READY until the first init; init sets STARTING, the processor's onInit sets WORKING, and
     * destroy sets END.
     */
    private CaptionStatus captionStatus = CaptionStatus.READY;

    /**
     * Screen-capture consent result, handed to acquisition by every init mode that initialises
     * acquisition: ALL, ACQUISITION_ONLY and DIALOG_ALL.
     */
    private Intent captureIntentData;

    private CaptionAudioAcquisition captionAudioAcquisition;

    private CaptionAudioProcessor captionAudioProcessor;

    /**
     * Both internal callbacks are built once in the constructor and reused across every init, so
     * they read initMode and captionLogicCallback as they stand when they fire.
     */
    private AcquisitionCallbackInterface captionAcquisitionCallback;

    private ProcessCallbackInterface captionProcessCallback;

    /**
     * Starts as the placeholder, and init replaces it only with a non-null callback; passing null
     * to init keeps the previous one.
     */
    private Callback captionLogicCallback;

    private CaptionParams captionParams;

    /**
     * The mode given to the latest init; the processor's onInit reads it to decide what to start.
     */
    private InitMode initMode;

    /**
     * 设置录屏权限。参数resultData是Activity.onActivityResult()传给外部的data。
     *
     * @param resultData 录屏授权返回的数据
     */
    public void setCaptureIntentData(final Intent resultData) {
        // The assignment runs on the logic thread, the same thread that runs init's body, not on
        // the caller's thread.
        CaptionLogicThread.CaptionLogic.THREAD
                .post(() -> captureIntentData = resultData);
    }

    /**
     * 设置检索参数
     *
     * @param captionParams 配置参数
     */
    public void setCaptionParams(final CaptionParams captionParams) {
        // Unlike setCaptureIntentData, this assigns at once on the calling thread; a later init
        // overwrites it with its own argument.
        this.captionParams = captionParams;
    }

    public CaptionLogic() {
        // The two modules are created once here and re-initialised by init rather than replaced,
        // so these fields stay non-null.
        captionAudioAcquisition = new CaptionAudioAcquisition();
        captionAudioProcessor = new CaptionAudioProcessor(NO_DATA_TIMEOUT_MS);
        captionAcquisitionCallback = createAcquisitionCallback();
        captionProcessCallback = createProcessCallback();
        captionLogicCallback = createPseudoCallback();
    }

    /**
     * Every method only logs an error, so callbacks that fire before init supplies a real receiver
     * have somewhere to go.
     */
    private Callback createPseudoCallback() {
        return new Callback() {
            @Override
            public void onCaptionContent(String original, String translation, final boolean isPartial, int speaker) {
                MvLog.error(TAG, "unexpected method call onCaptionContent");
            }

            @Override
            public void onCaptionTranslateContent(String speechId, String key, final String translatedText,
                                                  final boolean isEnd) {
                MvLog.error(TAG, "unexpected method call onCaptionTranslateContent");
            }

            @Override
            public void onEvent(int eventCode) {
                MvLog.error(TAG, "unexpected method call onEvent");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                MvLog.error(TAG, "unexpected method call onError");
            }
        };
    }

    /**
     * 初始化翻译模块和录音模块
     *
     * @param captionParams        检索参数
     * @param initMode             初始化模式
     * @param captionLogicCallback caption逻辑结果回调
     */
    public void init(final CaptionParams captionParams, InitMode initMode, final Callback captionLogicCallback) {
        // Starts the "changeLangOrSource" duration timer, then delegates with isCalOnUI true so
        // the teardown reports ACQUISITION_STOPPED.
        DurationUtils.start("changeLangOrSource");
        init(captionParams, initMode, captionLogicCallback, true);
    }

    /**
     * 初始化翻译模块和录音模块
     *
     * @param captionParams        检索参数
     * @param captionLogicCallback caption逻辑结果回调
     * @param isCalOnUI            销毁旧模块时是否通知停止录音事件
     */
    public void init(final CaptionParams captionParams, InitMode initMode, final Callback captionLogicCallback,
                     final boolean isCalOnUI) {
        CaptionLogicThread.CaptionLogic.THREAD
                .post(() -> {
                    MvLog.info(TAG, "init caption logic initMode=" + initMode);
                    this.captionParams = captionParams;
                    this.initMode = initMode;
                    if (captionLogicCallback == null) {
                        MvLog.warn(TAG, "Encounter null captionLogicCallback, "
                                + "will use pseudo instead");
                    } else {
                        this.captionLogicCallback = captionLogicCallback;
                    }
                    // ALL and DIALOG_ALL tear down and re-init both modules, PROCESSOR_ONLY
                    // re-inits only the processor, and ACQUISITION_ONLY re-inits only acquisition.
                    // Acquisition is started directly in ACQUISITION_ONLY because that path does
                    // not init the processor, and the processor's init is what leads to onInit.
                    switch (this.initMode) {
                        case ALL:
                            destroy(isCalOnUI);
                            captionStatus = CaptionStatus.STARTING;
                            captionAudioAcquisition.init(this.captionParams,
                                    captionAcquisitionCallback, captureIntentData);
                            captionAudioProcessor.init(this.captionParams, captionProcessCallback);
                            break;
                        case PROCESSOR_ONLY:
                            destroyProcessor();
                            captionStatus = CaptionStatus.STARTING;
                            captionAudioProcessor.init(this.captionParams, captionProcessCallback);
                            break;
                        case ACQUISITION_ONLY:
                            destroyAcquisition();
                            captionStatus = CaptionStatus.STARTING;
                            captionAudioAcquisition.init(this.captionParams,
                                    captionAcquisitionCallback, captureIntentData);
                            captionAudioAcquisition.start();
                            break;
                        case DIALOG_ALL:
                            destroy(isCalOnUI);
                            captionStatus = CaptionStatus.STARTING;
                            captionAudioAcquisition.init(this.captionParams,
                                    captionAcquisitionCallback, captureIntentData);
                            captionAudioProcessor.init(this.captionParams, captionProcessCallback);
                            // DIALOG_ALL starts acquisition in dialog mode at once; when the
                            // processor's onInit arrives, it calls dealAudioData instead of start.
                            captionAudioAcquisition.startByDialogTranslate();
                            break;
                        default:
                            // do nothing
                    }
                });
    }

    private AcquisitionCallbackInterface createAcquisitionCallback() {
        return new AcquisitionCallbackInterface() {
            @Override
            public void onResult(final byte[] result) {
                // Each audio chunk moves onto the logic thread, where init also sets up the
                // processor, before it is handed to processAudioData.
                CaptionLogicThread.CaptionLogic.THREAD
                        .post(() -> {
                            captionAudioProcessor.processAudioData(result);
                        });
            }

            @Override
            public void onStart(final boolean isStartSuccess) {
                // A successful start becomes the ACQUISITION_STARTED event; a failed start becomes
                // ERR_ACQUISITION with a fixed message.
                CaptionLogicThread.CaptionLogicCallback.THREAD
                        .post(() -> {
                            if (isStartSuccess) {
                                captionLogicCallback.onEvent(UplinkEvent.ACQUISITION_STARTED);
                            } else {
                                captionLogicCallback.onError(Callback.ERR_ACQUISITION,
                                        "acquisition onStart fail");
                            }
                        });
            }

            // Acquisition stop is not forwarded; ACQUISITION_STOPPED is sent by destroy instead,
            // when isCalOnUI is true.
            @Override
            public void onStop() {
            }

            @Override
            public void onError(final AcquisitionCallbackInterface.ErrorType errorType,
                                final String errorMsg) {
                CaptionLogicThread.CaptionLogicCallback.THREAD
                        .post(() -> {
                            MvLog.error(TAG, "captionAudioAcquisition onError with errorType=" + errorType);
                            captionLogicCallback.onError(Callback.ERR_ACQUISITION, errorMsg);
                        });
            }
        };
    }

    private ProcessCallbackInterface createProcessCallback() {
        return new ProcessCallbackInterface() {
            @Override
            public void onInit() {
                CaptionLogicThread.CaptionLogic.THREAD
                        .post(() -> {
                            MvLog.info(TAG, "onInit processor init success, initMode=" + initMode);
                            // What starts depends on initMode when onInit runs: ALL starts both
                            // modules, PROCESSOR_ONLY only the processor, DIALOG_ALL makes
                            // acquisition deal its audio data, and any other mode,
                            // ACQUISITION_ONLY included, starts both.
                            switch (initMode) {
                                case ALL:
                                    captionAudioAcquisition.start();
                                    captionAudioProcessor.start();
                                    break;
                                case PROCESSOR_ONLY:
                                    captionAudioProcessor.start();
                                    break;
                                case DIALOG_ALL:
                                    captionAudioAcquisition.dealAudioData();
                                    break;
                                default:
                                    captionAudioAcquisition.start();
                                    captionAudioProcessor.start();
                            }
                            // ABILITY_HAS_INIT goes out before the status becomes WORKING, both
                            // within the same posted task.
                            captionLogicCallback.onEvent(UplinkEvent.ABILITY_HAS_INIT);

                            captionStatus = CaptionStatus.WORKING;
                        });
            }

            @Override
            public void onPartialResult(final String original, final String translation, int speaker) {
                // Partial and final results go through the same onCaptionContent, with isPartial
                // set to true here and false in onResult.
                MvLog.info(TAG, "onPartialResult: " + original.length());
                CaptionLogicThread.CaptionLogicCallback.THREAD
                        .post(() -> captionLogicCallback
                                .onCaptionContent(original, translation, true, speaker));
            }

            @Override
            public void onResult(final String original, final String translation, int speaker) {
                MvLog.info(TAG, "onResult: " + original.length());
                CaptionLogicThread.CaptionLogicCallback.THREAD
                        .post(() -> captionLogicCallback.onCaptionContent(
                                original, translation, false, speaker));
            }

            @Override
            public void onTranslateResult(String speechId, String key, final String resultStr, final boolean isEnd) {
                CaptionLogicThread.CaptionLogicCallback.THREAD
                        .post(() -> captionLogicCallback.onCaptionTranslateContent(speechId,
                                key, resultStr, isEnd));
            }

            @Override
            public void onEvent(final int msgType) {
                CaptionLogicThread.CaptionLogicCallback.THREAD
                        .post(() -> captionLogicCallback.onEvent(msgType));
            }

            @Override
            public void onStart(final boolean isStartSuccess) {
                // do nothing
            }

            @Override
            public void onStop() {
                // do nothing
            }

            @Override
            public void onError(final AbilityCallback.ErrorType errorType, final String errorMsg) {
                // Each processor error type maps to one Callback code: SERVICE_ERROR to
                // ERR_SERVICE (4), ENGINE_INIT_FAILED to ERR_PROCESSOR (2),
                // BILINGUAL_SERVICE_ERROR to ERR_BILINGUAL_SERVICE (3), NO_TARGET_LANG to
                // ERR_NO_TARGET (5), NO_NET to ERR_NO_NET (6), SUCCESS to ERR_SUCCESS (7) and
                // ENGINE_BE_TAKE_AWAY to ERR_ENGINE_BE_TAKE (8); any other type is dropped.
                switch (errorType) {
                    case SERVICE_ERROR:
                        CaptionLogicThread.CaptionLogicCallback.THREAD
                                .post(() -> {
                                    MvLog.error(TAG, "SERVICE_ERROR in createProcessCallback");
                                    captionLogicCallback.onError(Callback.ERR_SERVICE, errorMsg);
                                });
                        break;
                    case ENGINE_INIT_FAILED:
                        CaptionLogicThread.CaptionLogicCallback.THREAD
                                .post(() -> {
                                    MvLog.debug(TAG, "ENGINE_INIT_FAILED in createProcessCallback");
                                    captionLogicCallback.onError(Callback.ERR_PROCESSOR, errorMsg);
                                });
                        break;
                    case BILINGUAL_SERVICE_ERROR:
                        CaptionLogicThread.CaptionLogicCallback.THREAD
                                .post(() -> {
                                    MvLog.error(TAG, "BILINGUAL_SERVICE_ERROR in createProcessCallback");
                                    captionLogicCallback.onError(Callback.ERR_BILINGUAL_SERVICE, errorMsg);
                                });
                        break;
                    case NO_TARGET_LANG:
                        CaptionLogicThread.CaptionLogicCallback.THREAD
                                .post(() -> {
                                    MvLog.error(TAG, "NO_TARGET_LANG in createProcessCallback");
                                    captionLogicCallback.onError(Callback.ERR_NO_TARGET, errorMsg);
                                });
                        break;
                    case NO_NET:
                        CaptionLogicThread.CaptionLogicCallback.THREAD
                                .post(() -> {
                                    MvLog.error(TAG, "NO_NET in createProcessCallback");
                                    captionLogicCallback.onError(Callback.ERR_NO_NET, errorMsg);
                                });
                        break;
                    // SUCCESS is delivered through onError too, with code ERR_SUCCESS, so a
                    // receiver cannot treat every onError as a failure.
                    case SUCCESS:
                        CaptionLogicThread.CaptionLogicCallback.THREAD
                                .post(() -> captionLogicCallback.onError(Callback.ERR_SUCCESS, errorMsg));
                        break;
                    case ENGINE_BE_TAKE_AWAY:
                        // When the engine is taken away, acquisition is stopped and released right
                        // away on the calling thread, before the error is posted.
                        destroyAcquisition();
                        CaptionLogicThread.CaptionLogicCallback.THREAD
                                .post(() -> captionLogicCallback.onError(Callback.ERR_ENGINE_BE_TAKE, errorMsg));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public CaptionParams getCaptionParams() {
        return captionParams;
    }

    /**
     * 释放录音模块和翻译模块
     *
     * @param isCalOnUI 是否通知停止录音事件
     */
    private void destroy(final boolean isCalOnUI) {
        CaptionLogicThread.CaptionLogic.THREAD
                .post(() -> {
                    MvLog.info(TAG, "destroy");
                    destroyAcquisition();
                    destroyProcessor();
                    // END is set only after both modules are released; ACQUISITION_STOPPED goes to
                    // the callback only when isCalOnUI is true.
                    captionStatus = CaptionStatus.END;
                    if (isCalOnUI) {
                        captionLogicCallback.onEvent(UplinkEvent.ACQUISITION_STOPPED);
                    }
                });
    }

    /**
     * 释放录音模块和翻译模块，并通知停止录音事件
     */
    public void destory() {
        // Public teardown always passes true, so ACQUISITION_STOPPED is always reported.
        destroy(true);
    }

    /**
     * Stops and releases acquisition and cancels the processor without releasing it; captionStatus
     * is left unchanged.
     */
    public void stopAcquisition() {
        destroyAcquisition();
        Optional.ofNullable(captionAudioProcessor)
                .ifPresent(CaptionAudioProcessor::cancel);
    }

    /**
     * stop runs before release, both on whichever thread calls this method.
     */
    private void destroyAcquisition() {
        MvLog.info(TAG, "destroyAcquisition");
        Optional.ofNullable(captionAudioAcquisition)
                .ifPresent(audioAcquisition -> {
                    audioAcquisition.stop();
                    audioAcquisition.release();
                });
    }

    /**
     * Releases only the processor and leaves acquisition as it is, which PROCESSOR_ONLY relies on.
     */
    private void destroyProcessor() {
        MvLog.info(TAG, "destroyProcessor");
        Optional.ofNullable(captionAudioProcessor)
                .ifPresent(CaptionAudioProcessor::release);
    }

    /**
     * Read on the caller's thread, while init, onInit and destroy write it on the logic thread.
     */
    public CaptionStatus getCaptionStatus() {
        return captionStatus;
    }

    /**
     * 翻译结果回调接口
     */
    public interface Callback {
        /**
         * Codes passed to onError; the one for success, 7, travels through onError as well.
         */
        int ERR_ACQUISITION = 1;

        int ERR_PROCESSOR = 2;

        int ERR_BILINGUAL_SERVICE = 3;

        int ERR_SERVICE = 4;

        int ERR_NO_TARGET = 5;

        int ERR_NO_NET = 6;

        int ERR_SUCCESS = 7;

        int ERR_ENGINE_BE_TAKE = 8;

        /**
         * 录音和翻译后的结果回调
         *
         * @param original      原始文本
         * @param translation   翻译文本
         * @param isPartial     是否为部分结果
         * @param speakerNumber 说话人标志
         */
        void onCaptionContent(String original, String translation, boolean isPartial, int speakerNumber);

        /**
         * 麦克风录音翻译后回调
         *
         * @param speechId       唯一标识id
         * @param key            识别语言
         * @param translatedText 识别文本
         * @param isEnd          是否结束标志，true为结束，false为未结束
         */
        void onCaptionTranslateContent(String speechId, String key, String translatedText, boolean isEnd);

        /**
         * caption检索过程中状态回调
         *
         * @param eventCode 状态码
         */
        void onEvent(int eventCode);

        /**
         * 错误回调
         *
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        void onError(int errCode, String errMsg);
    }

    /**
     * caption 当前状态标识
     */
    public enum CaptionStatus {
        /**
         * 能力就绪
         */
        READY,
        /**
         * 初始化中
         */
        STARTING,
        /**
         * 检索中
         */
        WORKING,
        /**
         * 结束
         */
        END,
    }

    /**
     * Chooses what init rebuilds and, through the processor's onInit, what is started afterwards.
     */
    public enum InitMode {
        /**
         * 只录屏录音
         */
        ACQUISITION_ONLY,

        /**
         * 只翻译处理
         */
        PROCESSOR_ONLY,

        /**
         * 都初始化
         */
        ALL,

        /**
         * 对话翻译模式，录音和翻译都初始化
         */
        DIALOG_ALL
    }
}
