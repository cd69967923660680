// Stand-in for the Honor system SDK class com.hihonor.android.media.AudioServiceEx (the audio HAL's DSP
// wake-word recognition). This system has no wake-up DSP: recognition does not start (false).
package com.hihonor.android.media;

import android.util.Log;

public class AudioServiceEx {
    private static final String TAG = "AudioServiceEx";

    private static final AudioServiceEx INSTANCE = new AudioServiceEx();

    public static AudioServiceEx getInstance() {
        return INSTANCE;
    }

    public boolean startRecognition(boolean activate) {
        Log.i(TAG, "startRecognition " + activate + ": no wake-up DSP");
        return false;
    }

    public boolean startCloseTalkWakeupRecognition(boolean activate, String caller) {
        Log.i(TAG, "startCloseTalkWakeupRecognition " + activate + " " + caller + ": no wake-up DSP");
        return false;
    }

    public void startWatchingRoutes() {
        Log.i(TAG, "startWatchingRoutes");
    }
}
