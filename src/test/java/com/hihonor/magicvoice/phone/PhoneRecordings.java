package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Other apps' recordings, as AudioManager reports them (getActiveRecordingConfigurations, and each registered
 * AudioRecordingCallback on every change): the phone app's capture of a call while the call is on (PhoneCall),
 * and the app -Dphone.recording=<package> names, which records the mic from the run's start. Each recording has
 * its own audio session.
 */
public final class PhoneRecordings {
    /** The phone app, which captures a call's uplink. */
    private static final String CALL_PACKAGE = "com.android.phone";

    private static final Map<String, AudioRecordingConfiguration> ACTIVE = new LinkedHashMap<>();

    private static int nextSession = 1001;

    private PhoneRecordings() {
    }

    public static void install(Application app) {
        ACTIVE.clear();
        String recording = System.getProperty("phone.recording", "");
        if (!recording.isEmpty() && !recording.startsWith("${")) {
            start(app, recording, MediaRecorder.AudioSource.MIC);
        }
    }

    /** The phone app captures the call going on, or no longer. */
    public static void call(Application app, boolean on) {
        if (on) {
            start(app, CALL_PACKAGE, MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        } else {
            stop(app, CALL_PACKAGE);
        }
    }

    /** The package starts recording from the source; the callbacks are told. */
    public static void start(Application app, String packageName, int source) {
        ShadowAudioManager audio = Shadows.shadowOf(app.getSystemService(AudioManager.class));
        ACTIVE.put(packageName, audio.createActiveRecordingConfiguration(nextSession++, source, packageName));
        audio.setActiveRecordingConfigurations(new ArrayList<>(ACTIVE.values()), true);
    }

    /** The package stops recording; the callbacks are told. */
    public static void stop(Application app, String packageName) {
        if (ACTIVE.remove(packageName) != null) {
            Shadows.shadowOf(app.getSystemService(AudioManager.class))
                    .setActiveRecordingConfigurations(new ArrayList<>(ACTIVE.values()), true);
        }
    }
}
