package com.hihonor.aipluginengine.voice.remote.asr;

import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizerListener;

interface ISpeechRecognizer {
    void init(in Map params, ISpeechRecognizerListener listener);

    void startRecognize(in Map params);

    void writeAudio(in byte[] data, int offset, int length);

    void stopRecognize();

    void cancelRecognize();

    void destroy();
}
