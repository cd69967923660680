/*
 * Runs the face-to-face dialogue translation ability by streaming 16 kHz mono 16-bit PCM into a
 * VoiceKit speech recognizer, which also detects which of the two configured dialogue languages is
 * being spoken. Each final transcript is passed, with its detected language, to TextTranslate.
 * init creates the recognizer, a TextTranslate bound to the caller's callback and a main-thread
 * handler. prepareRecognize starts a session, and recognize forwards audio only after
 * MyEventListener sees the connect message. Session state lives in two static fields shared by all
 * instances; destroy closes the recognizer and swaps in a no-op callback, and a later
 * prepareRecognize rebuilds it.
 */
package com.hihonor.magicvoice.caption.logic.face2face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;
import com.hihonor.magicvoice.caption.logic.ability.AbilityInterface;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.util.StringUtils;

/**
 * 对话翻译
 */
public class TranslateAsrAbility implements AbilityInterface {
    private static final String TAG = "TranslateAsrAbility";
    private static final int BIT_RATE_16 = 16;

    private static final int CHANNEL = 1;

    private static final String COMPRESS_RAW = "raw";

    private static final String FORMAT_PCM = "pcm";

    private static final int SAMPLE_RATE_16K = 16000;
    private static final String HANDLER_NAME = "trans-interaction";
    private static final String CONNECT_SUCCESS = "Connect Success";
    private static final String FINAL = "final";

    private static final int MESSAGE_ERROR_DELAY = -1;
    private static final long TIME_DURATION = 8000;

    /**
     * Set by listener callbacks when a session connects or closes, and read by recognize and
     * prepareRecognize; being static, it is shared by every instance of the class.
     */
    private static volatile boolean isPrepared = false;
    private SpeechWithDetectRecognizer mSpeechWithDetectRecognizer;
    private AbilityCallback mAbilityCallback;
    private TextTranslate mTextTranslate;
    private EnhanceHandler mEnhanceHandler;
    /**
     * Hash of the listener whose session last connected; 0 means none. onError compares against it
     * to drop errors from older sessions.
     */
    private static int currentClientHashcode = 0;
    private boolean isFirstRecognize = true;

    private CaptionParams captionParams;

    /**
     * No-op callback installed by destroy, so events arriving after teardown are only logged or
     * ignored.
     */
    private AbilityCallback pseudoCallback = new AbilityCallback() {
        @Override
        public void onInit() {
            MvLog.info(TAG, "pseudoCallback onInit");
        }

        @Override
        public void onTranslateResult(String dst, String sourceLang, String src, boolean localDest) {
        }

        @Override
        public void onPartialResult(String result, String sourceLang, int length) {
            MvLog.info(TAG, "pseudoCallback onPartialResult");
        }

        @Override
        public void onResult(String result, String sourceLang, int length) {
            MvLog.info(TAG, "pseudoCallback onResult");
        }

        @Override
        public void onError(ErrorType errorType, String errorResult) {
            MvLog.warn(TAG, "pseudoCallback onError");
        }
    };
    private String sourceLang = "zh-CN";
    private Context mContext = IAssistantConfig.getInstance().getAppContext();


    /**
     * init
     *
     * @param params params
     * @param callback callback
     */
    @Override
    public void init(CaptionParams params, AbilityCallback callback) {
        MvLog.info(TAG, "init");
        captionParams = params;
        mAbilityCallback = callback;
        sourceLang = params.getSrcLang();
        isPrepared = false;
        MvLog.info(TAG, "sourceLang: " + CaptionUtil.getSecurityLanguageTypeForLog(sourceLang));
        mSpeechWithDetectRecognizer = VoiceKit.getInstance().createSpeechWithDetectRecognizer(new Bundle());
        // TextTranslate keeps this callback itself, so translation results and errors reach it
        // directly rather than through mAbilityCallback.
        mTextTranslate = new TextTranslate(callback);
        // Main-thread handler whose only message kind, MESSAGE_ERROR_DELAY, is dispatched to
        // handleMessage.
        mEnhanceHandler = EnhanceHandler.createMainHandler(HANDLER_NAME, msg -> handleMessage(msg));
    }

    /**
     * Turns an InstantiationException from session start into an ENGINE_INIT_FAILED callback
     * instead of letting it propagate.
     */
    private void initWebSocket() {
        try {
            createWebSocket();
        } catch (InstantiationException e) {
            mAbilityCallback.onError(AbilityCallback.ErrorType.ENGINE_INIT_FAILED, "init websocket failed");
            MvLog.error(TAG, "Error instance occurred while init websocket");
        }
    }

    /**
     * destroy
     */
    @Override
    public void destroy() {
        MvLog.info(TAG, "begin destroy");
        // Guarded by the null check, so a second destroy does nothing and leaves the callback
        // unchanged; otherwise isPrepared and the client hash are reset for the next session.
        if (mSpeechWithDetectRecognizer != null) {
            mSpeechWithDetectRecognizer.close();
            mSpeechWithDetectRecognizer = null;
            isPrepared = false;
            currentClientHashcode = 0;
            mAbilityCallback = pseudoCallback;
        }
    }

    @Override
    public void prepareRecognize(Intent intent) {
        MvLog.info(TAG, "prepareRecognize");
        if (mSpeechWithDetectRecognizer == null) {
            // Runs only once destroy has cleared the recognizer: the lang extra, defaulting to
            // zh-CN, replaces sourceLang before a new recognizer is built.
            if (intent != null && intent.hasExtra("lang")
                && intent.getExtras() != null) {
                sourceLang = intent.getExtras().getString("lang",
                    "zh-CN");
                MvLog.info(TAG, "sourceLang " + sourceLang);
            }
            mSpeechWithDetectRecognizer = VoiceKit.getInstance().createSpeechWithDetectRecognizer(new Bundle());
        }
        MvLog.info(TAG, "prepare： " + isPrepared);
        // isPrepared becomes true only when the listener reports the connect message, so a session
        // that is already connected is not restarted.
        if (!isPrepared) {
            initWebSocket();
        }
    }

    @Override
    public void recognize(byte[] audio) {
        // Audio written before the session connects, or after cancel or destroy, is dropped with a
        // warning rather than queued.
        if (mSpeechWithDetectRecognizer != null && isPrepared) {
            mSpeechWithDetectRecognizer.write(audio);
        } else {
            MvLog.warn(TAG, "mSpeechWithDetectRecognizer start is not completed");
        }
    }

    @Override
    public void cancelRecognize() {
        if (mSpeechWithDetectRecognizer != null) {
            mSpeechWithDetectRecognizer.stop();
            // Clearing the flag makes the next prepareRecognize open a new session.
            isPrepared = false;
        } else {
            MvLog.error(TAG, "mSpeechWithDetectRecognizer is null");
        }
    }

    private SpeechWithDetectRecognizerRequest getDetectRecognizerRequest() {
        MvLog.info(TAG, "getDetectRecognizerRequest");
        SpeechWithDetectRecognizerRequest.AudioFormatBean audioFormat =
            new SpeechWithDetectRecognizerRequest.AudioFormatBean();
        audioFormat.setBitRate(BIT_RATE_16);
        audioFormat.setChannel(CHANNEL);
        audioFormat.setCompress(COMPRESS_RAW);
        audioFormat.setSampleRate(SAMPLE_RATE_16K);
        audioFormat.setFormat(FORMAT_PCM);
        SpeechWithDetectRecognizerRequest request = new SpeechWithDetectRecognizerRequest();
        request.setAudioFormat(audioFormat);
        MvLog.debug(TAG, "sourceLang is " + sourceLang);
        // The recognition language and endpoint are fixed to zh-CN and CN, while the detectable
        // languages come from the two dialogue settings.
        request.setLanguage("zh-CN");
        request.setDetectLangs(getTranslateLanguage());
        request.setAllowSaveData(false);
        request.setBusinessId("com.hihonor.magicvoice.caption");
        Endpoint endpoint = new Endpoint();
        endpoint.setCountryCode("CN");
        endpoint.setLocale("zh-CN");
        request.setEndpoint(endpoint);
        return request;
    }

    /**
     * Returns the source and destination settings in that order, with zh-CN and en-GB as their
     * defaults.
     */
    private String[] getTranslateLanguage() {
        String source_lang = CaptionKeyUtils.getString(mContext, "dialogue_translation_src",
            "zh-CN");
        String dst_lang = CaptionKeyUtils.getString(mContext, "dialogue_translation_dst",
            "en-GB");
        String[] langs = {source_lang, dst_lang};
        MvLog.info(TAG, "getTranslateLanguage: " + source_lang + " " + dst_lang);
        return langs;
    }

    private void createWebSocket() throws InstantiationException {
        MvLog.debug(TAG, "createWebSocket");
        SpeechWithDetectRecognizerRequest detectRecognizerRequest = getDetectRecognizerRequest();
        Bundle startSessionParams = new Bundle();
        startSessionParams.putInt("auto_type", 0);
        if (mSpeechWithDetectRecognizer == null) {
            MvLog.warn(TAG, "mSpeechWithDetectRecognizer is null");
            return;
        }
        // Each start gets a new MyEventListener, so its hashCode identifies this session in
        // onError.
        mSpeechWithDetectRecognizer.start(detectRecognizerRequest, startSessionParams, new MyEventListener());
    }

    /**
     * Keeps at most one pending timeout: any queued one is removed before a new one is posted 8000
     * ms later, and if it fires, handleMessage reports BILINGUAL_SERVICE_ERROR.
     */
    private void startErrorDelay() {
        MvLog.debug(TAG, "startErrorDelay");
        if (mEnhanceHandler.hasMessages(MESSAGE_ERROR_DELAY)) {
            mEnhanceHandler.removeMessages(MESSAGE_ERROR_DELAY);
        }
        mEnhanceHandler.sendMessageDelayed(MESSAGE_ERROR_DELAY, TIME_DURATION);
    }

    private void handleMessage(Message message) {
        if (message.what == MESSAGE_ERROR_DELAY) {
            mAbilityCallback.onError(AbilityCallback.ErrorType.BILINGUAL_SERVICE_ERROR, null);
        }
    }

    /**
     * Requires an exact match against either setting; with zh-CN and en-GB, for example, en-GB
     * returns true and ja-JP returns false.
     */
    private boolean isHasTargetLang(String language) {
        String sourceLang =
            CaptionKeyUtils.getString(mContext, "dialogue_translation_src",
                "zh-CN");
        String dstLang =
            CaptionKeyUtils.getString(mContext, "dialogue_translation_dst",
                "en-GB");
        String[] langs = {sourceLang, dstLang};

        for (int i = 0; i < langs.length; i++) {
            if (StringUtils.equals(langs[i], language)) {
                return true;
            }
        }
        return false;
    }

    class MyEventListener implements EventListener<SpeechWithDetectRecognizerResult> {
        @Override
        public void onEvent(SpeechWithDetectRecognizerResult iSpeechWithDetectRecognizerResult) {
            String content = iSpeechWithDetectRecognizerResult.getText();
            String message = iSpeechWithDetectRecognizerResult.getMessage();
            // The connect message reports onInit, unlocks recognize and records this listener's
            // hash as the current session.
            if (CONNECT_SUCCESS.equals(message)) {
                mAbilityCallback.onInit();
                isPrepared = true;
                currentClientHashcode = this.hashCode();
                MvLog.warn(TAG, "createWebSocket currentClientHashcode " + currentClientHashcode);
            } else if (FINAL.equals(iSpeechWithDetectRecognizerResult.getResultType())) {
                // A final result cancels any pending error timeout before translation starts.
                if (mEnhanceHandler.hasMessages(MESSAGE_ERROR_DELAY)) {
                    mEnhanceHandler.removeMessages(MESSAGE_ERROR_DELAY);
                }
                String detectLang =
                    iSpeechWithDetectRecognizerResult.getDetectLangsResult();
                MvLog.info(TAG, "translate asr lang is" + detectLang);
                // Only a detected language equal to one of the two settings is translated;
                // otherwise NO_TARGET_LANG is reported with the event's message.
                if (isHasTargetLang(detectLang)) {
                    mTextTranslate.translate(content, detectLang);
                } else {
                    MvLog.warn(TAG, "no target lang");
                    mAbilityCallback.onError(AbilityCallback.ErrorType.NO_TARGET_LANG, message);
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            int eventHashCode = this.hashCode();

            MvLog.warn(TAG, "this hashcode " + eventHashCode + " clientHashcode "
                    + currentClientHashcode);
            // Errors from a listener whose session has been replaced are ignored; while the
            // recorded hash is 0 no filtering happens, so an error from any listener is handled.
            if (currentClientHashcode != 0 && eventHashCode != currentClientHashcode) {
                MvLog.warn(TAG, "old hashcode return, code " + errorCode + " ,msg " + errorMessage);
                return;
            }
            // 1000: socket closed normally
            if (errorCode == 1000) {
                // A normal close resets the session state without any callback or error report.
                MvLog.info(TAG, "close " + errorCode);
                currentClientHashcode = 0;
                isPrepared = false;
                return;
            }
            MvLog.error(TAG, "onError, code " + errorCode + " and " + errorMessage);
            // The callback is told before destroy because destroy swaps mAbilityCallback for the
            // no-op one. Codes 1 and 2 map to BILINGUAL_SERVICE_ERROR, and any other code maps to
            // ENGINE_INIT_FAILED with the engine's message.
            if (errorCode == 1 || errorCode == 2) {
                mAbilityCallback.onError(AbilityCallback.ErrorType.BILINGUAL_SERVICE_ERROR, null);
                destroy();
            } else {
                mAbilityCallback.onError(AbilityCallback.ErrorType.ENGINE_INIT_FAILED, errorMessage);
                destroy();
            }
            // Reached only for errors that were passed to the callback, after teardown has run.
            CaptionReportUtil.reportError(-2);
        }
    }
}
