package com.hihonor.magicvoice.wakeup.engine;

/**
 * Audio the wakeup engine hears after a first-stage hit.
 */
public interface BufferListener {
    void onStartAudio();

    void onStopAudio();

    void onBuffer(byte[] data, boolean isEnd);
}
