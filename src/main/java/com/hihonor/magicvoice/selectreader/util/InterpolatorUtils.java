package com.hihonor.magicvoice.selectreader.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.Optional;

/**
 * InterpolatorUtils
 *
 */
public class InterpolatorUtils {
    private static Interpolator sFastOutSlowInInterpolator;
    /**
     * Both interpolators are created on first use and then reused. For the sharp curve, only the
     * first context passed is used, and later contexts are ignored.
     */
    private static Interpolator sSharpCurveInterpolator;

    private InterpolatorUtils() {
    }

    /**
     * 功能描述
     *      显示动画使用的 Interpolator/减速动画
     * 使用场景
     *      显示【按钮框】和【气泡】
     *
     * @return Interpolator
     */
    public static Interpolator getFastOutSlowInInterpolator() {
        // Later calls return the same instance.
        return Optional.ofNullable(sFastOutSlowInInterpolator)
            .orElseGet(() -> sFastOutSlowInInterpolator = new FastOutSlowInInterpolator());
    }

    /**
     * 功能描述
     *      隐藏动画使用的 Interpolator/加速动画
     * 使用场景
     *      隐藏【按钮框】
     *
     * @param context Context
     * @return Interpolator
     */
    public static Interpolator getSharpCurveInterpolator(Context context) {
        // interpolator resource id from the system resource package
        return Optional.ofNullable(sSharpCurveInterpolator).orElseGet(
            () -> sSharpCurveInterpolator = AnimationUtils.loadInterpolator(context, 34078724));
    }
}
