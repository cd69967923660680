package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine.FloatBallState;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;

import java.util.Optional;

/**
 * Slides the half-hidden ball back out from the screen edge to its whole size inside the edge, the reverse of
 * ExpandToHalfHideAnimCreator.
 */
public class HalfHideToExpandAnimCreator extends BasicAnimCreator {
    private static final String TAG = "HalfHideToExpandAnimCreator";

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        MvLog.info(TAG, "createAnimator");
        if (!(info instanceof FloatBallTaskInfo)) {
            return Optional.empty();
        }
        FloatWindowLayout windowLayout = ((FloatBallTaskInfo) info).getFloatWindowLayout();
        // The state leaves HALF_HIDE first, so the check position is the one inside the edge.
        FloatBallStateMachine.getInstance().onStateChanged(FloatBallState.NORMAL);
        Point position = FloatBallPositionManager.getCheckPosition(windowLayout.getContext());
        MvLog.info(TAG, "expand to left: " + position.x);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofInt(windowLayout, windowLayout.getXaxisAnimProp(), position.x));
        animatorSet.setDuration(INDRAFT_DURATION);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        return Optional.of(animatorSet);
    }

    @Override
    protected Optional<Runnable> getEndCallback(AnimTaskInfo taskInfo) {
        if (!(taskInfo instanceof FloatBallTaskInfo)) {
            return Optional.empty();
        }
        FloatBallStateMachine.getInstance().onStateChanged(FloatBallState.NORMAL);
        // Stores the final X/Y so that later isRight() checks use the expanded position.
        updateRectData(taskInfo);
        return taskInfo.getCallback();
    }
}
