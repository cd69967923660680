/*
 * Builds the animation that shrinks the reader's floating panel window into the float ball
 * capsule, together with runnables that prepare and finish the window layout. getHideAnimator
 * saves the panel's starting size on the window, then combines animators for size, panel fade,
 * corner radius and (for a ReaderFloatBallIconView icon) icon fade and ball margins, plus a short
 * X-axis move. Every target size and position comes from the ball rect held by
 * FloatBallStateMachine. When the window sticks out past the ball rect on its docked side, the
 * move runs after the shrink; otherwise all of them play together. The start runnable anchors the
 * base layout's gravity toward the ball, and the end runnable snaps the window onto the ball rect
 * and hides the panel.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.floatball.view.ReaderFloatBallIconView;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderBaseLayout;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderPanelLayout;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderWindowLayout;
import com.hihonor.magicvoice.selectreader.util.InterpolatorUtils;
import com.hihonor.magicvoice.selectreader.util.ResUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallWindowView;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 面板隐藏或缩小动画
 */
public class PanelHideAnimatorCreator extends AbstractPanelAnimCreator {
    private static final String TAG = "PanelHideAnimatorCreator";

    /**
     * Base duration in milliseconds for the shrink animators; getAnimationDuration replaces it
     * with 250 on a full-mode foldable.
     */
    private static final long HIDE_ANIMATION_DURATION = 200;

    /**
     * Set on the move animator itself, and neither branch of getHideAnimator overrides it, so the
     * X move always lasts this long.
     */
    private static final long MOVE_ANIMATION_DURATION = 50;

    /**
     * Value animators count from 0 to this number and divide by it to get the fraction, giving
     * steps of 0.001.
     */
    private static final int DEFAULT_ANIMATION_DISTANCE = 1000;

    /**
     * Panel alpha falls from 1 to 0 by this fraction and stays transparent for the remaining 40%
     * of the run.
     */
    private static final float FLOAT_PANEL_ALPHA_FRACTION = 0.6f;

    /**
     * Icon alpha stays 0 until this fraction, then rises to 255 by the end.
     */
    private static final float FLOAT_BALL_ICON_ALPHA_FRACTION = 0.4f;

    /**
     * Corner radius is held large until this fraction and only shrinks in the last 20%.
     */
    private static final float FLOAT_PANEL_RADIUS_FRACTION = 0.8f;

    /**
     * Ball margins keep their full value until this fraction, then drop to 0.
     */
    private static final float FLOAT_PANEL_MARGIN_FRACTION = 0.6f;

    @Override
    public Optional<Animator> createAnimator(View view) {
        // Any other view type yields no animator.
        if (!(view instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(getHideAnimator(view));
    }

    /**
     * Saving the original width and height on the layout must happen before getMainAnimator and
     * getXaAnimator run, because both read them back from the layout.
     */
    protected Animator getHideAnimator(View view) {
        ReaderWindowLayout windowLayout = (ReaderWindowLayout) view;
        int panelOriginalHeight = windowLayout.getHeight();
        int panelOriginalWidth = windowLayout.getWidth();
        MvLog.debug(TAG, "panelOriginalHeight = " + panelOriginalHeight +
                " panelOriginalWidth = " + panelOriginalWidth);
        int capsuleHeightWidth = windowLayout.getResources().getDimensionPixelSize(
                R.dimen.capsule_original_size);
        // If the measured width is below the panel's real width, the real width is used so the
        // shrink and the target X start from the full panel.
        if (panelOriginalWidth < windowLayout.getRealPanelWidth()) {
            panelOriginalWidth = windowLayout.getRealPanelWidth();
        }
        // A height at or below capsule size cannot be the panel's height, so the float ball layout
        // params height is used instead.
        if (panelOriginalHeight <= capsuleHeightWidth) {
            MvLog.debug(TAG, "params height = " + windowLayout.getFloatBallLayoutParams().height);
            panelOriginalHeight = windowLayout.getFloatBallLayoutParams().height;
        }
        windowLayout.setOriginalWidth(panelOriginalWidth);
        windowLayout.setOriginalHeight(panelOriginalHeight);
        // Pins the window's height at the starting value; during the run only the inner base
        // layout is resized, and the end runnable resizes the window.
        windowLayout.getHeightAnimProp().set(windowLayout, panelOriginalHeight);
        FloatBallWindowView ballView = windowLayout.getFloatBallView();
        List<Animator> animators = new ArrayList<>();
        Animator mainAnimator = getMainAnimator(windowLayout);
        animators.add(mainAnimator);
        ImageView iconView = ballView.getFloatBallIconView();
        // Icon fade-in and margin animators are added only for this icon type; other icons keep
        // their current state.
        if (iconView instanceof ReaderFloatBallIconView) {
            ReaderFloatBallIconView aiFloatBallIconView = (ReaderFloatBallIconView) iconView;
            Animator iconAlphaAnimator = getFloatBallIconAnimator(aiFloatBallIconView);
            animators.add(iconAlphaAnimator);
            animators.add(getFloatBallMarginAnimator(ballView));
        }
        Animator backRadiusAnim = getBackgroundRadiusAnimator(windowLayout.getReaderBaseLayout());
        animators.add(backRadiusAnim);
        Animator panelAlphaAnimator = getPanelAlphaAnimator(windowLayout.getFloatPanelLayout());
        animators.add(panelAlphaAnimator);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's interpolator is applied to its child animators, including the move.
        getInterpolator(view).ifPresent(animatorSet::setInterpolator);
        ValueAnimator xaAnimator = getXaAnimator(windowLayout);
        // Shrink first at full duration, then move for 50 ms, when the window overhangs the ball
        // rect; otherwise everything starts together.
        if (isOutOfSafeRect(windowLayout)) {
            AnimatorSet firstSet = new AnimatorSet();
            firstSet.playTogether(animators);
            // The duration reaches every animator in firstSet but not xaAnimator, which keeps
            // MOVE_ANIMATION_DURATION.
            firstSet.setDuration(getAnimationDuration());
            animatorSet.play(xaAnimator).after(firstSet);
        } else {
            for (Animator animator : animators) {
                animator.setDuration(getAnimationDuration());
            }
            // Added after the duration loop so the move keeps its own shorter duration.
            animators.add(xaAnimator);
            animatorSet.playTogether(animators);
        }
        return animatorSet;
    }

    private long getAnimationDuration() {
        long duration = HIDE_ANIMATION_DURATION;
        if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
            duration = 250;
            MvLog.debug(TAG, "FoldScreenManagerFwk DISPLAY_MODE_FULL");
        }
        return duration;
    }

    /**
     * Compares the window's current layout params with the ball rect. Example: ball docked right
     * with rect right 1000, params x 700 and width 400 give right 1100 > 1000, so true. Docked
     * left, true only when x is left of rect.left.
     */
    private boolean isOutOfSafeRect(ReaderWindowLayout windowLayout) {
        Rect oldRect = FloatBallStateMachine.getInstance().getBallPosRect();
        int safeRight = oldRect.right;
        boolean isRight = FloatBallPositionManager.isRight(oldRect);
        int x = windowLayout.getFloatBallLayoutParams().x;
        int right = windowLayout.getFloatBallLayoutParams().x
                + windowLayout.getFloatBallLayoutParams().width;
        // && binds tighter than ||, so each side check applies only to its own docking side.
        return isRight && right > safeRight || !isRight && x < oldRect.left;
    }

    /**
     * 浮窗面板透明度动画
     *
     * @param panelLayout 面板布局
     * @return 透明度动画
     */
    private Animator getPanelAlphaAnimator(ReaderPanelLayout panelLayout) {
        return ObjectAnimator.ofPropertyValuesHolder(panelLayout, PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0, 1f), Keyframe.ofFloat(FLOAT_PANEL_ALPHA_FRACTION, 0f),
                Keyframe.ofFloat(1f, 0f)));
    }

    /**
     * 宽度高度动画,用于把面板变成胶囊的宽高
     *
     * @param windowLayout 窗口布局
     * @return 动画
     */
    private ValueAnimator getMainAnimator(ReaderWindowLayout windowLayout) {
        Resources res = windowLayout.getResources();
        int paddingWidthHeight = res.getDimensionPixelSize(R.dimen.ball_window_padding);
        int heightPanel = windowLayout.getOriginalHeight();
        int widthPanel = windowLayout.getOriginalWidth();
        // Padding is taken off both sides of the panel and ball sizes, so the base layout sizes
        // exclude the window padding.
        int height = heightPanel - 2 * paddingWidthHeight;
        int width = widthPanel - 2 * paddingWidthHeight;
        Rect floatRect = FloatBallStateMachine.getInstance().getBallPosRect();
        int heightBall = floatRect.bottom - floatRect.top - 2 * paddingWidthHeight;
        int widthBall = (floatRect.right - floatRect.left - 2 * paddingWidthHeight);
        ValueAnimator animator = ValueAnimator.ofInt(0, DEFAULT_ANIMATION_DISTANCE);
        ReaderBaseLayout baseLayout = windowLayout.getReaderBaseLayout();
        animator.addUpdateListener(animation -> {
            Object value = animation.getAnimatedValue();
            // A non-Integer value is treated as 0, which keeps the panel's starting size.
            int animValue = value instanceof Integer ? (int) value : 0;
            float animFraction = animValue / (float) DEFAULT_ANIMATION_DISTANCE;
            // Linear interpolation from panel to ball size. Example: width 800, widthBall 100,
            // animValue 500 gives fraction 0.5 and 800 - 700 * 0.5 = 450.
            int animWidth = (int) (width - (width - widthBall) * animFraction);
            int animHeight = (int) (height - (height - heightBall) * animFraction);
            baseLayout.getWidthAnimProp().set(baseLayout, animWidth);
            baseLayout.getHeightAnimProp().set(baseLayout, animHeight);
        });
        return animator;
    }

    /**
     * WindowLayout在X轴的动画
     *
     * @param windowLayout 窗口布局
     * @return 动画
     */
    private ValueAnimator getXaAnimator(ReaderWindowLayout windowLayout) {
        int widthPanel = windowLayout.getOriginalWidth();
        int xa = windowLayout.getFloatBallLayoutParams().x;
        Rect floatRect = FloatBallStateMachine.getInstance().getBallPosRect();
        ValueAnimator animator = ValueAnimator.ofInt(0, DEFAULT_ANIMATION_DISTANCE);
        // Docked left, the window's left edge goes to the ball's left. Docked right, the
        // panel-wide window is placed so its right edge meets the ball's right edge.
        int toXa = floatRect.left;
        if (FloatBallPositionManager.isRight(floatRect)) {
            toXa = floatRect.right - widthPanel;
        }
        final int finalXa = toXa;
        animator.addUpdateListener(animation -> {
            Object value = animation.getAnimatedValue();
            int animValue = value instanceof Integer ? (int) value : 0;
            float animFraction = animValue / (float) DEFAULT_ANIMATION_DISTANCE;
            // Example: xa 100, finalXa 300, fraction 0.25 gives 100 - (-200) * 0.25 = 150.
            int animXa = (int) (xa - (xa - finalXa) * animFraction);
            windowLayout.getXaxisAnimProp().set(windowLayout, animXa);
        });
        animator.setDuration(MOVE_ANIMATION_DURATION);
        getInterpolator(windowLayout).ifPresent(animator::setInterpolator);
        return animator;
    }

    /**
     * 隐藏时的背景圆角变化
     *
     * @param baseLayout 背景布局
     * @return 圆角变化动画
     */
    private Animator getBackgroundRadiusAnimator(ReaderBaseLayout baseLayout) {
        int resBigRadius = R.dimen.magic_corner_radius_xlarge;
        int bigRadius = ResUtils.getDimensionPixelSize(resBigRadius);
        int resSmallRadius = R.dimen.float_ball_window_width;
        int smallRadius = ResUtils.getDimensionPixelSize(resSmallRadius);
        // Three keyframes hold bigRadius from 0 to 0.8, then interpolate down to smallRadius by
        // the end.
        Keyframe firstFrame = Keyframe.ofFloat(0.0f, bigRadius);

        Keyframe midKeyframe = Keyframe.ofFloat(FLOAT_PANEL_RADIUS_FRACTION, bigRadius);

        Keyframe lastFrame = Keyframe.ofFloat(1.0f, smallRadius);

        return ObjectAnimator.ofPropertyValuesHolder(baseLayout, PropertyValuesHolder.ofKeyframe(
                baseLayout.getRadiusAnimProp(), firstFrame, midKeyframe, lastFrame));
    }

    private Animator getFloatBallMarginAnimator(FloatBallWindowView ballWindowView) {
        int marginTop = ResUtils.getDimensionPixelSize(R.dimen.panel_ball_margin_top);
        // The same three keyframes drive both the top and bottom margin, so both shrink in step
        // from marginTop to 0.
        Keyframe firstFrame = Keyframe.ofFloat(0.f, marginTop);
        Keyframe lastFrame = Keyframe.ofFloat(1.f, 0);
        Keyframe midKeyframe = Keyframe.ofFloat(FLOAT_PANEL_MARGIN_FRACTION, marginTop);
        return ObjectAnimator.ofPropertyValuesHolder(ballWindowView,
                PropertyValuesHolder.ofKeyframe(ballWindowView.getMarginTopAnimProp(), firstFrame, midKeyframe,
                        lastFrame),
                PropertyValuesHolder.ofKeyframe(ballWindowView.getMarginBottomAnimProp(), firstFrame,
                        midKeyframe, lastFrame)
        );
    }

    private Animator getFloatBallIconAnimator(ReaderFloatBallIconView aiFloatBallIconView) {
        // Integer keyframes, since the icon alpha property takes values from 0 to 255.
        Keyframe firstFrame = Keyframe.ofInt(0.0f, 0);
        Keyframe midKeyframe = Keyframe.ofInt(FLOAT_BALL_ICON_ALPHA_FRACTION, 0);
        Keyframe lastFrame = Keyframe.ofInt(1.0f, 255);
        return ObjectAnimator.ofPropertyValuesHolder(aiFloatBallIconView, PropertyValuesHolder.ofKeyframe(
                aiFloatBallIconView.getAlphaAnimProp(), firstFrame, midKeyframe, lastFrame));

    }

    @Override
    protected Optional<Runnable> getStartCallback(View view) {
        if (!(view instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        // Sets gravity before updateWindowLp so the base layout is anchored before the window
        // params are applied. Panel and ball are both made visible so they overlap while the panel
        // shrinks.
        return Optional.of(() -> {
            ReaderWindowLayout windowLayout = (ReaderWindowLayout) view;
            setGravityForLayoutParam(windowLayout);
            windowLayout.updateWindowLp();
            windowLayout.getFloatPanelLayout().setVisibility(View.VISIBLE);
            windowLayout.getFloatBallView().setVisibility(View.VISIBLE);
        });
    }

    private void setGravityForLayoutParam(ReaderWindowLayout windowLayout) {
        ViewGroup.LayoutParams layoutParams = windowLayout.getReaderBaseLayout().getLayoutParams();
        // Gravity can only be set on FrameLayout params; otherwise the layout is left unchanged.
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            MvLog.error(TAG, "please set layout to FrameLayout");
            return;
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layoutParams;
        Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        boolean isBallRtl = FloatBallPositionManager.isRight(ballPosRect);
        int realPanelYa = getRealPanelYaxis(ballPosRect, windowLayout);
        int heightPanel = windowLayout.getOriginalHeight();
        boolean isRtl = ScreenUtils.isLayoutRightToLeft(windowLayout.getContext());
        // XOR is true when the ball is on the layout's end side: right in left-to-right, left in
        // right-to-left. Only then is the Y position set here; the start-side branches leave Y
        // untouched.
        if (isBallRtl ^ isRtl) {
            // The panel starts at the ball's top unless getRealPanelYaxis moved it up. In that
            // case the base layout is anchored at the bottom and the window top is set so its
            // bottom meets the ball's bottom.
            if (ballPosRect.top == realPanelYa) {
                flp.gravity = Gravity.TOP | Gravity.END;
                windowLayout.getYaxisAnimProp().setValue(windowLayout, ballPosRect.top);
            } else {
                flp.gravity = Gravity.BOTTOM | Gravity.END;
                windowLayout.getYaxisAnimProp().setValue(windowLayout, ballPosRect.bottom - heightPanel);
            }
        } else {
            if (ballPosRect.top == realPanelYa) {
                flp.gravity = Gravity.TOP | Gravity.START;
            } else {
                flp.gravity = Gravity.BOTTOM | Gravity.START;
            }
        }
    }

    /**
     * Returns the panel's top Y. Example: safe bottom 2000 and panel height 800 give a limit of
     * 1200, so a ball top of 1500 returns ball bottom minus 800; a ball top of 1000 returns 1000.
     */
    private int getRealPanelYaxis(Rect ballPosRect, ReaderWindowLayout windowLayout) {
        Rect safeRect = FloatBallPositionManager.getLeftTopSafeRegion(windowLayout.getContext());
        int bottom = safeRect.bottom - windowLayout.getOriginalHeight();
        if (ballPosRect.top > bottom) {
            return ballPosRect.bottom - windowLayout.getOriginalHeight();
        }
        return ballPosRect.top;
    }

    @Override
    protected Optional<Runnable> getEndCallback(View view) {
        if (!(view instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        // Snaps the window to the ball rect's size and position, applies the params, removes the
        // panel from layout with GONE and shows the ball and its background.
        return Optional.of(() -> {
            Rect positionRect = FloatBallStateMachine.getInstance().getBallPosRect();
            ReaderWindowLayout windowLayout = (ReaderWindowLayout) view;
            int nowWidth = positionRect.right - positionRect.left;
            int nowHeight = positionRect.bottom - positionRect.top;
            windowLayout.getWidthAnimProp().setValue(windowLayout, nowWidth);
            windowLayout.getHeightAnimProp().setValue(windowLayout, nowHeight);
            windowLayout.getXaxisAnimProp().setValue(windowLayout, positionRect.left);
            windowLayout.getYaxisAnimProp().set(windowLayout, positionRect.top);
            windowLayout.updateWindowLp();
            windowLayout.getFloatPanelLayout().setVisibility(View.GONE);
            windowLayout.getFloatBallView().setVisibility(View.VISIBLE);
            windowLayout.getFloatBallBackground().setVisibility(View.VISIBLE);
        });
    }

    @Override
    public Optional<Interpolator> getInterpolator(View view) {
        if (!(view instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        // The same fast-out-slow-in curve serves the set and the move animator.
        return Optional.of(InterpolatorUtils.getFastOutSlowInInterpolator());
    }
}
