/*
 * Declares what a free-wakeup engine wrapper offers: engine initialisation, parameter setters that
 * return an int status, listener registration, recording start and stop, teardown, and optional
 * cached IMU bytes.
 */
package com.hihonor.magicvoice.wakeup.soundfree;

import com.hihonor.wakeupengine.soundfree.listener.SoundFreeAudioBufferListener;
import com.hihonor.wakeupengine.soundfree.listener.SoundFreeSecondaryWakeupListener;

import java.util.Optional;

/**
 * 用以封装wakeup engine接口.
 */
public interface FreeWakeupEngineInterface {
    void initFreeWakeupEngine(int sessionId);

    int setPackageParameter(byte[] buffer);

    int setParameter(String args);

    int setVprParameter(String args);

    void setSoundFreeSecondaryWakeupListener(SoundFreeSecondaryWakeupListener listener);

    void setSoundFreeAudioBufferListener(SoundFreeAudioBufferListener listener);

    void startRecord(int sessionId);

    void stopRecord(int sessionId);

    void destroy();

    Optional<byte[]> getImuData();
}
