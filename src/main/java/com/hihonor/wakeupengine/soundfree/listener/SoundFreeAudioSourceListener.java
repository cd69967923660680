package com.hihonor.wakeupengine.soundfree.listener;

/**
 * Receives recording start and stop, each captured buffer, and the error code when recording fails
 * to start.
 */
public interface SoundFreeAudioSourceListener {
    /**
     * 启动录音
     */
    void onStart();

    /**
     * 停止录音
     */
    void onStop();

    /**
     * @param data         buffer
     * @param isLastBuffer isLastBuffer
     */
    void onBuffer(byte[] data, boolean isLastBuffer);

    /**
     * 启动录音失败
     *
     * @param errorCode 错误码
     */
    void onError(int errorCode);
}
