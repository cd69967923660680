/*
 * Animates the fast-delete bucket while the ball is dragged. The state machine maps the drag
 * position to a lid state (closed, open left or open right); the lid rotates to the matching angle
 * while the two background circles fade in or out. The last state is kept in a static field shared
 * by all instances, so a direct switch from one open side to the other first swings the lid back
 * to zero, moves the pivot, then reopens it on the new side.
 */
package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.FastDeleteAnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine.BucketLidState;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FastDeleteBigCircleView;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FastDeleteSmallCircleView;
import com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView;

import java.util.Optional;

public class BucketLidAnimCreator extends BasicAnimCreator {
    /**
     * Set on the whole AnimatorSet at the end, and AnimatorSet.setDuration applies to every child,
     * so the 150 ms and 50 ms set on the children are replaced by 200 ms.
     */
    private static final int RECENT_SHOW_DURATION = 200;

    /**
     * Lid state from the previous call; starts CLOSE.
     */
    private static FloatBallStateMachine.BucketLidState sBucketLidState = FloatBallStateMachine.BucketLidState.CLOSE;

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        if (!(info instanceof FastDeleteAnimTaskInfo)) {
            return Optional.empty();
        }
        return Optional.of(getBucketLidRotateAnimator((FastDeleteAnimTaskInfo) info));
    }

    protected Animator getBucketLidRotateAnimator(FastDeleteAnimTaskInfo info) {
        FloatBallFastDeleteView fastDeleteView = info.getFastDeleteView();
        Context context = fastDeleteView.getContext();
        BucketLidState state = FloatBallStateMachine.getInstance().getBucketLidState(context,
                info.getPositionX(), info.getPositionY());
        // Defaults: lid to 0 degrees and both circles to full alpha 255. These are used unchanged
        // only on the side-switch path.
        ObjectAnimator bucketLidAnimator = ObjectAnimator.ofFloat(fastDeleteView.getBucketLid(), View.ROTATION, 0);
        FastDeleteBigCircleView deleteViewBigBackground = fastDeleteView.getDeleteViewBigBackground();
        FastDeleteSmallCircleView deleteViewSmallBackground = fastDeleteView.getDeleteViewSmallBackground();
        ObjectAnimator deleteViewBigAnimator = ObjectAnimator.ofInt(
                deleteViewBigBackground, deleteViewBigBackground.getAlphaAnimProp(), 255);
        ObjectAnimator deleteViewSmallAnimator = ObjectAnimator.ofInt(
                deleteViewSmallBackground, deleteViewSmallBackground.getAlphaAnimProp(), 255);
        // Non-null only for a LEFT to RIGHT or RIGHT to LEFT switch.
        ObjectAnimator recoverAnimator = getBucketLidRecoverAnimator(fastDeleteView, state);
        if (recoverAnimator == null) {
            int angle = 0;
            // CLOSE rotates the lid to 0 and fades both circles to alpha 0. LEFT opens 30 degrees
            // about a pivot near the lid's right edge (width - 8, 20). RIGHT opens -30 degrees
            // about (8, 20).
            if (state == BucketLidState.CLOSE) {
                deleteViewBigAnimator = ObjectAnimator.ofInt(
                        deleteViewBigBackground, deleteViewBigBackground.getAlphaAnimProp(), 0);
                deleteViewSmallAnimator = ObjectAnimator.ofInt(
                        deleteViewSmallBackground, deleteViewSmallBackground.getAlphaAnimProp(), 0);
            } else if (state == BucketLidState.LEFT) {
                angle = LID_LEFT_OPEN_DEGREE;
                fastDeleteView.getBucketLid().setPivotX(
                        fastDeleteView.getBucketLid().getWidth() - LID_ROTATE_MARGIN);
                fastDeleteView.getBucketLid().setPivotY(LID_ROTATE_TOP_MARGIN);
            } else {
                angle = LID_RIGHT_OPEN_DEGREE;
                fastDeleteView.getBucketLid().setPivotX(LID_ROTATE_MARGIN);
                fastDeleteView.getBucketLid().setPivotY(LID_ROTATE_TOP_MARGIN);
            }
            bucketLidAnimator = ObjectAnimator.ofFloat(fastDeleteView.getBucketLid(), View.ROTATION, angle);
        }
        // Stored before the reverse animator is built and before the recover listener runs,
        // because both read the static field: they must see the new side.
        sBucketLidState = state;
        bucketLidAnimator.setInterpolator(getFrictionCurveInterpolator(info.getContext()));
        bucketLidAnimator.setDuration(DURATION);
        deleteViewBigAnimator.setInterpolator(getSharpCurveInterpolator(info.getContext()));
        deleteViewBigAnimator.setDuration(CIRCLE_APPEAR_DURATION);
        deleteViewSmallAnimator.setInterpolator(getSharpCurveInterpolator(info.getContext()));
        deleteViewSmallAnimator.setDuration(CIRCLE_APPEAR_DURATION);
        // Built from the updated state; CLOSE yields null.
        ObjectAnimator returnAnimator = getBucketLidReverseAnimator(fastDeleteView);

        AnimatorSet set = new AnimatorSet();
        // Direct path: lid and circles together. Switch path, for example LEFT to RIGHT: the lid
        // goes 30 to 0 with the circles, the pivot moves to (8, 20), then the lid goes 0 to -30.
        if (recoverAnimator == null) {
            set.play(bucketLidAnimator).with(deleteViewBigAnimator).with(deleteViewSmallAnimator);
        } else {
            set.play(recoverAnimator).with(deleteViewBigAnimator).with(deleteViewSmallAnimator)
                    .before(returnAnimator);
        }
        set.setDuration(RECENT_SHOW_DURATION);
        return set;
    }

    /**
     * Any transition involving CLOSE, or staying on the same side, returns null.
     */
    private ObjectAnimator getBucketLidRecoverAnimator(FloatBallFastDeleteView fastDeleteView,
                                                       BucketLidState state) {
        ObjectAnimator ret = null;
        if (sBucketLidState == BucketLidState.LEFT
                && state == BucketLidState.RIGHT) {
            ret = ObjectAnimator.ofFloat(fastDeleteView.getBucketLid(), View.ROTATION, 0.0f);
        } else if (sBucketLidState == BucketLidState.RIGHT
                && state == BucketLidState.LEFT) {
            ret = ObjectAnimator.ofFloat(fastDeleteView.getBucketLid(), View.ROTATION, 0.0f);
        } else {
            MvLog.warn(TAG, "bucket lid state no need recover");
        }
        if (ret != null) {
            ret.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reads the static state when the animation ends, when it already holds the
                    // new side, so the pivot is set for the upcoming reopen.
                    if (sBucketLidState == BucketLidState.LEFT) {
                        fastDeleteView.getBucketLid().setPivotX(
                                fastDeleteView.getBucketLid().getWidth() - LID_ROTATE_MARGIN);
                        fastDeleteView.getBucketLid().setPivotY(LID_ROTATE_TOP_MARGIN);
                    } else if (sBucketLidState == BucketLidState.RIGHT) {
                        fastDeleteView.getBucketLid().setPivotX(LID_ROTATE_MARGIN);
                        fastDeleteView.getBucketLid().setPivotY(LID_ROTATE_TOP_MARGIN);
                    } else {
                        MvLog.info(TAG, "onAnimationEnd");
                    }
                    super.onAnimationEnd(animation);
                }
            });
        }
        return ret;
    }

    /**
     * Rotates back to the open angle of the current state; null when it is CLOSE.
     */
    private ObjectAnimator getBucketLidReverseAnimator(FloatBallFastDeleteView fastDeleteView) {
        ObjectAnimator ret = null;
        if (sBucketLidState == BucketLidState.LEFT) {
            ret = ObjectAnimator.ofFloat(fastDeleteView.getBucketLid(), View.ROTATION, LID_LEFT_OPEN_DEGREE);
        } else if (sBucketLidState == BucketLidState.RIGHT) {
            ret = ObjectAnimator.ofFloat(fastDeleteView.getBucketLid(), View.ROTATION, LID_RIGHT_OPEN_DEGREE);
        }
        return ret;
    }
}
