/*
 * Runs one float-ball animation and then advances the animation queue. start asks the subclass
 * hook createAnimator for an animator, attaches a listener that runs the start and end callbacks,
 * and starts it inside an AnimatorSet. When that animator ends, pollNext takes the next valid
 * entry from AnimationQueueManager and hands it to FloatBallAnimFactory, so finished animations
 * chain the queue forward. The animator from the latest start is kept in one field, which cancel
 * and isRunning read. Subclasses supply createAnimator and may override the callbacks or call
 * updateRectData to store where the window stopped.
 */
package com.hihonor.magicvoice.ui.floatball.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Rect;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.anim.AnimationQueueManager;
import com.hihonor.magicvoice.ui.floatball.anim.FloatBallAnimCreator;
import com.hihonor.magicvoice.ui.floatball.anim.FloatBallAnimFactory;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfo;
import com.hihonor.magicvoice.ui.floatball.anim.info.AnimTaskInfoQueue;
import com.hihonor.magicvoice.ui.floatball.anim.info.FloatBallTaskInfo;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class AbstractAnimCreator implements FloatBallAnimCreator {
    protected static final String TAG = "AbstractAnimCreator";

    /**
     * 150 ms, used for the scale and bucket lid rotation animators.
     */
    protected static final long DURATION = 150L;

    /**
     * 250 ms, used by the drag and half-hide animations.
     */
    protected static final long INDRAFT_DURATION = 250L;

    /**
     * Empty before the first start or when createAnimator returned nothing; in that case cancel
     * does nothing and isRunning reports false.
     */
    private Optional<Animator> mAnimator = Optional.empty();

    @Override
    public void start(AnimTaskInfo mainTaskInfo) {
        MvLog.info(TAG, "animCreator =" + getClass().getSimpleName());
        // Each start replaces the stored animator, so cancel and isRunning only see the most
        // recent one.
        mAnimator = createAnimator(mainTaskInfo);
        if (mAnimator.isPresent()) {
            MvLog.info(TAG, "animator is not null");
            Animator animator = mAnimator.get();
            // The listener is attached before the animator starts, so onAnimationStart is not
            // missed.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getStartCallback(mainTaskInfo).ifPresent(Runnable::run);
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getEndCallback(mainTaskInfo).ifPresent(Runnable::run);
                    super.onAnimationEnd(animation);
                    // Runs after the task's end callback, so that callback finishes before the
                    // next queued animation starts; Android also delivers onAnimationEnd after
                    // cancel, so a cancelled animation advances the queue too.
                    pollNext();
                }
            });
            addAndExecute(animator);
        } else {
            MvLog.info(TAG, "animator is null");
            // No listener is attached on this path, so neither callback nor pollNext runs for this
            // task; the set starts with no children.
            addAndExecute(null);
        }
    }

    /**
     * Both paths start through an AnimatorSet; a null animator leaves the list empty.
     */
    private void addAndExecute(Animator animator) {
        List<Animator> animators = new ArrayList<>();
        if (animator != null) {
            animators.add(animator);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
    }

    private void pollNext() {
        MvLog.debug(TAG, "poll next");
        Optional<AnimTaskInfoQueue> option = AnimationQueueManager.getInstance().pollNextValidAnimation();
        if (!option.isPresent()) {
            MvLog.error(TAG, "pollNext no data!");
            return;
        }
        AnimTaskInfoQueue infoQueue = option.get();
        // A single entry plays only its first task through the one-task overload; any other entry
        // passes its whole list to the list overload.
        if (infoQueue.isSingle()) {
            List<AnimTaskInfo> infoList = infoQueue.getAnimTaskInfoList();
            if (!infoList.isEmpty()) {
                FloatBallAnimFactory.play(infoList.get(0));
            }
        } else {
            FloatBallAnimFactory.play(infoQueue.getAnimTaskInfoList());
        }
    }

    @Override
    public void cancel() {
        mAnimator.ifPresent(Animator::cancel);
    }

    @Override
    public boolean isRunning() {
        // isStarted stays true from start until end or cancel, including any start delay.
        return mAnimator.map(animator -> animator.isStarted()).orElse(false);
    }

    @Override
    public Optional<Animator> createAnimator(AnimTaskInfo info) {
        return Optional.empty();
    }

    protected Optional<Runnable> getStartCallback(AnimTaskInfo taskInfo) {
        return Optional.empty();
    }

    /**
     * The task's own callback is read inside the runnable, when the animation ends.
     */
    protected Optional<Runnable> getEndCallback(AnimTaskInfo taskInfo) {
        MvLog.info(TAG, "getEndCallback : " + taskInfo.getOp());
        return Optional.of(() -> {
            taskInfo.getCallback().ifPresent(Runnable::run);
        });
    }

    /**
     * Reads the animated X and Y from the layout's axis properties and writes them through
     * applyPosition with the state machine's ball rect; tasks that are not FloatBallTaskInfo are
     * ignored. Call it once a position animation has finished so the stored position matches the
     * window.
     */
    public void updateRectData(AnimTaskInfo info) {
        MvLog.info(TAG, "updateRectData " + info.getOp());
        if (info instanceof FloatBallTaskInfo) {
            FloatBallTaskInfo rectInfo = (FloatBallTaskInfo) info;
            FloatWindowLayout windowLayout = rectInfo.getFloatWindowLayout();
            int animY = windowLayout.getYaxisAnimProp().get(windowLayout);
            int animX = windowLayout.getXaxisAnimProp().get(windowLayout);
            Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
            FloatBallPositionManager.applyPosition(info.getContext(), animX, animY, rect);
        }
    }

    /**
     * The side is judged from the ball rect held by the state machine.
     */
    protected boolean isRight() {
        Rect rect = FloatBallStateMachine.getInstance().getBallPosRect();
        return FloatBallPositionManager.isRight(rect);
    }
}
