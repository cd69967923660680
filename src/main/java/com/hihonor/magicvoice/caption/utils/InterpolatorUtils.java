/*
 * Hands out shared animation interpolators, each created on first request and kept in a static
 * field so later calls return the same object. Three are built directly from framework or AndroidX
 * classes. The sharp-curve one is loaded from an interpolator resource and therefore needs a
 * context.
 */
package com.hihonor.magicvoice.caption.utils;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.Optional;

/**
 * 插值器工具类
 *
 */
public class InterpolatorUtils {
    /**
     * Each field stays null until its getter first runs; nothing here resets them.
     */
    private static Interpolator sFastOutSlowInInterpolator;

    private static Interpolator sLinearOutSlowInterpolator;

    private static Interpolator sSharpCurveInterpolator;

    private static Interpolator sLinearInterpolator;
    private InterpolatorUtils() {}

    /**
     * Gets FastOutSlowIn Interpolator
     *
     * @return Interpolator
     */
    public static Interpolator getFastOutSlowInInterpolator() {
        // orElseGet runs the lambda only when the field is null, so the instance is created and
        // stored once and then reused.
        return Optional.ofNullable(sFastOutSlowInInterpolator).orElseGet(() -> {
            sFastOutSlowInInterpolator = new FastOutSlowInInterpolator();
            return sFastOutSlowInInterpolator;
        });
    }

    /**
     * Gets SharpCurveInterpolator
     *
     * @param context Context
     * @return Interpolator
     */
    public static Interpolator getSharpCurveInterpolator(Context context) {
        // The context is used only on the call that finds the field null; later calls ignore it
        // and return the cached instance.
        return Optional.ofNullable(sSharpCurveInterpolator).orElseGet(() -> {
            // 系统框架提供的插值器资源
            sSharpCurveInterpolator = AnimationUtils.loadInterpolator(context, 34078724);
            return sSharpCurveInterpolator;
        });
    }

    /**
     * Gets LinearOutSlowIn Interpolator
     *
     * @return Interpolator
     */
    public static Interpolator getLinearOutSlowInInterpolator() {
        return Optional.ofNullable(sLinearOutSlowInterpolator).orElseGet(() -> {
            sLinearOutSlowInterpolator = new LinearOutSlowInInterpolator();
            return sLinearOutSlowInterpolator;
        });
    }

    /**
     * Gets LinearInterpolator
     *
     * @return Interpolator
     */
    public static Interpolator getLinearityInterpolator() {
        return Optional.ofNullable(sLinearInterpolator).orElseGet(() -> {
            sLinearInterpolator = new LinearInterpolator();
            return sLinearInterpolator;
        });
    }


}
