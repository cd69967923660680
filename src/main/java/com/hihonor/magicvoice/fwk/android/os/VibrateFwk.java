/*
 * Sets the hardware vibrator type through a VibratorEx instance that each VibrateFwk object
 * creates and keeps for its lifetime.
 */
package com.hihonor.magicvoice.fwk.android.os;

import com.hihonor.android.os.VibratorEx;

/**
 * VibrateFwk the call vibrate interface
 */
public class VibrateFwk {
    public static final String HW_VIBRATOR_TYPE_COMMON_THRESHOLD = "haptic.common.threshold";

    private VibratorEx vibratorEx = new VibratorEx();

    public void setHwVibrator(String hwVibratorType) {
        vibratorEx.setHwVibrator(hwVibratorType);
    }
}
