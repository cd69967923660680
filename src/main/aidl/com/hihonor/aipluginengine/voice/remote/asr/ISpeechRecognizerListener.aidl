package com.hihonor.aipluginengine.voice.remote.asr;

import com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult;

interface ISpeechRecognizerListener {
    void onInited();

    void onStart();

    void onSpeechStart();

    void onRmsChanged(in SpeechRecognizerResult result);

    void onPartialResult(in SpeechRecognizerResult result);

    void onResult(in SpeechRecognizerResult result);

    void onSpeechEnd();

    void onError(int code, String errMsg);
}
