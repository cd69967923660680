package com.hihonor.magicvoice.visibleoperate;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test shadow: a device audio HAL answers AudioManager.getParameters(key) for its own keys with the bare value
 * (the voice-control check reads "asr_enable" this way). Everything else stays with Robolectric's audio shadow.
 */
@Implements(AudioManager.class)
public class ShadowHalAudioManager extends ShadowAudioManager {
    static final Map<String, String> HAL = new ConcurrentHashMap<>();

    @Implementation
    @Override
    protected String getParameters(String keys) {
        String value = HAL.get(keys);
        return value != null ? value : super.getParameters(keys);
    }
}
