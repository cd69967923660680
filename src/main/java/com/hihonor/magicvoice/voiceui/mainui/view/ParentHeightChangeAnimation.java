/*
 * Animates a text view's parent height over 500 ms by stepping an offset from 0 to endHeight on
 * top of baseHeight and writing it into the parent's layout params on each frame. cancel stops the
 * animation and returns the parent to WRAP_CONTENT, while cancelAnim only stops it and leaves the
 * last height in place.
 */
package com.hihonor.magicvoice.voiceui.mainui.view;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * 通过动画动态改变父控件的高度
 */
public class ParentHeightChangeAnimation {
    private static final String TAG = "ParentHeightChangeAnimation";

    private static final long DURATION = 500;
    /**
     * 涉及到动画布局的控件 须传递 对象引用
     */
    private final HwTextView view;

    private final ValueAnimator animator;

    /**
     * 高度差 用于在动画中动态计算
     */
    public ParentHeightChangeAnimation(final HwTextView view, final int baseHeight, int endHeight) {
        this.view = view;
        // endHeight is the amount added, not the final height: with baseHeight 100 and endHeight
        // 40, frames set heights from 100 up to 140.
        animator = ValueAnimator.ofInt(0, endHeight);
        animator.addUpdateListener(animation -> {
            int value = (int)animation.getAnimatedValue();
            // The parent is looked up on every frame, so if the view moves to another parent
            // mid-animation, the new parent is resized.
            ViewParent tempView = view.getParent();
            setParentHeight(tempView, baseHeight + value);
        });
        animator.setDuration(DURATION);
    }

    public void start() {
        if (animator != null) {
            animator.start();
        }
    }

    public void cancel() {
        cancelAnim();
        if (view != null) {
            setParentHeight(view.getParent(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void cancelAnim() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private void setParentHeight(ViewParent view, int height) {
        // A null or non-ViewGroup parent is skipped without any change.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        MvLog.debug(TAG, "height:" + height);
        ViewGroup parent = (ViewGroup)view;
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        params.height = height;
        parent.setLayoutParams(params);
    }
}
