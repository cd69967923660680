package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;

import java.util.Optional;

/**
 * Shrinks the float window a little (to 0.9) when a finger touches the ball; ScaleReturnAnimCreator brings it back.
 * It returns empty for any info that is not a FloatBallTaskInfo.
 */
public class ScaleOnlyLittleAnimCreator extends BasicAnimCreator {
    private static final String TAG = "ScaleOnlyLittleAnimCreator";

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        if (!(info instanceof FloatBallTaskInfo)) {
            return Optional.empty();
        }
        FloatWindowLayout floatWindowLayout = ((FloatBallTaskInfo) info).getFloatWindowLayout();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(floatWindowLayout, "scaleX", TOUCH_SCALE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(floatWindowLayout, "scaleY", TOUCH_SCALE);
        MvLog.debug(TAG, "createAnimator");
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(TOUCH_DURATION);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        return Optional.of(animatorSet);
    }
}
