/*
 * Moves the ball from expanded into the half-hidden state at the screen edge. The state machine is
 * set to HALF_HIDE before the animation, and the X axis property animates over INDRAFT_DURATION to
 * the target from FloatBallPositionManager.getCheckPosition. At the end the state is set again,
 * the width is reset to the capsule size on the right side, and the final position is stored
 * through updateRectData before the task's callback is handed back.
 */
package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.R;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine.FloatBallState;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;

import java.util.Optional;

public class ExpandToHalfHideAnimCreator extends BasicAnimCreator {
    private static final String TAG = "ExpandToHalfHideAnimCreator";

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        MvLog.info(TAG, "createAnimator");
        if (!(info instanceof FloatBallTaskInfo)) {
            return Optional.empty();
        }
        FloatBallTaskInfo floatInfo = (FloatBallTaskInfo) info;
        FloatWindowLayout windowLayout = floatInfo.getFloatWindowLayout();

        AnimatorSet animatorSet = new AnimatorSet();
        // Set first, so the state machine already holds HALF_HIDE when the side and the target
        // position are read.
        FloatBallStateMachine.getInstance().onStateChanged(FloatBallState.HALF_HIDE);
        // Both branches use the same target, duration and curve; only the log label differs.
        if (isRight()) {
            Point position = FloatBallPositionManager.getCheckPosition(windowLayout.getContext());
            MvLog.info(TAG, "isRight left: " + position.x);
            animatorSet.play(ObjectAnimator.ofInt(windowLayout, windowLayout.getXaxisAnimProp(), position.x));
            animatorSet.setInterpolator(new FastOutSlowInInterpolator());
            animatorSet.setDuration(INDRAFT_DURATION);
        } else {
            Point position = FloatBallPositionManager.getCheckPosition(windowLayout.getContext());
            MvLog.info(TAG, "isLeft left: " + position.x);
            animatorSet.play(ObjectAnimator.ofInt(windowLayout, windowLayout.getXaxisAnimProp(), position.x));
            animatorSet.setDuration(INDRAFT_DURATION);
            animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        }
        return Optional.of(animatorSet);
    }

    @Override
    protected Optional<Runnable> getEndCallback(AnimTaskInfo taskInfo) {
        if (!(taskInfo instanceof FloatBallTaskInfo)) {
            return Optional.empty();
        }
        FloatBallStateMachine.getInstance().onStateChanged(FloatBallState.HALF_HIDE);
        FloatBallTaskInfo floatInfo = (FloatBallTaskInfo) taskInfo;
        FloatWindowLayout windowLayout = floatInfo.getFloatWindowLayout();
        // On the right side the width is reset to capsule_original_size in pixels.
        if (isRight()) {
            int width = FloatBallUtils.getDimensionPixelSize(taskInfo.getContext(), R.dimen.capsule_original_size);
            windowLayout.getWidthAnimProp().setValue(windowLayout, width);
        }
        // Runs after the width change, storing the final X and Y.
        updateRectData(taskInfo);
        return taskInfo.getCallback();
    }
}
