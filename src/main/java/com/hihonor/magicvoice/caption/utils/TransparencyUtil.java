package com.hihonor.magicvoice.caption.utils;

/**
 * TransparencyUtil
 */
public class TransparencyUtil {
    /**
     * get Transparency Value
     *
     * @param progress progress
     * @return 透明度的值
     */
    public static float getTransparencyValue(int progress) {
        // Maps 0..100 to 0.0..1.0, e.g. 50 gives 0.5f; the input is not clamped, so 150 gives
        // 1.5f.
        return progress / 100.0f;
    }
}
