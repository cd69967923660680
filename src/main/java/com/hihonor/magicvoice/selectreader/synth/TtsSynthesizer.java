/*
 * Adapts Android TextToSpeech to ISynthesizer. synthInit creates the engine with fixed rate and
 * pitch, registers a progress listener that turns utterance ids back into integer ids and maps
 * each outcome to an ISynthesisCallback call, and sets the audio sample rate from the default
 * engine. synthStart sends each request as the only queued utterance, tagged with its id. A
 * successful init is reported through onSynthInit.
 */
package com.hihonor.magicvoice.selectreader.synth;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.NumberUtils;
import com.hihonor.magicvoice.selectreader.player.AudioConfig;
import com.hihonor.magicvoice.selectreader.report.ReportUtils;

class TtsSynthesizer implements ISynthesizer {
    private static final String TAG = "SynthTts";
    private static final int QUEUE_DESTROY = 2;
    private static final int DEFAULT_VALUE = -1;

    private ISynthesisCallback mCallback;
    private Bundle mParams;
    private TextToSpeech mSpeech;

    @Override
    public void setSynthesisCallback(ISynthesisCallback callback) {
        mCallback = callback;
    }

    /**
     * 初始化引擎
     *
     * @param context 应用上下文
     */
    @Override
    public void synthInit(Context context) {
        mParams = new Bundle();
        // The volume goes into the params bundle that every synthStart passes to speak.
        mParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, DEFAULT_VALUE);

        // TextToSpeech reports init asynchronously to callBackOnInit, so the callback must already
        // be set for the init report to be delivered.
        mSpeech = new TextToSpeech(context, this::callBackOnInit);
        mSpeech.setSpeechRate(1.0f);
        mSpeech.setPitch(1.0f);
        mSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (mCallback != null) {
                    // Integer.parseInt throws on non-numeric text; the ids here come from
                    // String.valueOf in synthStart.
                    mCallback.onSynthStart(Integer.parseInt(utteranceId));
                }
            }

            @Override
            public void onError(String utteranceId) {
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                MvLog.warn(TAG, "onError:" + utteranceId + "=" + errorCode);
                // Service errors go to onSynthError, where SynthController checks for an engine
                // restart; any other code ends the utterance with ERROR_FAIL. Every error is also
                // passed to ReportUtils.
                if (errorCode == TextToSpeech.ERROR_SERVICE) {
                    callbackSynthError(utteranceId, errorCode);
                } else {
                    callbackSynthEnd(utteranceId, ISynthesisCallback.ERROR_FAIL);
                }
                ReportUtils.reportTtsError(String.valueOf(-2));
            }

            @Override
            public void onDone(String utteranceId) {
                callbackSynthEnd(utteranceId, ISynthesisCallback.ERROR_SUCC);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                // A stopped or interrupted utterance ends with ERROR_STOP, so SynthController
                // marks it done but does not cache it.
                callbackSynthEnd(utteranceId, ISynthesisCallback.ERROR_STOP);
            }

            @Override
            public void onAudioAvailable(String utteranceId, byte[] audio) {
                if (mCallback != null) {
                    mCallback.onSynthAudio(Integer.parseInt(utteranceId), audio);
                }
            }
        });
        initRate();
    }

    /**
     * The rate set on AudioConfig depends on the default engine's package name; an unknown engine
     * gets 24000 Hz, the same as the second named one.
     */
    private void initRate() {
        String engine = mSpeech.getDefaultEngine();
        MvLog.info(TAG, "synth engine is " + engine);
        if ("com.iflytek.speechsuite".equals(engine)) {
            // 讯飞引擎采样率设置为16kHz
            AudioConfig.setRate(16000);
        } else if ("com.hihonor.aipluginengine".equals(engine)) {
            // aipluginengine引擎采样率设置为24kHz
            AudioConfig.setRate(24000);
        } else {
            AudioConfig.setRate(24000);
        }
    }

    /**
     * 引擎初始化回调
     *
     * @param status 状态
     */
    private void callBackOnInit(int status) {
        MvLog.info(TAG, "callBackOnInit status = " + status);
        // A failed init is only logged, so no re-synthesis follows.
        if (mCallback != null && status == TextToSpeech.SUCCESS) {
            mCallback.onSynthInit();
        }
    }

    private void callbackSynthEnd(String utteranceId, int state) {
        ISynthesisCallback callback = mCallback;
        if (callback != null) {
            // DEFAULT_VALUE is passed as the fallback id for utterance ids that do not parse.
            callback.onSynthEnd(NumberUtils.parseInt(utteranceId, DEFAULT_VALUE), state);
        }
    }

    private void callbackSynthError(String utteranceId, int errorCode) {
        ISynthesisCallback callback = mCallback;
        if (callback != null) {
            MvLog.debug(TAG, "mCallback onError");
            callback.onSynthError(utteranceId, errorCode);
        }
    }

    /**
     * 合成请求
     *
     * @param id id
     * @param text 文本
     */
    @Override
    public void synthStart(int id, String text) {
        // QUEUE_FLUSH drops any queued or playing utterance, so only the latest request runs. The
        // id string becomes the utterance id that the callbacks echo back.
        mSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, mParams, String.valueOf(id));
    }

    /**
     * 停止合成
     *
     * @param immediate 立即
     */
    @Override
    public void synthStop(boolean immediate) {
        // An immediate stop first queues empty text with the QUEUE_DESTROY mode, then calls the
        // normal stop.
        if (immediate) {
            mSpeech.speak("", QUEUE_DESTROY, null);
        }
        mSpeech.stop();
    }

    /** 停止并且销毁合成 */
    @Override
    public void synthRelease() {
        // After shutdown this TextToSpeech instance cannot be used again; SynthController clears
        // its reference in release.
        mSpeech.stop();
        mSpeech.shutdown();
    }
}
