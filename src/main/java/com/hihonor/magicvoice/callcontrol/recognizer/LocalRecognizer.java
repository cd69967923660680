/*
 * Drives an on-device speech recognition engine for call scenes. Each instance picks an engine at
 * construction and initialises it with model and lexicon paths. Every start cancels any running
 * session and then starts a new one with the scene type, an AEC flag and the current ring volume.
 * Engine callbacks reach the inner listener, which sets the audio source parameter after a
 * successful init and forwards init, result and error events to mListener. Each result is followed
 * at once by onEnd.
 */
package com.hihonor.magicvoice.callcontrol.recognizer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.asr.jni.IncomingCall;
import com.hihonor.asr.recognizer.AsrEngineListener;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 来电本地识别
 *
 */
public class LocalRecognizer implements Recognizer {

    private static final String TAG = "LocalRecognizer";

    /**
     * These fixed device paths are sent to the engine in the init JSON.
     */
    private static final String RES_PATH = "/product_h/region_comm/china/asr/voice_model/asr/res/";
    private static final String LEXICON_PATH =
            "/product_h/region_comm/china/asr/voice_model/asr/lexicon/";

    private RecognitionListener mListener;

    /**
     * Only assigned here in the shown code, this value is sent to the engine as the audio source
     * type in onInit.
     */
    private String mSourceType = SpeechConstant.AUDIO_SOURCE_TYPE_RECORDER;

    private AsrEngineListener mAsrEngineListener = new LocalAsrEngineListener();
    /**
     * The engine is chosen during field initialisation, before the constructor body runs.
     */
    private IncomingCall mAsrEngine = createAsrEngine();

    /**
     * 构造方法
     */
    public LocalRecognizer() {
        MvLog.debug(TAG, "LocalRecognizer construct");
    }

    /**
     * An engine the platform registers (META-INF/services) replaces the one on the native libraries.
     */
    private static IncomingCall createAsrEngine() {
        List<IncomingCall> engines = VoiceSpiServiceLoader.getInstance().loadSpiSerivces(IncomingCall.class);
        // When several engines are registered, the first one returned is used; with none, the
        // default IncomingCall is built.
        if (!engines.isEmpty()) {
            MvLog.info(TAG, "platform asr engine: " + engines.get(0).getClass().getName());
            return engines.get(0);
        }
        return new IncomingCall();
    }

    @Override
    public void initRecognitionEngine(RecognitionListener listener) {
        MvLog.debug(TAG, "initRecognitionEngine");
        // The listener is stored before initEngine so that the onInit callback can reach it.
        setListener(listener);
        // If building the init JSON failed, an empty string is passed here.
        mAsrEngine.initEngine(mAsrEngineListener, generateInitJson());
    }

    /**
     * 重置asr引擎内部状态
     */
    public void resetAsrEngine() {
        MvLog.debug(TAG, "resetAsrEngine");
        mAsrEngine.cancelRecognize();
    }

    @Override
    public void startRecognize(int changText) {
        MvLog.debug(TAG, "startRecognize");
        // Cancelling first keeps a previous session from overlapping the new one.
        resetAsrEngine();
        mAsrEngine.startRecognize(getStartListeningJson(changText));
    }

    @Override
    public void stopRecognize() {
        MvLog.debug(TAG, "stopRecognize");
        mAsrEngine.cancelRecognize();
    }

    @Override
    public void destroy() {
        MvLog.debug(TAG, "destroy");
        mAsrEngine.destroyEngine();
    }

    @Override
    public void setListener(RecognitionListener listener) {
        mListener = listener;
    }

    private String generateInitJson() {
        MvLog.debug(TAG, "generateInitJson");
        String jsonStringInit = "";

        try {
            JSONObject jsonInitArgs = new JSONObject();
            // Yields {"res_path":RES_PATH,"lexicon_path":LEXICON_PATH}.
            jsonInitArgs.put(SpeechConstant.ARG_SET_RES_PATH, RES_PATH);
            jsonInitArgs.put(SpeechConstant.ARG_SET_LEXICON_PATH, LEXICON_PATH);

            jsonStringInit = jsonInitArgs.toString();
            MvLog.info(TAG, "init engine json : " + jsonStringInit);
        } catch (JSONException e) {
            MvLog.error(TAG, "generate init jsonString failed.");
        }

        return jsonStringInit;
    }

    private String getStartListeningJson(final int changText) {
        MvLog.debug(TAG, "getStartListeningJson:" + changText);
        // Stays null if building the JSON fails, and startRecognize then receives null.
        String jsonStringStartRecognize = null;

        try {
            JSONObject jsonStartRecognize = new JSONObject();
            jsonStartRecognize.put(SpeechConstant.ARG_SET_SCENARIO_TYPE, changText);
            // "aec_enable" is always 1, whether or not tryToOpenAec managed to set the audio
            // parameter.
            jsonStartRecognize.put(SpeechConstant.AEC_ENABLE, 1);

            Object object = IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
            if (object instanceof AudioManager) {
                AudioManager audioManager = (AudioManager) object;
                // The ring stream volume is sent as a string, e.g.
                // {"scenario_type":1,"aec_enable":1,"system_vol":"5"}. If AudioManager is
                // unavailable, the "system_vol" key is simply left out.
                int systemVol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                jsonStartRecognize.put(SpeechConstant.SYSTEM_VOL, String.valueOf(systemVol));
            } else {
                MvLog.error(TAG, "getEngineParams::Can't get AudioManager instance");
            }

            jsonStringStartRecognize = jsonStartRecognize.toString();
            MvLog.info(TAG, "incoming call start recognize, json param " + jsonStringStartRecognize);
        } catch (JSONException e) {
            MvLog.error(TAG, "generate jsonStringStartRecognize failed.");
        }

        return jsonStringStartRecognize;
    }

    private String getEngineParams() {
        MvLog.debug(TAG, "getEngineParams");
        JSONObject jsonArgs = new JSONObject();

        try {
            // Produces {"audio_source_type":"recorder"}; on failure the empty object still
            // serialises to "{}".
            jsonArgs.put(SpeechConstant.ARG_SET_AUDIO_SOURCE_TYPE, mSourceType);

            MvLog.info(TAG, "getEngineParams json:" + jsonArgs.toString());
        } catch (JSONException e) {
            MvLog.error(TAG, "JSONException");
        }

        return jsonArgs.toString();
    }

    /**
     * 内部类
     *
     * 内部类复写AsrEngineListener的回调并判断
     */
    private class LocalAsrEngineListener implements AsrEngineListener {

        @Override
        public void onInit(final boolean isSuccess, final int errCode) {
            MvLog.error(TAG, "onInit: isSuccess " + isSuccess + ", errCode = " + errCode);
            // 引擎初始化成功后, 调用setParam接口,设置本次控制语音交互需要使用的参数
            if (isSuccess) {
                // Engine parameters are set only after a successful init; a failed init is just
                // logged, and the listener is not told.
                if (mAsrEngine != null) {
                    mAsrEngine.setParameter(getEngineParams());
                }

                if (mListener != null) {
                    mListener.onInit();
                }
            }
        }

        @Override
        public void onRecordStart() {
            MvLog.debug(TAG, "onRecordStart");
        }

        @Override
        public void onSpeechStart() {
            MvLog.debug(TAG, "onSpeechStart");
        }

        @Override
        public void onBuffer(byte[] pcmData) {
            MvLog.debug(TAG, "onBuffer");
        }

        @Override
        public void onRMSChanged(int volum) {
            MvLog.debug(TAG, "onRMSChanged:" + volum);
        }

        @Override
        public void onPartialResult(String s) {
            MvLog.debug(TAG, "onPartialResult:" + s);
        }

        @Override
        public void onSpeechStop() {
            MvLog.debug(TAG, "onSpeechStop");
        }

        @Override
        public void onRecordStop() {
            MvLog.debug(TAG, "onRecordStop");
        }

        @Override
        public void onResult(String result) {
            MvLog.debug(TAG, "onResult:" + result);
            // Every final result is followed by onEnd with an empty Intent, closing the session
            // for the listener.
            if (mListener != null) {
                mListener.onResult(result);
                mListener.onEnd(new Intent());
            }
        }

        @Override
        public void onRecognizeComplete() {
            MvLog.debug(TAG, "onRecognizeComplete");
        }

        @Override
        public void onError(int errCode) {
            // Only the single-argument onError is ever called from here.
            if (mListener != null) {
                mListener.onError(errCode);
            }
        }

        @Override
        public void onLexiconUpdated(final boolean isSuccess, final int errorCode) {
        }
    }
}
