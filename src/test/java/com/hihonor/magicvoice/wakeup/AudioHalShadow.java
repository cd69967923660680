package com.hihonor.magicvoice.wakeup;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The device's audio HAL takes "key=value" parameters with or without the closing ';', as Android
 * does; Robolectric's AudioManager wants the ';'. This shadow adds it, so the wakeup code's own
 * parameters reach the recorded HAL state. The HAL answers a capability it declares
 * ("audio_capability#...", set as a parameter by the phone) with its value.
 */
@Implements(AudioManager.class)
public class AudioHalShadow extends ShadowAudioManager {
    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }

    @Implementation
    @Override
    protected String getParameters(String keys) {
        return keys.startsWith("audio_capability#") ? getParameter(keys) : super.getParameters(keys);
    }
}
