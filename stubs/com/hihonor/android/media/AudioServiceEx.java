/*
 * Stand-in for the Honor system audio service extension com.hihonor.android.media.AudioServiceEx,
 * which arms the DSP sound trigger (voice wakeup) and the close-talk (free) wakeup trigger. It keeps
 * the armed flags the HAL would keep; SoundTriggerManagerEx reports hits only while armed.
 */
package com.hihonor.android.media;

import android.util.Log;

public class AudioServiceEx {
    private static final String TAG = "AudioServiceEx";

    private static final AudioServiceEx INSTANCE = new AudioServiceEx();

    private volatile boolean isRecognitionActive;

    private volatile boolean isCloseTalkActive;

    private volatile String closeTalkOwner = "";

    private volatile boolean isWatchingRoutes;

    private AudioServiceEx() {
    }

    public static AudioServiceEx getInstance() {
        return INSTANCE;
    }

    /**
     * Arms or disarms the DSP keyphrase recognition.
     *
     * @param isStart true to arm
     * @return 0 on success
     */
    public int startRecognition(boolean isStart) {
        isRecognitionActive = isStart;
        Log.i(TAG, "startRecognition " + isStart);
        return 0;
    }

    /**
     * Arms or disarms the close-talk wakeup recognition for the caller.
     *
     * @param isStart true to arm
     * @param owner caller tag
     * @return 0 on success
     */
    public int startCloseTalkWakeupRecognition(boolean isStart, String owner) {
        isCloseTalkActive = isStart;
        closeTalkOwner = isStart ? owner : "";
        Log.i(TAG, "startCloseTalkWakeupRecognition " + isStart + " " + owner);
        return 0;
    }

    /**
     * Starts watching audio route changes for the capture that follows a hit.
     */
    public void startWatchingRoutes() {
        isWatchingRoutes = true;
    }

    public boolean isRecognitionActive() {
        return isRecognitionActive;
    }

    public boolean isCloseTalkActive() {
        return isCloseTalkActive;
    }

    public String getCloseTalkOwner() {
        return closeTalkOwner;
    }

    public boolean isWatchingRoutes() {
        return isWatchingRoutes;
    }
}
