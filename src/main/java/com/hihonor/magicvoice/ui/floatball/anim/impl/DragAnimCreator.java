/*
 * Builds the animation played when the ball starts being dragged. The window scales to DRAG_SCALE,
 * the fast-delete view fades in, and the icon alpha rises from 0.4 to 1, all together. When
 * FloatBallUtils reports a side screen and the device is in portrait, the icon container margin
 * also animates to 0.
 */
package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallWindowView;

import java.util.Optional;

public class DragAnimCreator extends BasicAnimCreator {
    private static final String TAG = "DragAnimCreator";

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        MvLog.info(TAG, "createAnimator");
        if (!(info instanceof FloatBallTaskInfo)) {
            return Optional.empty();
        }

        FloatBallTaskInfo floatBallInfo = (FloatBallTaskInfo) info;
        Animator scaleAnimator = getScaleAnimator(floatBallInfo, false);
        Animator alphaAnimator = getDeleteViewAlphaAnimator(floatBallInfo);
        // The icon view must be present, since get is called without a check.
        Optional<ImageView> imageView = floatBallInfo.getIconView();
        ObjectAnimator imageAlphaAnimator = ObjectAnimator.ofFloat(
                imageView.get(), ImageView.ALPHA, 0.4f, 1);
        // Side-screen handling needs both the side-screen flag and portrait orientation.
        boolean isSideScreen = FloatBallUtils.hasSideInScreenInner()
                && info.getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT;

        AnimatorSet animatorSet = new AnimatorSet();
        MvLog.info(TAG, "isSideScreen = " + isSideScreen);
        if (isSideScreen) {
            FloatBallWindowView floatBallView = floatBallInfo.getFloatWindowLayout().getFloatBallView();
            ObjectAnimator floatingIconAnimator =
                    ObjectAnimator.ofFloat(floatBallView, floatBallView.getIconViewContainerMarginAnimProp(), 0);
            animatorSet.play(scaleAnimator).with(alphaAnimator)
                    .with(floatingIconAnimator).with(imageAlphaAnimator);
        } else {
            animatorSet.play(scaleAnimator).with(alphaAnimator).with(imageAlphaAnimator);
        }
        // Set on the whole AnimatorSet, so the 250 ms duration and the fast-out-slow-in curve
        // replace the durations and curves given to the child animators.
        animatorSet.setDuration(INDRAFT_DURATION);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        return Optional.of(animatorSet);
    }

    protected Animator getDeleteViewAlphaAnimator(FloatBallTaskInfo info) {
        // Runs from an explicit 0, so the delete view always fades in from invisible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(info.getFastDeleteView(), View.ALPHA, 0.0f, 1.0f);
        animator.setInterpolator(getSharpCurveInterpolator(info.getContext()));
        animator.setDuration(DELETE_VIEW_APPEAR_DURATION);
        return animator;
    }

    /**
     * Always false, so callers see a drag animation as not running even while it plays.
     */
    @Override
    public boolean isRunning() {
        return false;
    }
}
