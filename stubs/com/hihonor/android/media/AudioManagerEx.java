// Stand-in for the Honor system SDK class com.hihonor.android.media.AudioManagerEx: whether an audio input
// source is recording, from Android's active recording configurations.
package com.hihonor.android.media;

import android.app.ActivityThread;
import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

public class AudioManagerEx {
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
    }
}
