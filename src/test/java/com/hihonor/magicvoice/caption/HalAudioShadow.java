package com.hihonor.magicvoice.caption;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The device's audio HAL takes "key=value" without the trailing ';' that Robolectric's shadow
 * insists on, and several separated by ',' (the in-call TTS sets audio2voicetx, the caption AEC
 * sets ASR_AEC and AEC_MODE that way); each pair is stored as given.
 */
@Implements(AudioManager.class)
public class HalAudioShadow extends ShadowAudioManager {
    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        for (String pair : keyValuePairs.split("[;,]")) {
            if (!pair.trim().isEmpty()) {
                super.setParameters(pair.trim() + ";");
            }
        }
    }
}
