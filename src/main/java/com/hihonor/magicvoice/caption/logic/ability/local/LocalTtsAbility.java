/*
 * Wraps Android TextToSpeech bound to a fixed engine package. The constructor creates it and
 * forwards init completion to a TtsListenerInterface. textToSpeak speaks text, and stop,
 * isSpeaking and destroy delegate to the engine. Progress callbacks only log, except utterance
 * errors, which are reported as -3.
 */
package com.hihonor.magicvoice.caption.logic.ability.local;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.tts.TtsListenerInterface;

/**
 * Tts的抽象接口 整合成Ability
 *
 */
public class LocalTtsAbility {
    private static final String TAG = "LocalTtsAbility";

    private static final String TTS_ENGINE = "com.hihonor.aipluginengine";

    private Context mContext;

    private TextToSpeech mTextToSpeech;

    private TtsListenerInterface mTtsListener;

    /**
     * A null context returns early, leaving all fields null. After that textToSpeak logs and
     * returns, isSpeaking returns false, and stop and destroy do nothing.
     */
    public LocalTtsAbility(Context context, TtsListenerInterface ttsListener) {
        MvLog.info(TAG, "LocalTtsAbility");
        if (context == null) {
            MvLog.warn(TAG, "context is null");
            return;
        }
        mContext = context;
        mTtsListener = ttsListener;
        init(context);
    }

    private void init(Context context) {
        MvLog.info(TAG, "start to init LocalTts");
        // The listener's onInit is called whatever the status is, so it also runs when engine
        // setup failed.
        mTextToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                MvLog.info(TAG, "onInit: " + status);
                mTtsListener.onInit();
            }
        }, TTS_ENGINE);
        // Registered right after construction, before init completion is reported.
        mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                MvLog.debug(TAG, "onStart " + utteranceId);
            }

            @Override
            public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
                super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
                MvLog.debug(TAG, "sampleRateInHz: "
                        + sampleRateInHz
                        + " audioFormat: "
                        + audioFormat
                        + " channelCount: "
                        + channelCount);
            }

            @Override
            public void onDone(String utteranceId) {
                MvLog.debug(TAG, "onDone " + utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                MvLog.debug(TAG, "onError " + utteranceId);
                CaptionReportUtil.reportError(-3);
            }

            @Override
            public void onAudioAvailable(String utteranceId, byte[] audio) {
                MvLog.debug(TAG, "onAudioAvailable " + utteranceId);
            }
        });
    }

    public void stop() {
        MvLog.info(TAG, "enter stop ");
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
        }
    }

    /**
     * Speaks at full volume on the music stream, with a speaker index taken from the "tts_speaker"
     * setting (default 0). QUEUE_FLUSH drops anything playing or queued. The usage report counts
     * every call that reaches speak, whatever speak returns.
     */
    public void textToSpeak(String txt, String utteranceId, Intent ttsIntent) {
        MvLog.info(TAG, "enter textToSpeak ");
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
        // "speaker" is not one of the TextToSpeech.Engine parameter constants; it travels to the
        // engine in the same params Bundle.
        params.putInt("speaker",
                CaptionKeyUtils.getInt("tts_speaker", 0));

        if (mTextToSpeech == null) {
            MvLog.error(TAG, "mTextToSpeech is null ");
            return;
        }
        mTextToSpeech.speak(txt, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
        CaptionReportUtil.reportUseTts();
    }

    public boolean isSpeaking() {
        MvLog.info(TAG, "enter isSpeaking");
        if (mTextToSpeech != null) {
            // Returns false when construction skipped the engine because the context was null.
            return mTextToSpeech.isSpeaking();
        }
        return false;
    }

    public void destroy() {
        MvLog.info(TAG, "enter destroy");
        if (mTextToSpeech != null) {
            // After shutdown the TextToSpeech instance cannot be used again, and the field is not
            // cleared.
            mTextToSpeech.shutdown();
        }
    }
}
