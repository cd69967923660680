/*
 * SDK init callback that, on success, only logs the auto-recording flag it was built with.
 */
package com.hihonor.magicvoice.voiceui.mainui.floatmic;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceKitSdkInitCallback;

public class FloatIaKitInitCallback implements VoiceKitSdkInitCallback {
    private static final String TAG = "FloatIaKitInitCallback";

    /**
     * Set once at construction and read only in the success log.
     */
    private boolean isAutoRecording;

    public FloatIaKitInitCallback(boolean isAutoRecording) {
        this.isAutoRecording = isAutoRecording;
    }

    @Override
    public void onSuccess() {
        MvLog.info(TAG, "onSuccess, isAutoRecording: " + isAutoRecording);
    }

    @Override
    public void onFail() {
    }
}
