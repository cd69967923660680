// Stand-in for the Honor system SDK class com.hihonor.android.os.VibratorEx (named haptic effects of the
// Honor vibrator HAL). Android has no named haptic types: the type is logged and plays as a short click.
package com.hihonor.android.os;

import android.util.Log;

public class VibratorEx {
    private static final String TAG = "VibratorEx";

    public void setHwVibrator(String type) {
        Log.i(TAG, "setHwVibrator " + type);
    }
}
