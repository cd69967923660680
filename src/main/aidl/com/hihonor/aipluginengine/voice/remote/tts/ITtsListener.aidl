package com.hihonor.aipluginengine.voice.remote.tts;

import com.hihonor.aipluginengine.voice.remote.tts.SpeechSynthesizerResult;

interface ITtsListener {
    void onInited();

    void onInitError(int errcode, String msg);

    void onSpeak(in SpeechSynthesizerResult result);

    void onSpeakError(in SpeechSynthesizerResult result);

    void onSpeakEnd(in SpeechSynthesizerResult result);

    void onDeleted();

    void onDeleteError(int errcode, String msg);
}
