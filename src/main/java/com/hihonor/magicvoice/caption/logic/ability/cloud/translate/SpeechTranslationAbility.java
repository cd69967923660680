/*
 * Streams 16 kHz mono raw PCM audio to a cloud speech-translation session from VoiceKit and passes
 * partial and final source and target text to an AbilityCallback. init stores the parameters and
 * creates the session. prepareRecognize re-creates the session if it is absent and starts it
 * unless already prepared. recognize writes audio only after the listener has seen the
 * connect-success message and set isPrepared. isPrepared and currentClientHashcode are static, so
 * all instances share them; errors from a listener of an earlier start are told apart by hash code
 * and ignored. destroy stops the session and swaps in a callback that only logs.
 */
package com.hihonor.magicvoice.caption.logic.ability.cloud.translate;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;
import com.hihonor.magicvoice.caption.logic.ability.AbilityInterface;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.status.CloudServiceObserver;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 同声传译能力，依赖云INTELLIGENT SDK
 * </pre>
 *
 */
public class SpeechTranslationAbility implements AbilityInterface {
    private static final String TAG = "SpeechTranslationAbility";

    private static final int SAMPLE_RATE_16K = 16000;

    private static final int BIT_RATE_16 = 16;

    private static final String CHANNEL = "1";

    private static final String FORMAT_PCM = "pcm";

    private static final String COMPRESS_RAW = "raw";

    private static final String PARTIAL = "partial";

    private static final String CONNECT_SUCCESS = "Connect Success";

    private static final String TRANS_IS_NULL = "speechTranslation is null";

    /**
     * Maps each of the four codes to itself. It is read only for the init log line, which falls
     * back to "zh-CN" when the source language is none of them.
     */
    private static final Map<String, String> LANG_MAPPING = new HashMap<String, String>() {
        {
            put(TranslateAbilityConstants.TRANSLATE_CHINESE, TranslateAbilityConstants.TRANSLATE_CHINESE);
            put(TranslateAbilityConstants.TRANSLATE_ENGLISH, TranslateAbilityConstants.TRANSLATE_ENGLISH);
            put(TranslateAbilityConstants.TRANSLATE_JAPANESE, TranslateAbilityConstants.TRANSLATE_JAPANESE);
            put(TranslateAbilityConstants.TRANSLATE_KOREAN, TranslateAbilityConstants.TRANSLATE_KOREAN);
        }
    };

    /**
     * Identity hash of the listener whose connection last succeeded, shared across instances. A
     * value of 0 means no live connection, and then onError accepts errors from any listener.
     */
    private static int currentClientHashcode;

    private SpeechTranslation speechTranslation;

    private AbilityCallback mAbilityCallback;

    private CaptionParams captionParams;

    private String sourceLang = "";

    /**
     * Cleared after the first non-empty partial target text, so each instance reports recognition
     * success at most once.
     */
    private boolean isFirstTranslate = true;

    /**
     * Installed by destroy so events that arrive after teardown do not reach the caller. Its
     * methods only log, except onError, which still raises a SERVICE_ERROR through
     * CloudServiceObserver.
     */
    private AbilityCallback pseudoCallback = new AbilityCallback() {
        @Override
        public void onInit() {
            MvLog.info(TAG, "pseudoCallback onInit");
        }

        @Override
        public void onPartialResult(String dst, String src, int audioSource) {
            MvLog.warn(TAG, "pseudoCallback onPartialResult");
        }

        @Override
        public void onResult(String dst, String src, int audioSource) {
            MvLog.warn(TAG, "pseudoCallback onResult");
        }

        @Override
        public void onError(ErrorType errorType, String msg) {
            MvLog.warn(TAG, "pseudoCallback onError");
            CloudServiceObserver.getInstance().notifyError(AbilityCallback.ErrorType.SERVICE_ERROR, null);
        }

        @Override
        public void onTranslateResult(String src, String dst, String flexibleText, boolean updateText) {
        }
    };

    /**
     * Static, so an init on any instance resets it for all of them. It is volatile so the value
     * the listener sets is seen by threads calling recognize.
     */
    private static volatile boolean isPrepared = false;

    @Override
    public void init(CaptionParams captionParams, AbilityCallback callback) {
        MvLog.info(TAG, "init");
        this.captionParams = captionParams;
        this.mAbilityCallback = callback;
        this.sourceLang = captionParams.getSrcLang();
        // Makes recognize drop audio until the new session reports a connect success.
        isPrepared = false;
        MvLog.info(TAG, "srcLanguage: "
                + CaptionUtil.getSecurityLanguageTypeForLog(
                        LANG_MAPPING.getOrDefault(this.captionParams.getSrcLang(), "zh-CN")));
        // Only creates the session; it is not started until prepareRecognize.
        speechTranslation = VoiceKit.getInstance().createSpeechTranslation(new Bundle());
    }

    @Override
    public void prepareRecognize(Intent intent) {
        MvLog.info(TAG, "prepareRecognize");
        // The session is null only after destroy. In that case the intent's "lang" extra,
        // defaulting to "zh-CN", replaces the source language set by init; otherwise the intent is
        // ignored.
        if (speechTranslation == null) {
            if (intent != null && intent.hasExtra("lang") && intent.getExtras() != null) {
                this.sourceLang = intent.getExtras().getString("lang", "zh-CN");
                MvLog.info(TAG, "sourceLang " + this.sourceLang);
            }
            speechTranslation = VoiceKit.getInstance().createSpeechTranslation(new Bundle());
        }
        MvLog.info(TAG, "prepare： " + isPrepared);
        // isPrepared turns true only on connect success, so a repeated call before that starts the
        // session again, each time with a new listener.
        if (!isPrepared) {
            initWebSocket();
        }
    }

    private void initWebSocket() {
        try {
            createWebSocket();
        } catch (InstantiationException e) {
            // Reported with a fixed message; isPrepared stays false, so later audio is dropped.
            mAbilityCallback.onError(AbilityCallback.ErrorType.ENGINE_INIT_FAILED, "init websocket failed: ");
            MvLog.error(TAG, "Error instance occurred while init websocket");
        }
    }

    /**
     * Describes 16-bit, single-channel, uncompressed PCM at 16000 Hz. The target language is
     * always zh-CN, so English source speech (en-GB) yields Chinese dst text.
     */
    private SpeechTranslateRequest getDefaultTranslateRequest() {
        MvLog.debug(TAG, "getDefaultTranslateRequest");
        SpeechTranslateRequest.AudioFormatBean audioFormat = new SpeechTranslateRequest.AudioFormatBean();
        audioFormat.setBitRate(BIT_RATE_16);
        audioFormat.setChannel(CHANNEL);
        audioFormat.setCompress(COMPRESS_RAW);
        audioFormat.setSampleRate(SAMPLE_RATE_16K);
        audioFormat.setFormat(FORMAT_PCM);
        MvLog.info(TAG, "sourceLang: " + sourceLang);
        SpeechTranslateRequest speechTranslateRequest = new SpeechTranslateRequest();
        speechTranslateRequest.setAudioFormat(audioFormat);
        speechTranslateRequest.setDstLanguage(TranslateAbilityConstants.TRANSLATE_CHINESE);
        speechTranslateRequest.setSrcLanguage(sourceLang);
        return speechTranslateRequest;
    }

    private void createWebSocket() throws InstantiationException {
        MvLog.info(TAG, "createWebSocket");
        SpeechTranslateRequest request = getDefaultTranslateRequest();
        Bundle bundle = new Bundle();
        bundle.putInt("auto_type", 0);
        // With no session this only warns: no error callback fires and isPrepared stays false.
        if (speechTranslation == null) {
            MvLog.warn(TAG, TRANS_IS_NULL);
            return;
        }
        // A fresh listener per start gives each connection its own identity hash, which onError
        // compares against currentClientHashcode.
        speechTranslation.start(request, bundle, new MyEventListener());
    }

    @Override
    public void recognize(byte[] bytes) {
        // Audio is dropped while the connection is not yet confirmed, with the same log text as a
        // missing session.
        if (speechTranslation == null || !isPrepared) {
            MvLog.error(TAG, TRANS_IS_NULL);
            return;
        }
        speechTranslation.write(bytes);
    }

    /**
     * An inner class, so it updates the outer instance's callback and state. The unqualified
     * hashCode() inside it is the listener's own hash, not the ability's.
     */
    class MyEventListener implements EventListener<SpeechTranslateResult> {
        @Override
        public void onEvent(SpeechTranslateResult speechTranslateBean) {
            String message = speechTranslateBean.getMessage();
            String dst = speechTranslateBean.getDst();
            String src = speechTranslateBean.getSrc();
            String resultType = speechTranslateBean.getResultType();
            // A connect-success message marks the session prepared and records this listener as
            // current. Other events are routed by result type: "partial" goes to onPartialResult,
            // and any other type goes to onResult.
            if (CONNECT_SUCCESS.equals(message)) {
                mAbilityCallback.onInit();
                isPrepared = true;
                currentClientHashcode = hashCode();
                MvLog.warn(TAG, "createWebSocket currentClientHashcode " + currentClientHashcode);
            } else if (resultType.equals(PARTIAL)) {
                mAbilityCallback.onPartialResult(dst, src, captionParams.getCaptionAudioSource().getAudioSource());
                // For example, a first non-empty partial dst of "你好" reports a length of 2.
                if (isFirstTranslate && dst.length() > 0) {
                    CaptionReportUtil.reportRecognizeSuccess(dst.length());
                    isFirstTranslate = false;
                }
            } else {
                mAbilityCallback.onResult(dst, src, captionParams.getCaptionAudioSource().getAudioSource());
            }
        }

        @Override
        public void onError(int code, String msg) {
            int clientHashcode = hashCode();
            MvLog.warn(TAG, "this hashcode " + clientHashcode + " clientHashcode " + currentClientHashcode);
            // An error is skipped only when a connection is recorded and it belongs to a different
            // listener. When the hash is 0, after a close or destroy or before any connect, every
            // error passes.
            if (currentClientHashcode != 0 && clientHashcode != currentClientHashcode) {
                MvLog.warn(TAG, "old hashcode return, code " + code + " ,msg " + msg);
                return;
            }
            // Code 1000 is logged as a close. It clears the recorded hash without any callback and
            // without destroying the session.
            if (code == 1000) {
                MvLog.info(TAG, "close " + code);
                currentClientHashcode = 0;
                return;
            }
            MvLog.error(TAG, "onError, code " + code + " and " + msg);
            // Codes 1 and 2 become SERVICE_ERROR with no message; every other code becomes
            // ENGINE_INIT_FAILED with the server message. Both branches destroy the session, so
            // later callbacks go to pseudoCallback, and both report error -2.
            if (code == 1 || code == 2) {
                mAbilityCallback.onError(AbilityCallback.ErrorType.SERVICE_ERROR, null);
                destroy();
            } else {
                mAbilityCallback.onError(AbilityCallback.ErrorType.ENGINE_INIT_FAILED, msg);
                destroy();
            }
            CaptionReportUtil.reportError(-2);
        }
    }

    @Override
    public void cancelRecognize() {
        if (speechTranslation != null) {
            speechTranslation.stop();
            isPrepared = false;
        } else {
            MvLog.error(TAG, TRANS_IS_NULL);
        }
    }

    @Override
    public void destroy() {
        MvLog.info(TAG, "destroy");
        if (speechTranslation != null) {
            speechTranslation.stop();
            speechTranslation = null;
            currentClientHashcode = 0;
            isPrepared = false;
            mAbilityCallback = pseudoCallback;
        }
    }
}
