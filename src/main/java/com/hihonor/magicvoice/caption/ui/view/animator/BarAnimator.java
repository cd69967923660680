/*
 * Animates the floating window's top and bottom bars in and out, and resizes and moves the whole
 * window so that its bottom edge stays put. Both collapse and expand first pin the content view to
 * its current pixel height. Each then runs a ValueAnimator from 0 to the sum of the two bar
 * heights. On every frame it fades the bars, shifts the content's top margin, changes the parent's
 * height and moves its Y by the same amount. On the last frame the content goes back to
 * MATCH_PARENT with margins suited to the new state. The end listener then clears the running flag
 * and notifies the optional BarAnimatorListener.
 */
package com.hihonor.magicvoice.caption.ui.view.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.voiceui.mainui.view.widget.AnimatorConstants;

/**
 * 标题栏底部栏的动画增强
 */
public class BarAnimator {
    /**
     * Length in milliseconds of both the collapse and the expand animation.
     */
    private static final long ANIMATOR_DURATION = 200;

    /**
     * Height in pixels of the top bar. It is also the span the content's top margin moves through.
     */
    private final int topBarHeight;

    /**
     * Height in pixels of the bottom bar. Added to topBarHeight, it gives the distance the window
     * grows or shrinks.
     */
    private final int bottomBarHeight;

    private final View topBar;

    private final View content;

    private final View bottomBar;

    private final View parentMainView;

    /**
     * Optional callback; while it is null, the end events are simply not delivered.
     */
    private BarAnimatorListener animatorListener;

    /**
     * Set to true right after an animation starts and back to false in that animation's
     * onAnimationEnd.
     */
    private boolean isRunning = false;

    /**
     * 构造函数
     *
     * @param parentMainView 浮窗的基础布局
     * @param topBar 顶部状态栏
     * @param content 内容布局
     * @param bottomBar 底部状态栏
     */
    public BarAnimator(View parentMainView, View topBar, View content, View bottomBar) {
        this.parentMainView = parentMainView;
        this.topBar = topBar;
        this.content = content;
        this.bottomBar = bottomBar;
        // getDimension returns pixels as a float, and the int cast drops the fraction.
        topBarHeight = (int) IAssistantConfig.getInstance().getAppContext().getResources().getDimension(
                R.dimen.title_bar_height);
        bottomBarHeight = (int) IAssistantConfig.getInstance().getAppContext().getResources().getDimension(
                R.dimen.line_height_46dp);
    }

    /**
     * 折叠
     */
    public void collapse() {
        // The animated value is the number of pixels removed so far; it ends at the full height of
        // both bars.
        ValueAnimator animator = ValueAnimator.ofInt(0, topBarHeight + bottomBarHeight);
        animator.setDuration(ANIMATOR_DURATION);
        // The starting height and Y are captured once, so every frame is computed from the
        // original geometry instead of adding to the previous frame.
        final int height = parentMainView.getHeight();
        final float y = parentMainView.getY();
        // Pinning the content to its current height keeps it from being squeezed while the parent
        // shrinks frame by frame.
        fixContentHeight();
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            topBar.setAlpha(1 - animation.getAnimatedFraction());
            bottomBar.setAlpha(1 - animation.getAnimatedFraction());

            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
                // The top margin runs from topBarHeight down to 0; with topBarHeight 100 and
                // fraction 0.25 it is 75.
                frameParams.topMargin = (int) (topBarHeight - topBarHeight * animation.getAnimatedFraction());
                content.setLayoutParams(frameParams);
            }

            ViewGroup.LayoutParams params = parentMainView.getLayoutParams();
            // Height shrinks and Y grows by the same value, so the bottom edge stays at y +
            // height. With height 600 and bars of 100 + 120, the last frame gives height 380 at y
            // + 220.
            params.height = height - value;
            parentMainView.setLayoutParams(params);

            parentMainView.setY(y + value);

            // Last frame: hide the bars and undo the pinned height so the content fills the
            // smaller window with no margins.
            if (animation.getAnimatedFraction() == 1) {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);

                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
                    frameParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    frameParams.topMargin = 0;
                    frameParams.bottomMargin = 0;
                    content.setLayoutParams(frameParams);
                }
            }
            parentMainView.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                isRunning = false;
                if (animatorListener != null) {
                    animatorListener.onCollapseEnd();
                }
            }
        });
        // Both directions use the same interpolation curve.
        animator.setInterpolator(AnimatorConstants.AI_CAPTION_CURVE);
        animator.start();
        isRunning = true;
    }

    /**
     * 展开
     */
    public void expand() {
        // The bars are made visible before the animation, so they can fade in from alpha 0 on the
        // first frame.
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(0, topBarHeight + bottomBarHeight);
        animator.setDuration(ANIMATOR_DURATION);
        fixContentHeight();
        int height = parentMainView.getHeight();
        float y = parentMainView.getY();
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            topBar.setAlpha(animation.getAnimatedFraction());
            bottomBar.setAlpha(animation.getAnimatedFraction());

            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
                // The top margin grows from 0 to topBarHeight, which opens room for the top bar as
                // it fades in.
                frameParams.topMargin = (int) (topBarHeight * animation.getAnimatedFraction());
                content.setLayoutParams(frameParams);
            }

            ViewGroup.LayoutParams params = parentMainView.getLayoutParams();
            // The reverse of collapse: the window grows upward by the same value that Y decreases
            // by, so the bottom edge stays fixed.
            params.height = height + value;
            parentMainView.setLayoutParams(params);

            parentMainView.setY(y - value);

            // On the last frame the content fills the window again. The top margin keeps the
            // topBarHeight set just above, and the bottom margin leaves room for the bottom bar.
            if (animation.getAnimatedFraction() == 1 && layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
                frameParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                frameParams.bottomMargin = bottomBarHeight;
                content.setLayoutParams(frameParams);
            }
            parentMainView.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                isRunning = false;
                if (animatorListener != null) {
                    animatorListener.onExpandEnd();
                }
            }
        });
        animator.setInterpolator(AnimatorConstants.AI_CAPTION_CURVE);
        animator.start();
        isRunning = true;
    }

    /**
     * 动画状态
     *
     * @return 返回是否正在播放动画
     */
    public boolean isRunning() {
        // True from start() until onAnimationEnd of the most recent collapse or expand.
        return isRunning;
    }

    /**
     * 将内容布局高度固定为当前高度
     */
    private void fixContentHeight() {
        // Only FrameLayout params are pinned, which matches the margin updates in both animations;
        // any other params type is left alone.
        int height = content.getHeight();
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) layoutParams;
            frameParams.height = height;
            content.setLayoutParams(frameParams);
        }
    }

    public void setAnimatorListener(BarAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Callbacks that the end listeners of collapse and expand call once their animation has
     * finished.
     */
    public interface BarAnimatorListener {
        /**
         * 展开动画结束
         */
        void onExpandEnd();

        /**
         * 折叠动画结束
         */
        void onCollapseEnd();
    }
}
