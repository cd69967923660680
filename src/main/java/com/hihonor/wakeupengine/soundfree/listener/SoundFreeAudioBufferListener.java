package com.hihonor.wakeupengine.soundfree.listener;

/**
 * SoundFreeAudioBufferListener
 */
public interface SoundFreeAudioBufferListener {
    /**
     * start audio
     */
    void onStartAudio();

    /**
     * stop audio
     */
    void onStopAudio();

    /**
     * buffer data
     *
     * @param data         byte[]
     * @param isLastBuffer isLastBuffer
     */
    void onBuffer(byte[] data, boolean isLastBuffer);
}
