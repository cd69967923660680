/*
 * Wraps the VoiceKit speech synthesizer for captions. The constructor initialises VoiceKit,
 * creates one synthesizer and tells the listener when it is ready. After that, textToSpeak sends
 * each text with a bundle built from the caller's intent extras and turns that request's events
 * into start, complete and error calls on the same listener. cancel, isSpeaking and destroy act on
 * that same synthesizer and do nothing while it is null.
 */
package com.hihonor.magicvoice.caption.logic.ability.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.voicekit.VoiceKit;
import com.hihonor.magicvoice.caption.report.CaptionReportUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.tts.TtsListenerInterface;

import java.util.Optional;

/**
 * tts能力接入封装
 *
 */
public class CaptionTtsAbility {
    private static final String TAG = "CaptionTtsAbility";

    private static final String TTS_END = "1";

    private Context context;

    private TtsListenerInterface ttsListener;

    private SpeechSynthesizer mSpeech;

    public CaptionTtsAbility(Context context, TtsListenerInterface ttsListener) {
        MvLog.info(TAG, "tts init");
        this.context = context;

        this.ttsListener = ttsListener;

        // VoiceKit is initialised with a null second argument and an empty callback, so its result
        // is not used; the synthesizer is created right after from the same singleton.
        VoiceKit.getInstance().init(this.context, null, (cmd, rst) -> {
        });

        this.mSpeech = VoiceKit.getInstance().createSpeechSynthesizer(null);

        // onInit reaches the listener only when the code is 0; any other code is dropped, so a
        // failed init gives the listener no callback at all.
        this.mSpeech.init(this.context, (int code) -> {
            if (code == 0) {
                MvLog.info(TAG, "tts init success");
                this.ttsListener.onInit();
            }
        }, false);
    }

    /**
     * 初始化
     */
    protected void prepare() {
        MvLog.info(TAG, "tts prepare");
    }

    /**
     * text must be non-null because its length is logged before anything else. The usage report
     * runs once the request is handed over, not when playback ends.
     */
    public void textToSpeak(String text, String utteranceId, Intent intent,
            String language) {
        MvLog.debug(TAG, "tts textToSpeak: voice kit speak " + text.length() + ", "
            + "inUtteranceId:" + utteranceId);

        if (mSpeech == null) {
            MvLog.error(TAG, "tts not initialized");
            return;
        }

        Bundle bundle = createBundle(utteranceId, intent);
        MvLog.info(TAG, "textToSpeak = " + bundle);

        SpeechSynthesizerRequest speechSynthesizerRequest = new SpeechSynthesizerRequest();
        speechSynthesizerRequest.setText(text);
        speechSynthesizerRequest.setLanguage(language);
        // A one-element array lets the anonymous listener change a flag owned by this request
        // alone. The first result with code "0" fires onTtsStart and later "0" results are
        // skipped; code "1" fires onTtsComplete and other codes are ignored.
        final boolean[] isStarts = {false};
        mSpeech.speak(speechSynthesizerRequest, bundle, new EventListener<SpeechSynthesizerResult>() {
            @Override
            public void onEvent(SpeechSynthesizerResult result) {
                if (result == null) {
                    return;
                }
                if ("0".equals(result.getCode()) && !isStarts[0]) {
                    MvLog.info(TAG, "textToSpeak onStart" + result.getId());
                    isStarts[0] = true;
                    Optional.ofNullable(ttsListener)
                            .ifPresent(tl -> tl.onTtsStart(result.getId()));
                } else if (TTS_END.equals(result.getCode())) {
                    MvLog.info(TAG, "textToSpeak onEnd" + result.getId());
                    Optional.ofNullable(ttsListener)
                            .ifPresent(tl -> tl.onTtsComplete(result.getId()));
                }
            }

            @Override
            public void onError(int code, String json) {
                // The error JSON is parsed to get the message and id. If it does not parse, the
                // raw JSON goes out as the message with an empty id; a null parse result sends
                // nothing.
                try {
                    SpeechSynthesizerResult error = new Gson()
                            .fromJson(json, SpeechSynthesizerResult.class);
                    if (error != null) {
                        MvLog.info(TAG, "textToSpeak onError" + error.getId());
                        ttsListener.onTtsError(code, error.getMessage(), error.getId());
                    }
                } catch (JsonSyntaxException e) {
                    Optional.ofNullable(ttsListener)
                            .ifPresent(tl -> tl.onTtsError(code, json, ""));
                }
            }
        });
        CaptionReportUtil.reportUseTts();
    }

    /**
     * Copies the intent extras and removes "recognize_session". utteranceId and auto_play are
     * written last, so they override extras with the same names; with no intent or extras the
     * bundle holds only these two keys.
     */
    private Bundle createBundle(String uId, Intent intent) {
        Bundle sb = new Bundle();
        if (intent != null) {
            Bundle srcBundle = intent.getExtras();
            if (srcBundle != null) {
                sb.putAll(srcBundle);
            }
        }
        if (sb.containsKey("recognize_session")) {
            sb.remove("recognize_session");
        }
        sb.putString("utteranceId", uId);
        sb.putBoolean("auto_play", true);
        return sb;
    }

    public boolean isSpeaking() {
        if (mSpeech != null) {
            return mSpeech.isSpeaking();
        }
        return false;
    }

    public void destroy() {
        MvLog.info(TAG, "textToSpeak destroy");
        if (mSpeech != null) {
            mSpeech.release();
        }
    }

    public void cancel() {
        MvLog.info(TAG, "textToSpeak cancel");
        if (mSpeech != null) {
            mSpeech.cancel();
        }
    }

    protected void reBindTtsService() {
        prepare();
    }

    /**
     * True from construction on, since no method here sets the field to null.
     */
    protected boolean isTtsBind() {
        return mSpeech != null;
    }
}
