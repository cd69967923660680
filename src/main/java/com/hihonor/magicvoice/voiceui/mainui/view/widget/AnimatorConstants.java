/*
 * Shared cubic Bezier interpolators that keep easing consistent across animations. Each create
 * call takes two control points, and the curve always runs from (0,0) to (1,1). The private
 * constructor blocks instantiation.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * 作为动画相关常量的抽取类，方便动画风格统一
 *
 */
public class AnimatorConstants {
    /**
     * sharp 曲线
     */
    public static final Interpolator SHARP_CURVE = PathInterpolatorCompat.create(0.33f, 0.00f, 0.67f, 1.00f);

    /**
     * Chipsin 平移曲线，参数为 0.2,0,0.1,1
     */
    public static final Interpolator CHIPSIN_TRANSLATE = PathInterpolatorCompat.create(0.2f, 0.0f, 0.1f, 1.0f);

    /**
     * 碎字动画曲线
     */
    public static final Interpolator AI_CAPTION_CURVE = PathInterpolatorCompat.create(0.2f, 0.0f, 0.2f, 1.0f);

    private AnimatorConstants() {
    }
}
