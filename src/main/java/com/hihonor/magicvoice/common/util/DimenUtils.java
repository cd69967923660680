package com.hihonor.magicvoice.common.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * DimenUtils.java
 */
public class DimenUtils {
    private DimenUtils() {
    }

    /**
     * Converts dp to pixels with the display density of the context, rounded to the nearest pixel.
     *
     * @param context the context
     * @param dp the dp value
     * @return the pixel value
     */
    public static int dp2px(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }
}
