/*
 * Builds the animation that scales the float window layout back to its normal size. The X and Y
 * scale animators run together as one set. When the set starts, its start callback cancels any
 * running SCALE_ONLY_LITTLE animation, so that shrink and this return do not drive the scale
 * properties at the same time.
 */
package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.FloatBallAnimFactory;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimationCase;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;

import java.util.Optional;

public class ScaleReturnAnimCreator extends BasicAnimCreator {
    private static final String TAG = "ScaleOnlyLittleAnimCreator";

    private static final long DURATION = 250;

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        if (!(info instanceof FloatBallTaskInfo)) {
            return Optional.empty();
        }
        FloatBallTaskInfo floatBallInfo = (FloatBallTaskInfo) info;
        AnimatorSet animatorSet = new AnimatorSet();
        FloatWindowLayout floatWindowLayout = floatBallInfo.getFloatWindowLayout();

        // With a single value, ObjectAnimator animates from the view's current scale to 1f, so the
        // return starts from wherever an earlier scale left off.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(floatWindowLayout, "scaleX", 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(floatWindowLayout, "scaleY", 1f);
        MvLog.debug(TAG, "createAnimator");
        // A duration set on the AnimatorSet overrides the durations of both child animators.
        animatorSet.setDuration(DURATION);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        return Optional.of(animatorSet);
    }

    @Override
    protected Optional<Runnable> getStartCallback(AnimTaskInfo info) {
        // Runs as the set starts and cancels the SCALE_ONLY_LITTLE case through the factory.
        return Optional.of(() -> {
            MvLog.info("AbstractAnimCreator", "getStartCallback");
            FloatBallAnimFactory.cancelAnimation(AnimationCase.SCALE_ONLY_LITTLE);
        });
    }
}
