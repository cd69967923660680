package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView;

import java.util.Optional;

/**
 * Animation played when the ball is let go after a drag. The ball shrinks back to its size and snaps to the nearer
 * screen edge (inside the safe region), and the trash fades out. Let go over the trash, the ball instead shrinks and
 * fades into it.
 */
public class FlingAnimCreator extends BasicAnimCreator {
    private static final String TAG = "FlingAnimCreator";

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        MvLog.info(TAG, "createAnimator");
        if (!(info instanceof FloatBallTaskInfo)) {
            return Optional.empty();
        }
        FloatBallTaskInfo floatBallInfo = (FloatBallTaskInfo) info;
        FloatWindowLayout windowLayout = floatBallInfo.getFloatWindowLayout();
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder;
        if (FloatBallUtils.isIsTaskDelete()) {
            builder = animatorSet.play(getDisappearAnimator(windowLayout));
        } else {
            // the stored rect follows the ball to where it was let go, so the edge and the vertical clamp are
            // worked out from there
            updateRectData(floatBallInfo);
            Point target = FloatBallPositionManager.getCheckPosition(windowLayout.getContext(),
                isToRight(floatBallInfo));
            MvLog.info(TAG, "fling to " + target);
            builder = animatorSet.play(getScaleAnimator(floatBallInfo, true))
                .with(ObjectAnimator.ofInt(windowLayout, windowLayout.getXaxisAnimProp(), target.x))
                .with(ObjectAnimator.ofInt(windowLayout, windowLayout.getYaxisAnimProp(), target.y));
        }
        FloatBallFastDeleteView deleteView = floatBallInfo.getFastDeleteView();
        if (deleteView != null) {
            builder.with(ObjectAnimator.ofFloat(deleteView, View.ALPHA, 0.0f));
        }
        animatorSet.setDuration(getDuration());
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        return Optional.of(animatorSet);
    }

    /**
     * The edge the ball goes to: the nearer one.
     */
    protected boolean isToRight(FloatBallTaskInfo info) {
        return isRight();
    }

    protected long getDuration() {
        return INDRAFT_DURATION;
    }

    private Animator getDisappearAnimator(FloatWindowLayout windowLayout) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(windowLayout, View.SCALE_X, DISPEAR_SCALE),
            ObjectAnimator.ofFloat(windowLayout, View.SCALE_Y, DISPEAR_SCALE),
            ObjectAnimator.ofFloat(windowLayout, View.ALPHA, 0.0f));
        return set;
    }

    @Override
    protected Optional<Runnable> getEndCallback(AnimTaskInfo taskInfo) {
        return Optional.of(() -> {
            if (!FloatBallUtils.isIsTaskDelete()) {
                FloatBallStateMachine.getInstance().onStateChanged(FloatBallStateMachine.FloatBallState.NORMAL);
            }
            taskInfo.getCallback().ifPresent(Runnable::run);
        });
    }
}
