package com.hihonor.magicvoice.wakeup.engine;

/**
 * Input volume while enrolling, as a level or as the raw audio.
 */
public interface VolumeChangeListener {
    void onVolume(int volumeLevel);

    void onVolume(byte[] volume);
}
