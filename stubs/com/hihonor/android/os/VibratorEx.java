// Stand-in for the Honor system SDK class com.hihonor.android.os.VibratorEx (named haptic effects of the
// Honor vibrator HAL). Android has no named haptic types: none is supported, and a set type is only logged.
package com.hihonor.android.os;

import android.util.Log;

public class VibratorEx {
    private static final String TAG = "VibratorEx";

    /**
     * No named haptic type is supported by Android's vibrator.
     */
    public boolean isSupportHwVibrator(String type) {
        return false;
    }

    public void setHwVibrator(String type) {
        Log.i(TAG, "setHwVibrator " + type);
    }
}
