/*
 * Runs on-device speech recognition through SpeechRecognizerImpl and forwards partial and final
 * text, without translation, to an AbilityCallback. init stores the callback and parameters,
 * resets the retry counter and builds a recognizer. Its listener starts recognition once the
 * engine reports it is initialized, and recognize streams audio to it. Init error 1006 rebuilds
 * the recognizer, up to three times per round. destroy sets the counter to -1, which blocks
 * further retries.
 */
package com.hihonor.magicvoice.caption.logic.ability.local;

import android.content.Context;
import android.content.Intent;

import com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult;
import com.hihonor.aipluginengine.voice.service.asr.SpeechRecognizerImpl;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;
import com.hihonor.magicvoice.caption.logic.ability.AbilityInterface;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Local speech recognition ability backed by the on-device recognizer.
 */
public class LocalAsrAbility implements AbilityInterface {
    private static final String TAG = "LocalAsrAbility";

    protected static final String ASR_PKG_NAME_MAGICVOICE = "com.hihonor.magicvoice";

    /**
     * 端侧走Normal引擎
     */
    protected static final String ENGINE_TYPE_NORMAL = "normal";

    /**
     * asr key
     */
    protected static final String ASR_PKG_NAME = "pkgName";

    /**
     * key engine type
     */
    protected static final String ENGINE_TYPE = "engineType";

    /**
     * error code: engine taken away
     */
    protected static final int ASR_TAKE_AWAY_ERROR_CODE = 50008;

    /**
     * error code: init error
     */
    protected static final int ASR_INIT_ERROR_CODE = 1006;

    /**
     * -1 marks a destroyed or never-initialized ability; retryInit returns at once while the
     * counter holds it.
     */
    private static final int DEFAULT_TRY_COUNT = -1;

    private static final int MAX_TRY_COUNT = 3;

    private AbilityCallback mAbilityCallback;

    private CaptionParams captionParams;

    private Context mContext = IAssistantConfig.getInstance().getAppContext();

    private SpeechRecognizerImpl mSpeechRecognizer = null;

    private Map<String, String> mAsrParams = new HashMap<>(1);

    private volatile boolean mIsSpeechRecognizerInited = false;

    /**
     * retry count
     */
    private AtomicInteger autoRetryCount = new AtomicInteger(DEFAULT_TRY_COUNT);

    /**
     * Worked trace: init sets 0. Successive 1006 errors raise the counter to 1, 2 and 3, and each
     * of those rebuilds the recognizer. The fourth error raises it to 4, which exceeds
     * MAX_TRY_COUNT, so retrying ends and the counter returns to 0.
     */
    private void retryInit() {
        int count;
        // The compare-and-set loop increments only while the value is not -1, so a destroy racing
        // with an error callback is never overwritten by the increment.
        do {
            count = autoRetryCount.get();
            if (count == DEFAULT_TRY_COUNT) {
                MvLog.info(TAG, "local asr retryInit skipped, destroyed");
                return;
            }
        } while (!autoRetryCount.compareAndSet(count, count + 1));
        MvLog.info(TAG, "local asr retryInit time:" + autoRetryCount);
        if (autoRetryCount.get() <= MAX_TRY_COUNT) {
            init();
        } else {
            MvLog.warn(TAG, "local asr retry end, failed");

            // 持续失败结束时，自动恢复重试参数
            autoRetryCount.set(0);
        }
    }

    private SpeechRecognizerListener speechRecognizerListener = new SpeechRecognizerListener() {
        @Override
        public void onInited() {
            MvLog.info(TAG, "SpeechRecognizer onInited");
            // Success resets the retry round and starts recognition with the same two-entry params
            // used for init.
            mAbilityCallback.onInit();
            mIsSpeechRecognizerInited = true;
            autoRetryCount.set(0);
            if (mSpeechRecognizer != null) {
                mSpeechRecognizer.startRecognize(mAsrParams);
            }
        }

        @Override
        public void onRmsChanged(SpeechRecognizerResult speechRecognizerResult) {
        }

        @Override
        public void onResult(SpeechRecognizerResult speechRecognizerResult) {
            if (speechRecognizerResult != null) {
                String result = speechRecognizerResult.getFinalResult();
                // The source text argument is null because there is no translation here.
                mAbilityCallback.onResult(
                    result,
                    null,
                    captionParams.getCaptionAudioSource().getAudioSource());
            }
        }

        @Override
        public void onPartialResult(SpeechRecognizerResult speechRecognizerResult) {
            if (speechRecognizerResult != null) {
                String partialResult = speechRecognizerResult.getPartialResult();
                mAbilityCallback.onPartialResult(partialResult, null,
                    captionParams.getCaptionAudioSource().getAudioSource());
            }
        }

        @Override
        public void onError(int code, String errMsg) {
            MvLog.error(TAG, "onError, code " + code + " msg " + errMsg);
            // 50008 is reported as ENGINE_BE_TAKE_AWAY. 1006 triggers a retry with no callback to
            // the caller. Any other code is only logged.
            if (code == ASR_TAKE_AWAY_ERROR_CODE) {
                mAbilityCallback.onError(AbilityCallback.ErrorType.ENGINE_BE_TAKE_AWAY,
                    "engine has been taken away by other businesses");
            }

            if (code == ASR_INIT_ERROR_CODE) {
                retryInit();
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSpeechStart() {
        }

        @Override
        public void onSpeechEnd() {
        }
    };

    @Override
    public void init(CaptionParams captionParams, AbilityCallback mAbilityCallback) {
        MvLog.info(TAG, "init");
        this.mAbilityCallback = mAbilityCallback;
        this.captionParams = captionParams;

        // Moves the counter off -1 so that init errors may retry.
        autoRetryCount.set(0);

        init();
    }

    /**
     * Each call builds a new recognizer and replaces the field. The params map is reused, and the
     * puts overwrite the same two keys, so it always holds two entries.
     */
    private void init() {
        mAsrParams.put(ASR_PKG_NAME, ASR_PKG_NAME_MAGICVOICE);
        mAsrParams.put(ENGINE_TYPE, ENGINE_TYPE_NORMAL);
        mSpeechRecognizer = new SpeechRecognizerImpl(mContext);
        mSpeechRecognizer.init(mAsrParams, speechRecognizerListener);
    }

    @Override
    public void destroy() {
        MvLog.info(TAG, "destroy");
        // Set before the vision-mode check, so pending retries stop even when the engine is kept.
        autoRetryCount.set(DEFAULT_TRY_COUNT);
        if (mSpeechRecognizer != null) {
            // VisionMode 下不销毁engine
            if (VoiceSession.isVisionMode()) {
                return;
            }
            mSpeechRecognizer.destroy();
        }
    }

    @Override
    public void prepareRecognize(Intent sceneIntent) {
        MvLog.info(TAG, "prepareRecognize");
    }

    @Override
    public void recognize(byte[] bytes) {
        if (mSpeechRecognizer != null) {
            // Writes whenever a recognizer exists, including before onInited has fired.
            mSpeechRecognizer.writeAudio(bytes, 0, 0);
        }
    }

    @Override
    public void cancelRecognize() {
        MvLog.info(TAG, "cancelRecognize");
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.cancelRecognize();
        }
    }
}
