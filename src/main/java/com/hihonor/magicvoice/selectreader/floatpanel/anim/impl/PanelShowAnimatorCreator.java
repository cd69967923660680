/*
 * Builds the animation that grows the reader float ball window into the full reader panel, and
 * only for a ReaderWindowLayout. Every position is read from the ball rect held by the
 * FloatBallStateMachine singleton. The animators all play together in one AnimatorSet with a
 * shared duration and a fast-out-slow-in interpolator: the ball icon fades and the ball margins
 * grow, the base layout grows while the window moves along x, the corner radius shrinks and the
 * panel fades in. The start callback sets the base layout's gravity and the window's position and
 * full size. The end callback fixes the final size, hides the ball and resets its icon.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Property;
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
import com.hihonor.magicvoice.ui.floatball.view.FloatWindowLayout;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Creates the animator that expands the float ball into the reader panel.
 *
 */
public class PanelShowAnimatorCreator extends AbstractPanelAnimCreator {
    private static final String TAG = "PanelShowAnimatorCreator";

    /**
     * Duration in milliseconds, used unless the device is a foldable in full display mode, which
     * uses 300.
     */
    private static final long SHOW_ANIMATION_DURATION = 250L;

    /**
     * Fraction of the animation at which the ball icon alpha reaches 0; the icon then stays
     * hidden.
     */
    private static final float FLOAT_BALL_ICON_ALPHA_FRACTION = 0.66f;

    /**
     * Fraction of the animation during which the panel stays fully transparent before it starts to
     * fade in.
     */
    private static final float FLOAT_PANEL_ALPHA_FRACTION = 0.4f;

    /**
     * Fraction at which the ball's top and bottom margins reach their target.
     */
    private static final float FLOAT_PANEL_MARGIN_FRACTION = 0.6f;

    /**
     * Fraction at which the corner radius reaches its final panel value.
     */
    private static final float FLOAT_PANEL_RADIUS_FRACTION = 0.2f;

    /**
     * The main animator counts integers from 0 to this value, and each update divides by it to get
     * a fraction from 0 to 1, which gives 1000 steps.
     */
    private static final int DEFAULT_ANIMATION_DISTANCE = 1000;

    @Override
    public Optional<Animator> createAnimator(View view) {
        // Any other view gets an empty Optional, so no animation is made for it.
        if (!(view instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(getShowAnimator(view));
    }

    private Animator getShowAnimator(View view) {
        MvLog.info(TAG, "getShowAnimator");
        final ReaderWindowLayout floatWindowLayout = (ReaderWindowLayout) view;
        final Rect ballRect = FloatBallStateMachine.getInstance().getBallPosRect();
        // Puts the window at the ball's top-left corner so the expansion starts where the ball is.
        floatWindowLayout.getXaxisAnimProp().set(floatWindowLayout, ballRect.left);
        floatWindowLayout.getYaxisAnimProp().set(floatWindowLayout, ballRect.top);
        final FloatBallWindowView floatBallView = floatWindowLayout.getFloatBallView();
        ImageView floatBallIconView = floatBallView.getFloatBallIconView();
        List<Animator> animators = new ArrayList<>();
        // The icon and margin animators are added only for a ReaderFloatBallIconView, because the
        // icon alpha property comes from that type; otherwise the set holds three animators.
        if (floatBallIconView instanceof ReaderFloatBallIconView) {
            // get icon animator
            animators.add(getFloatBallIconAnimator((ReaderFloatBallIconView) floatBallIconView));
            // get float ball window margin animator
            animators.add(getFloatBallMarginAnimator(floatBallView));
        }
        final ReaderPanelLayout floatPanelLayout = floatWindowLayout.getFloatPanelLayout();

        // get main animator
        animators.add(getMainAnimator(floatWindowLayout));
        // get radius animator
        animators.add(getBackgroundRadiusAnimator(floatWindowLayout.getReaderBaseLayout()));

        // get float panel animator
        animators.add(getPanelAlphaAnimator(floatPanelLayout));

        AnimatorSet animatorSet = new AnimatorSet();
        // set interpolator
        getInterpolator(view).ifPresent(animatorSet::setInterpolator);
        // The duration set on the AnimatorSet replaces each child's own duration, so the keyframe
        // fractions above are fractions of this one time.
        animatorSet.setDuration(getAnimationDuration());
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * get panel show anim duration
     *
     */
    private long getAnimationDuration() {
        // Foldable in full display mode gets a longer 300 ms expansion.
        if (FoldScreenManagerFwk.isFoldableNotFlipAndFull()) {
            MvLog.debug(TAG, "FoldScreenManagerFwk DISPLAY_MODE_FULL");
            return 300;
        } else {
            return SHOW_ANIMATION_DURATION;
        }
    }

    /**
     * Picks the panel's top y. If the ball sits below the highest top that still fits the panel
     * above the safe region's bottom, the panel is lifted so its bottom lines up with the ball's
     * bottom; otherwise it shares the ball's top. Example: safe bottom 2000 and height 800 give a
     * limit of 1200, so a ball at top 1500 and bottom 1650 gives 850, and a ball at top 400 gives
     * 400.
     */
    private int getRealPanelYaxis(Rect ballRect, ReaderWindowLayout windowLayout) {
        // get safe region
        Rect leftTopSafeRegion = FloatBallPositionManager.getLeftTopSafeRegion(windowLayout
                .getContext());
        int originYaxis = leftTopSafeRegion.bottom;
        int panelYaxis =
                originYaxis - windowLayout.getOriginalHeight();
        return (ballRect.top > panelYaxis)
                ? ballRect.bottom - windowLayout.getOriginalHeight() : ballRect.top;
    }

    // grows the base layout from the ball size to the panel size while moving the window x
    private ValueAnimator getMainAnimator(ReaderWindowLayout windowLayout) {
        // base layout
        int padding = windowLayout.getResources().getDimensionPixelSize(
            R.dimen.ball_window_padding);
        // Both sizes drop the padding on each side, and the ball sizes below do the same, so the
        // animation runs between the two content sizes.
        int baseLayoutHeight = windowLayout.getOriginalHeight() - 2 * padding;
        int baseLayoutWidth = windowLayout.getOriginalWidth() - 2 * padding;
        final Rect ballRect = FloatBallStateMachine.getInstance().getBallPosRect();
        // End x centers the panel horizontally on the screen.
        int targetXaxis = (ScreenUtils.getScreenWidth(windowLayout.getContext())
                - windowLayout.getOriginalWidth()) / 2;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, DEFAULT_ANIMATION_DISTANCE);
        final int ballWidth = ballRect.right - ballRect.left - 2 * padding;
        final int ballHeight = ballRect.bottom - ballRect.top - 2 * padding;
        ReaderBaseLayout baseLayout = windowLayout.getReaderBaseLayout();
        // Start x: for a ball on the right, the panel's right edge lines up with the ball's right
        // edge; otherwise it starts at the ball's left.
        int xaxis = (FloatBallPositionManager.isRight(ballRect)
                ? ballRect.right - windowLayout.getOriginalWidth() : ballRect.left);
        valueAnimator.addUpdateListener(animation -> {
            Object objValue = animation.getAnimatedValue();
            int animateParam = 0;
            // A value that is not an Integer leaves the parameter at 0, which is the start state.
            if (objValue instanceof Integer) {
                animateParam = (int) objValue;
            }
            double value = animateParam / (float) DEFAULT_ANIMATION_DISTANCE;
            // Linear in the fraction, since the set's interpolator already shapes the animated
            // value. Example: start x 900, target 100 and fraction 0.5 give 500.
            int realXaxis = (int) (xaxis - (xaxis - targetXaxis) * value);
            int realWidth = (int) (ballWidth + (baseLayoutWidth - ballWidth) * value);
            int realHeight = (int) (ballHeight + (baseLayoutHeight - ballHeight) * value);
            final Property<ReaderBaseLayout, Integer> widthAnimProp = baseLayout
                    .getWidthAnimProp();
            widthAnimProp.set(baseLayout, realWidth);
            final Property<ReaderBaseLayout, Integer> heightAnimProp = baseLayout
                    .getHeightAnimProp();
            heightAnimProp.set(baseLayout, realHeight);
            final Property<FloatWindowLayout, Integer> prop = windowLayout.getXaxisAnimProp();
            prop.set(windowLayout, realXaxis);
        });
        return valueAnimator;
    }

    private Animator getPanelAlphaAnimator(ReaderPanelLayout panelLayout) {
        // Alpha stays 0 up to 40% and then rises linearly to 1; at 70% it is 0.5.
        return ObjectAnimator.ofPropertyValuesHolder(panelLayout,
                PropertyValuesHolder.ofKeyframe("alpha",
                        Keyframe.ofFloat(0, 0f),
                        Keyframe.ofFloat(FLOAT_PANEL_ALPHA_FRACTION, 0f),
                        Keyframe.ofFloat(1, 1f)));
    }

    private Animator getBackgroundRadiusAnimator(ReaderBaseLayout baseLayout) {
        // The radius starts at the float ball window width dimension, drops to the xlarge corner
        // radius by 20% and then holds.
        int targetRadius = ResUtils.getDimensionPixelSize(R.dimen.magic_corner_radius_xlarge);
        final Keyframe keyframe1 = Keyframe.ofFloat(0,
                ResUtils.getDimensionPixelSize(R.dimen.float_ball_window_width));
        final Keyframe keyframe2 = Keyframe.ofFloat(FLOAT_PANEL_RADIUS_FRACTION, targetRadius);
        final Keyframe keyframe3 = Keyframe.ofFloat(1, targetRadius);
        return ObjectAnimator.ofPropertyValuesHolder(baseLayout,
                PropertyValuesHolder.ofKeyframe(baseLayout.getRadiusAnimProp(),
                        keyframe1, keyframe2, keyframe3));
    }

    private Animator getFloatBallMarginAnimator(FloatBallWindowView ballView) {
        int targetMargin = ResUtils.getDimensionPixelSize(R.dimen.panel_ball_margin_top);
        final Keyframe keyframe1 = Keyframe.ofFloat(0, 0);
        final Keyframe keyframe2 = Keyframe.ofFloat(FLOAT_PANEL_MARGIN_FRACTION,
                targetMargin);
        final Keyframe keyframe3 = Keyframe.ofFloat(1, targetMargin);
        // Top and bottom margins share the same keyframes, so they grow together from 0 to the
        // panel ball top margin by 60%.
        return ObjectAnimator.ofPropertyValuesHolder(ballView,
                PropertyValuesHolder.ofKeyframe(ballView.getMarginTopAnimProp(),
                        keyframe1, keyframe2, keyframe3),
                PropertyValuesHolder.ofKeyframe(ballView.getMarginBottomAnimProp(),
                        keyframe1, keyframe2, keyframe3));
    }

    private Animator getFloatBallIconAnimator(ReaderFloatBallIconView ballIconView) {
        // Integer alpha in the 0–255 range, fading from opaque to 0 by 66%.
        Keyframe keyframe1 = Keyframe.ofInt(0, 255);
        Keyframe keyframe2 = Keyframe.ofInt(FLOAT_BALL_ICON_ALPHA_FRACTION, 0);
        Keyframe keyframe3 = Keyframe.ofInt(1, 0);
        return ObjectAnimator.ofPropertyValuesHolder(ballIconView,
                PropertyValuesHolder.ofKeyframe(ballIconView.getAlphaAnimProp(), keyframe1,
                        keyframe2, keyframe3));
    }

    @Override
    protected Optional<Runnable> getStartCallback(View target) {
        if (!(target instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        // Anchors the base layout, sets the window's position and size, applies the window layout
        // params, shows the panel and the ball, and removes the ball background.
        return Optional.of(() -> {
            ReaderWindowLayout windowLayout = (ReaderWindowLayout) target;
            setGravityForLayoutParam(windowLayout);
            windowLayout.updateWindowLp();
            windowLayout.getFloatPanelLayout().setVisibility(View.VISIBLE);
            windowLayout.getFloatBallView().setVisibility(View.VISIBLE);
            windowLayout.getFloatBallBackground().setVisibility(View.GONE);
        });
    }

    private void setGravityForLayoutParam(final ReaderWindowLayout windowLayout) {
        final ViewGroup.LayoutParams layoutLp = windowLayout.getReaderBaseLayout()
                .getLayoutParams();
        // Without FrameLayout params, gravity, window position and window size are all left
        // unchanged, and only an error is logged.
        if (!(layoutLp instanceof FrameLayout.LayoutParams)) {
            MvLog.error(TAG, "please set layout to FrameLayout");
            return;
        }
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutLp;
        Rect ballRect = FloatBallStateMachine.getInstance().getBallPosRect();
        boolean isRight = FloatBallPositionManager.isRight(ballRect);
        int realPanelYaxis =
                getRealPanelYaxis(ballRect, windowLayout);
        int panelOriginalHeight = windowLayout.getOriginalHeight();
        int panelOriginalWidth = windowLayout.getOriginalWidth();

        boolean isLayoutRightToLeft = ScreenUtils.isLayoutRightToLeft(windowLayout.getContext());
        // XOR flips the side for right-to-left layouts: a ball on the right in a left-to-right
        // layout, or on the left in a right-to-left one, takes the END branch.
        if (isRight ^ isLayoutRightToLeft) {
            // Top gravity when the panel shares the ball's top, so the content grows downward.
            // Otherwise bottom gravity is used and the window y moves so the panel's bottom meets
            // the ball's bottom.
            if (ballRect.top == realPanelYaxis) {
                lp.gravity = Gravity.TOP | Gravity.END;
                windowLayout.getYaxisAnimProp().setValue(windowLayout, ballRect.top);
            } else {
                lp.gravity = Gravity.BOTTOM | Gravity.END;
                windowLayout.getYaxisAnimProp()
                        .setValue(windowLayout, ballRect.bottom - panelOriginalHeight);
            }
            // Lines the window's right edge up with the ball's right edge.
            windowLayout.getXaxisAnimProp().setValue(windowLayout, ballRect.right - panelOriginalWidth);
        } else {
            // The START branch does not set x here, so the window keeps the x it already has.
            if (ballRect.top == realPanelYaxis) {
                lp.gravity = Gravity.TOP | Gravity.START;
            } else {
                lp.gravity = Gravity.BOTTOM | Gravity.START;
                windowLayout.getYaxisAnimProp()
                        .setValue(windowLayout, ballRect.bottom - panelOriginalHeight);
            }
        }
        MvLog.debug(TAG, "start panelOriginalHeight = " + panelOriginalHeight
                + " panelOriginalWidth = " + panelOriginalWidth);
        // The window gets the full panel size at once, while the base layout inside it grows from
        // the ball size in the main animator.
        windowLayout.getWidthAnimProp().setValue(windowLayout, panelOriginalWidth);
        windowLayout.getHeightAnimProp().setValue(windowLayout, panelOriginalHeight);
    }

    @Override
    protected Optional<Runnable> getEndCallback(View target) {
        if (!(target instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        // Sets the full panel size again and applies the window params, so the final state does
        // not depend on the last animation frame.
        return Optional.of(() -> {
            ReaderWindowLayout windowLayout = (ReaderWindowLayout) target;

            int panelOriginalHeight = windowLayout.getOriginalHeight();
            int panelOriginalWidth = windowLayout.getOriginalWidth();
            MvLog.debug(TAG, "end panelOriginalHeight = " + panelOriginalHeight
                    + " panelOriginalWidth = " + panelOriginalWidth);
            windowLayout.getWidthAnimProp().setValue(windowLayout, panelOriginalWidth);
            windowLayout.getHeightAnimProp().setValue(windowLayout, panelOriginalHeight);
            windowLayout.updateWindowLp();
            ReaderPanelLayout panelLayout = windowLayout.getFloatPanelLayout();
            FloatBallWindowView floatBallView = windowLayout.getFloatBallView();
            panelLayout.setVisibility(View.VISIBLE);
            floatBallView.setVisibility(View.GONE);
            ImageView ballIconView = floatBallView.getFloatBallIconView();
            // If the drawable lookup returns nothing, the icon keeps its current drawable.
            ResUtils.getDrawable(R.drawable.ic_float_ball_normal)
                    .ifPresent(ballIconView::setImageDrawable);
        });
    }

    @Override
    public Optional<Interpolator> getInterpolator(View target) {
        if (!(target instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        // A fast-out-slow-in curve is given only for a ReaderWindowLayout; other targets get none.
        return Optional.of(InterpolatorUtils.getFastOutSlowInInterpolator());
    }
}
