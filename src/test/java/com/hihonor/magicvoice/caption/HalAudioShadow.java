package com.hihonor.magicvoice.caption;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The device's audio HAL takes "key=value" without the trailing ';' that Robolectric's shadow
 * insists on (the in-call TTS sets audio2voicetx that way); the pairs are stored as given.
 */
@Implements(AudioManager.class)
public class HalAudioShadow extends ShadowAudioManager {
    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }
}
