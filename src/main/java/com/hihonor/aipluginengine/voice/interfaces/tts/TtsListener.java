package com.hihonor.aipluginengine.voice.interfaces.tts;

import com.hihonor.aipluginengine.voice.remote.tts.SpeechSynthesizerResult;

/**
 * Events of the on-device plugin TTS.
 */
public interface TtsListener {
    void onInited();

    void onInitError(int errcode, String msg);

    void onSpeak(SpeechSynthesizerResult result);

    void onSpeakError(SpeechSynthesizerResult result);

    void onSpeakEnd(SpeechSynthesizerResult result);

    void onDeleted();

    void onDeleteError(int errcode, String msg);
}
