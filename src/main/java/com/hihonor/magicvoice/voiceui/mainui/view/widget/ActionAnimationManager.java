/*
 * Plays press and release click animations on a view, driven by its touch events. A down event
 * cancels any running release animation and starts a press animation. Up, cancel or a long
 * vertical drag cancels the press and starts the release. A flag lets the release start at most
 * once per press, and only the next down clears it.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.widget;

import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.uikit.hwclickanimation.anim.HwClickAnimationUtils;

/**
 * action animation MANAGER
 * 作为view的监听事件，让其产生动画效果
 *
 */
public class ActionAnimationManager {
    private static final String TAG = "ActionAnimationManager";
    private AnimatorSet mDownAnimatorSet = null;
    private AnimatorSet mUpAnimatorSet = null;

    private int mOldY = 0;

    /**
     * Becomes true once the release has started for the current press, so later move and up events
     * do not restart it.
     */
    private boolean mIsStartUpAnimation = false;

    /**
     * 开始按下动画
     *
     */
    public void startActionDownAnimation(View view) {
        MvLog.debug(TAG, "startActionDownAnimation");
        mIsStartUpAnimation = false;
        if (mUpAnimatorSet != null) {
            mUpAnimatorSet.cancel();
            MvLog.debug(TAG, "mUpAnimatorSet cancel");
        }
        mDownAnimatorSet = HwClickAnimationUtils.getActionDownAnimation(view, 1);
        mDownAnimatorSet.start();
    }

    /**
     * 开始抬起动画
     *
     * @param view 执行动画的view
     */
    public void startActionUpAnimation(View view) {
        MvLog.debug(TAG, "startActionUpAnimation");
        if (mIsStartUpAnimation) {
            return;
        }
        if (mDownAnimatorSet != null) {
            mDownAnimatorSet.cancel();
            MvLog.debug(TAG, "mDownAnimatorSet cancel");
        }
        mIsStartUpAnimation = true;
        mUpAnimatorSet = HwClickAnimationUtils.getActionUpAnimation(view, 1);
        mUpAnimatorSet.start();
    }

    /**
     * 根据view的touch事件来产生动画
     */
    public void animationTouchEvent(View child, MotionEvent ev) {
        if (child == null || ev == null) {
            return;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOldY = (int) ev.getY();
                startActionDownAnimation(child);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startActionUpAnimation(child);
                break;
            case MotionEvent.ACTION_MOVE:
                // Drift is measured in pixels from the down position. For example, down at y 50
                // and a move to y 160 gives 110, which is above 100, so the release starts; later
                // moves do nothing because the flag is already set.
                if (Math.abs(ev.getY() - mOldY) > 100) {
                    startActionUpAnimation(child);
                }
                break;
            default:
                break;
        }
    }
}
