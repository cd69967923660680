package com.hihonor.aipluginengine.voice.interfaces.asr;

import com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult;

/**
 * Events of on-device speech recognition.
 */
public interface SpeechRecognizerListener {
    void onInited();

    void onRmsChanged(SpeechRecognizerResult speechRecognizerResult);

    void onResult(SpeechRecognizerResult speechRecognizerResult);

    void onPartialResult(SpeechRecognizerResult speechRecognizerResult);

    void onError(int code, String errMsg);

    void onStart();

    void onSpeechStart();

    void onSpeechEnd();
}
