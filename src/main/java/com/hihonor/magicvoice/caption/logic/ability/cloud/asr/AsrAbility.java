/*
 * Streams raw audio to the VoiceKit cloud speech recognizer and relays its results to an
 * AbilityCallback. init stores the parameters and callback and creates the recognizer;
 * prepareRecognize opens a session. recognize forwards audio only after the session's listener has
 * seen the connect-success message. Preparation state and the identity of the current listener are
 * static, so every instance shares them. On errors and in destroy, the recognizer is closed and
 * the callback swapped for a placeholder; a later prepareRecognize creates a new recognizer.
 */
package com.hihonor.magicvoice.caption.logic.ability.cloud.asr;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.magicvoice.caption.logic.CaptionParams;
import com.hihonor.magicvoice.caption.logic.ability.AbilityCallback;
import com.hihonor.magicvoice.caption.logic.ability.AbilityInterface;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.status.CloudServiceObserver;
import com.hihonor.magicvoice.caption.utils.CaptionUtil;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * WSS
 */
public class AsrAbility implements AbilityInterface {
    private static final String TAG = "AsrAbility";

    private static final int SAMPLE_RATE_16K = 16000;

    private static final String CONNECT_SUCCESS = "Connect Success";

    private static final int BIT_RATE_16 = 16;

    private static final int CHANNEL = 1;

    private static final String COMPRESS_RAW = "raw";

    private static final String FORMAT_PCM = "pcm";

    private static final String FINAL = "final";

    /**
     * Static and volatile: set only by a listener on connect success, cleared by init,
     * cancelRecognize and destroy; recognize checks it before writing.
     */
    private static volatile boolean isPrepared;

    private AbilityCallback mAbilityCallback;

    private String sourceLang = "zh-CN";

    private volatile SpeechRecognizer speechRecognizer;

    private CaptionParams captionParams;

    /**
     * hashCode of the listener whose session last connected; 0 means none, and then errors from
     * any listener are handled.
     */
    private static int currentClientHashcode = 0;

    /**
     * Lets only the first non-empty partial result of this instance be reported; init does not
     * reset it.
     */
    private boolean isFirstRecognize = true;

    @Override
    public void init(CaptionParams params, AbilityCallback abilityCallback) {
        MvLog.info(TAG, "init");
        captionParams = params;
        mAbilityCallback = abilityCallback;
        // params must be non-null here. Its language is what the request sends, unless
        // prepareRecognize replaces it after a destroy.
        sourceLang = params.getSrcLang();
        isPrepared = false;
        MvLog.info(TAG, "isPrepared： " + isPrepared + "and sourceLang: " +
            CaptionUtil.getSecurityLanguageTypeForLog(sourceLang));
        speechRecognizer = VoiceKit.getInstance().createSpeechRecognizer(new Bundle());
    }

    /*
     * websocket初始化
     */
    private void initWebSocket() {
        try {
            createWebSocket();
        } catch (InstantiationException e) {
            mAbilityCallback.onError(AbilityCallback.ErrorType.ENGINE_INIT_FAILED, "init websocket failed");
            MvLog.error(TAG, "Error instance occurred while init websocket");
        }
    }

    @Override
    public void destroy() {
        // Does nothing if already destroyed. Otherwise it clears the shared state and swaps in
        // pseudoCallback, so events arriving after the close reach the placeholder until init sets
        // a new callback.
        if (speechRecognizer != null) {
            MvLog.info(TAG, "in destroy");
            speechRecognizer.close();
            speechRecognizer = null;
            currentClientHashcode = 0;
            isPrepared = false;
            mAbilityCallback = pseudoCallback;
        }
    }

    @Override
    public void prepareRecognize(Intent intent) {
        MvLog.info(TAG, "prepareRecognize");
        if (speechRecognizer == null) {
            // The "lang" extra is read only when the recognizer was destroyed and must be
            // recreated; with a live recognizer the intent is ignored.
            if (intent != null && intent.hasExtra("lang") && intent.getExtras() != null) {
                sourceLang = intent.getExtras().getString("lang", "zh-CN");
                MvLog.debug(TAG, "sourceLang is " + sourceLang);
            }

            speechRecognizer = VoiceKit.getInstance().createSpeechRecognizer(new Bundle());
        }
        MvLog.info(TAG, "prepare： " + isPrepared);
        // A connected session is reused; otherwise a new one starts, and recognize keeps dropping
        // audio until it connects.
        if (!isPrepared) {
            initWebSocket();
        }
    }

    @Override
    public void recognize(byte[] bytes) {
        // Audio written before connect success or after a cancel is dropped and only logged.
        if (speechRecognizer != null && isPrepared) {
            speechRecognizer.write(bytes);
        } else {
            MvLog.warn(TAG, "speechRecognizer start is not completed");
        }
    }

    @Override
    public void cancelRecognize() {
        if (speechRecognizer == null) {
            MvLog.error(TAG, "speechRecognizer is null");
            return;
        }
        speechRecognizer.stop();
        // Clearing the flag makes the next prepareRecognize start a fresh session.
        isPrepared = false;
    }

    private SpeechRecognizerRequest getDefaultRecognizerRequest() {
        MvLog.info(TAG, "getDefaultRecognizerRequest");
        // The request describes the audio as 16 kHz, 16-bit, mono, uncompressed PCM, so bytes
        // passed to recognize are expected in that format.
        SpeechRecognizerRequest.AudioFormatBean audioFormatBean = new SpeechRecognizerRequest.AudioFormatBean();
        audioFormatBean.setBitRate(BIT_RATE_16);
        audioFormatBean.setChannel(CHANNEL);
        audioFormatBean.setCompress(COMPRESS_RAW);
        audioFormatBean.setSampleRate(SAMPLE_RATE_16K);
        audioFormatBean.setFormat(FORMAT_PCM);
        SpeechRecognizerRequest speechRecognizerRequest = new SpeechRecognizerRequest();
        speechRecognizerRequest.setAudioFormat(audioFormatBean);
        MvLog.debug(TAG, "sourceLang is " + sourceLang);
        speechRecognizerRequest.setLanguage(sourceLang);
        // Data saving is disallowed, and the endpoint country is fixed to "CN" whatever the source
        // language.
        speechRecognizerRequest.setAllowSaveData(false);
        speechRecognizerRequest.setBusinessId("com.hihonor.magicvoice.caption");
        Endpoint endpoint = new Endpoint();
        endpoint.setCountryCode("CN");
        speechRecognizerRequest.setEndpoint(endpoint);
        return speechRecognizerRequest;
    }

    private void createWebSocket() throws InstantiationException {
        MvLog.debug(TAG, "createWebSocket");

        SpeechRecognizerRequest speechRecognizerRequest = getDefaultRecognizerRequest();
        Bundle bundle = new Bundle();
        bundle.putInt("auto_type", 0);

        if (speechRecognizer == null) {
            MvLog.warn(TAG, "speechRecognizer is null");
            return;
        }

        // Each session gets its own listener, whose hashCode tells its events apart from those of
        // older sessions.
        speechRecognizer.start(speechRecognizerRequest, bundle, new MyEventListener());
    }

    class MyEventListener implements EventListener<SpeechRecognizerResult> {
        @Override
        public void onEvent(SpeechRecognizerResult event) {
            String text = event.getText();
            // Connect success marks the session ready and records this listener as current. A
            // "final" result type goes to onResult and anything else to onPartialResult, both with
            // no translation and tagged with the audio source.
            if (CONNECT_SUCCESS.equals(event.getMessage())) {
                // 创建引擎成功的回调
                mAbilityCallback.onInit();
                isPrepared = true;
                currentClientHashcode = hashCode();
                MvLog.warn(TAG, "createWebSocket currentClientHashcode " + currentClientHashcode);
            } else if (FINAL.equals(event.getResultType())) {
                mAbilityCallback.onResult(text, null, captionParams.getCaptionAudioSource().getAudioSource());
            } else {
                // 返回的中间结果
                mAbilityCallback.onPartialResult(text, null, captionParams.getCaptionAudioSource().getAudioSource());
                // Example: partial results "" then "ni hao" report length 6 once; later results
                // report nothing.
                if (isFirstRecognize && text.length() > 0) {
                    CaptionReportUtil.reportRecognizeSuccess(text.length());
                    isFirstRecognize = false;
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            int hashcode = hashCode();
            MvLog.warn(TAG, "this hashcode " + hashcode + " clientHashcode " + currentClientHashcode);
            // Errors from an older listener are ignored while another session is current, so a
            // late error from a closed socket cannot destroy the new one.
            if (currentClientHashcode != 0 && hashcode != currentClientHashcode) {
                MvLog.warn(TAG, "old hashcode return, code " + code + " ,msg " + message);
                return;
            }
            // Code 1000 is treated as a normal close: only the current-listener mark is cleared,
            // and no callback runs.
            if (code == 1000) {
                MvLog.info(TAG, "close " + code);
                currentClientHashcode = 0;
            } else {
                MvLog.error(TAG, "onError, code " + code + " and " + message);
                // Codes 1 and 2 report SERVICE_ERROR without a message, and other codes report
                // ENGINE_INIT_FAILED with it; both paths destroy the recognizer and then report
                // error -2.
                switch (code) {
                        case 1:
                        case 2:
                            mAbilityCallback.onError(AbilityCallback.ErrorType.SERVICE_ERROR, null);
                            // 释放资源下次重新创建
                            destroy();
                            break;
                        default:
                            mAbilityCallback.onError(AbilityCallback.ErrorType.ENGINE_INIT_FAILED, message);
                            destroy();
                            break;
                    }
                CaptionReportUtil.reportError(-2);
            }
        }
    }

    /**
     * Used after destroy: it only logs, except onError, which passes SERVICE_ERROR to the
     * CloudServiceObserver instance whatever error came in.
     */
    private AbilityCallback pseudoCallback = new AbilityCallback() {
        @Override
        public void onInit() {
            MvLog.info(TAG, "pseudoCallback onInit");
        }

        @Override
        public void onPartialResult(String text, String translateText, int audioSource) {
            MvLog.warn(TAG, "pseudoCallback onPartialResult");
        }

        @Override
        public void onResult(String text, String translateText, int audioSource) {
            MvLog.warn(TAG, "pseudoCallback onResult");
        }

        @Override
        public void onError(ErrorType type, String service) {
            MvLog.warn(TAG, "pseudoCallback onError");
            CloudServiceObserver.getInstance().notifyError(ErrorType.SERVICE_ERROR, null);
        }

        @Override
        public void onTranslateResult(String sourceText, String targetText, String transceive, boolean isFinal) {
            // 不做任何处理
        }
    };
}
