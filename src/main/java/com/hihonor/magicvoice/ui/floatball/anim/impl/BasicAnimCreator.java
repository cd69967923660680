/*
 * Shared constants and helpers for float-ball animators: interpolators cached in static fields,
 * and a scale animator that grows the window to DRAG_SCALE or returns it to 1.0. The cached
 * interpolators are loaded from the first Context passed and then reused by every subclass
 * instance.
 */
package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;

import java.util.Optional;

public abstract class BasicAnimCreator extends AbstractAnimCreator {
    /**
     * Scale while dragged, so the ball is drawn 20% larger.
     */
    protected static final float DRAG_SCALE = 1.2f;

    public static final float TOUCH_SCALE = 0.9f;

    protected static final int TOUCH_DURATION = 250;

    protected static final int CIRCLE_APPEAR_DURATION = 50;

    public static final int DELETE_VIEW_APPEAR_DURATION = 100;

    protected static final float DISPEAR_SCALE = 0.25f;

    /**
     * Lid angles are in degrees; right-side values mirror the left ones with the opposite sign.
     */
    public static final int LID_LEFT_OPEN_DEGREE = 30;

    public static final int LID_LEFT_OPEN_UP_DEGREE = 50;

    public static final int LID_RIGHT_OPEN_DEGREE = -30;

    public static final int LID_RIGHT_OPEN_UP_DEGREE = -50;

    /**
     * Pivot offsets for the lid, in pixels, since setPivotX and setPivotY take pixels.
     */
    public static final float LID_ROTATE_MARGIN = 8;

    public static final float LID_ROTATE_TOP_MARGIN = 20;

    /**
     * Each cache stays null until its getter is first called.
     */
    private static Interpolator sFrictionCurveInterpolator;

    private static Interpolator sSharpCurveInterpolator;

    private static Interpolator sAccelerationCurveInterpolator;

    // Raw ids point to interpolator resources of the system framework
    protected Interpolator getFrictionCurveInterpolator(Context ctx) {
        // orElseGet loads only while the cache is null, and the assignment inside the lambda
        // stores the result, so later calls ignore ctx and return the cached one.
        return Optional.ofNullable(sFrictionCurveInterpolator).orElseGet(
                () -> sFrictionCurveInterpolator = AnimationUtils.loadInterpolator(ctx,
                        34078893)
        );
    }

    protected Interpolator getSharpCurveInterpolator(Context ctx) {
        return Optional.ofNullable(sSharpCurveInterpolator).orElseGet(
                () -> sSharpCurveInterpolator = AnimationUtils.loadInterpolator(ctx,
                        34078724)
        );
    }

    protected Interpolator getAccelerationCurveInterpolator(Context ctx) {
        // Uses the standard platform fast_out_linear_in curve.
        return Optional.ofNullable(sAccelerationCurveInterpolator).orElseGet(
                () -> sAccelerationCurveInterpolator = AnimationUtils.loadInterpolator(ctx,
                        android.R.interpolator.fast_out_linear_in)
        );
    }

    /**
     * Only end values are given, so the scale starts from its current value; resuming from 1.2
     * animates 1.2 to 1.0 over 150 ms, while isResume false goes to 1.2.
     */
    protected Animator getScaleAnimator(FloatBallTaskInfo taskInfo, boolean isResume) {
        FloatWindowLayout windowLayout = taskInfo.getFloatWindowLayout();
        float scale = isResume ? 1.0f : DRAG_SCALE;

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(windowLayout, "scaleX", scale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(windowLayout, "scaleY", scale);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setInterpolator(getFrictionCurveInterpolator(taskInfo.getContext()));
        animatorSet.setDuration(DURATION);
        return animatorSet;
    }
}
