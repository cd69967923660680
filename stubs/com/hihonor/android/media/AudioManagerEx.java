// Stand-in for the Honor system SDK class com.hihonor.android.media.AudioManagerEx: whether an audio input
// source is recording, from Android's active recording configurations.
package com.hihonor.android.media;

import android.app.ActivityThread;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

public class AudioManagerEx {
/*
 * Stand-in for the Honor system class com.hihonor.android.media.AudioManagerEx (is an audio source
 * recording). The host has no audio policy service to ask, so it answers from the sources this
 * process marks active through setSourceActive; nothing else records here.
 */

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

    private static final Set<Integer> ACTIVE_SOURCES = ConcurrentHashMap.newKeySet();

    private AudioManagerEx() {
    }

    public static boolean isSourceActive(int source) {
        Context context = ActivityThread.currentApplication();
        AudioManager am = context == null ? null : context.getSystemService(AudioManager.class);
        if (am == null) {
            return false;
        }
        for (AudioRecordingConfiguration config : am.getActiveRecordingConfigurations()) {
            if (config.getClientAudioSource() == source) {
                return true;
            }
        }
        return false;
        return ACTIVE_SOURCES.contains(source);
    }

    /**
     * Marks a capture source as recording or not, as the audio policy would see it.
     *
     * @param source the audio source id
     * @param isActive whether it records
     */
    public static void setSourceActive(int source, boolean isActive) {
        if (isActive) {
            ACTIVE_SOURCES.add(source);
        } else {
            ACTIVE_SOURCES.remove(source);
    }
}
