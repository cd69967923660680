/*
 * Shared constants for the one-shot training screens: intent extra keys, step indices from -1 for
 * preview through 4, three sets of four cubic Bezier control values, and a training error code and
 * count.
 */
package com.hihonor.magicvoice.voiceui.setting.train;

public class OneShotTrainingConstant {
    public static final float[] BEZIER_SHAKE_POINT = new float[]{0.0F, 0.0F, 0.67F, 1.0F};
    public static final float[] BEZIER_SHARP_POINT = new float[]{0.33F, 0.0F, 0.67F, 1.0F};
    public static final float[] BEZIER_STANDARD_POINT = new float[]{0.4F, 0.0F, 0.2F, 1.0F};
    public static final String KEY_FINISH_SETTING = "finish_setting";
    public static final String KEY_REQUEST_TYPE = "request_type";
    public static final String KEY_TRAINING_TYPE = "training_type";
    public static final String KEY_TRIGGER_WORD = "trigger_word";
    public static final int STEP_DONE = 3;
    public static final int STEP_FIRST = 0;
    public static final int STEP_PREVIEW = -1;
    public static final int STEP_SECOND = 1;
    public static final int STEP_THIRD = 2;
    public static final int STEP_VPR_DONE = 4;
    public static final int TRAINING_ERROR_CODE = 100;
    public static final int TRAINING_ERROR_COUNT = 3;

    /**
     * Private so that the class holds constants only and is never instantiated.
     */
    private OneShotTrainingConstant() {
    }
}
