/*
 * Common recognizer contract: audio input and stop, plus the request-type key and its three value
 * constants.
 */
package com.hihonor.intelligent.asr.interfaces;

/**
 * ASR基类
 */
public interface BaseSpeechRecognizer {

    String REQ_TYPE = "reqType";
    String REQ_TYPE_START_ASR = "startAsr";
    String REQ_TYPE_END_AUDIO_STREAM = "endAudioStream";
    String REQ_TYPE_CLOSE = "close";

    /**
     * 输入音频
     *
     * @param audioData 音频数据
     */
    void write(byte[] audioData);

    /**
     * 停止识别
     */
    void stop();
}
