/*
 * Builds the animation that collapses the caption panel window back into the float ball.
 * getHideAnimator records the window's starting size, then combines a size-shrinking animator,
 * panel fade, corner-radius and ball icon/margin keyframes, and a horizontal move toward the ball
 * rect held by FloatBallStateMachine. That ball rect is shared state: the animators, the start
 * callback and the end callback all read it. The start callback sets the inner layout's gravity
 * and shows the panel and ball. The end callback snaps the window to the ball rect and hides the
 * panel. The start callback reads the original height stored by getHideAnimator, so it relies on
 * that animator having been built first.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl;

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

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.floatball.view.CaptionFloatBallIconView;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionBaseLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionPanelLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionWindowLayout;
import com.hihonor.magicvoice.caption.utils.InterpolatorUtils;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.caption.utils.WindowUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DimenUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallWindowView;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Panel hide animator creator
 *
 */
public class PanelHideAnimatorCreator extends AbstractPanelAnimCreator {
    private static final String TAG = "PanelHideAnimatorCreator";

    /**
     * Keyframe point for the ball icon: its alpha stays 0 for the first 40% of the timeline, then
     * rises to 255 by the end.
     */
    private static final float FLOAT_BALL_ICON_ALPHA_FRACTION = 0.4f;

    /**
     * Keyframe point for the ball's top and bottom margins: they hold their panel value until 60%
     * of the timeline, then fall to 0.
     */
    private static final float FLOAT_PANEL_MARGIN_FRACTION = 0.6f;

    /**
     * Keyframe point for the background corner radius: it holds the panel radius until 80%, then
     * moves to the ball value.
     */
    private static final float FLOAT_PANEL_RADIUS_FRACTION = 0.8f;

    /**
     * Keyframe point for the panel alpha: it falls from 1 to 0 by 60% of the timeline and stays 0
     * after that.
     */
    private static final float FLOAT_PANEL_ALPHA_FRACTION = 0.6f;

    /**
     * Duration in ms of the grouped shrink, fade, radius and margin animators. When everything
     * plays together it is set on the whole set, which applies it to every child.
     */
    private static final long HIDE_ANIMATION_DURATION = 200L;

    /**
     * Duration in ms of the horizontal move. It only takes effect when the move runs after the
     * other animators, because setDuration on the enclosing set overrides it otherwise.
     */
    private static final long MOVE_ANIMATION_DURATION = 50L;

    /**
     * Creates the hide animator
     *
     * @param view the view
     * @return the animator
     */
    @Override
    public Optional<Animator> createAnimator(View view) {
        // Any view other than a CaptionWindowLayout gets no animator, so the caller has nothing to
        // play.
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }

        return Optional.of(getHideAnimator(view));
    }

    /**
     * Hide animator for {@link CaptionWindowLayout}
     *
     * @param view hide view
     * @return animator
     */
    protected Animator getHideAnimator(View view) {
        CaptionWindowLayout panelLayout = (CaptionWindowLayout) view;
        int panelOriginalHeight = panelLayout.getHeight();
        int panelOriginalWidth = panelLayout.getWidth();
        MvLog.debug(
                TAG,
                "panelOriginalHeight = "
                        + panelOriginalHeight
                        + " panelOriginalWidth = "
                        + panelOriginalWidth);

        Resources resources = panelLayout.getResources();
        int capsuleOriginalSize = resources.getDimensionPixelSize(R.dimen.capsule_original_size);
        // A measured width below the real panel width is raised to it, so the shrink starts from
        // the full panel size.
        if (panelOriginalWidth < panelLayout.getRealPanelWidth()) {
            panelOriginalWidth = panelLayout.getRealPanelWidth();
        }
        // A height at or below the capsule size is replaced by the layout-params height. For
        // example, a window measuring 40 px with a 48 px capsule starts from the params height.
        if (panelOriginalHeight <= capsuleOriginalSize) {
            MvLog.debug(TAG, "params height = " + panelLayout.getFloatBallLayoutParams().height);
            panelOriginalHeight = panelLayout.getFloatBallLayoutParams().height;
        }
        // Stored so that getMainAnimator, getXaAnimator, getRealPanelYaxis and
        // setGravityForLayoutParam all use the same starting size.
        panelLayout.setOriginalWidth(panelOriginalWidth);
        panelLayout.setOriginalHeight(panelOriginalHeight);

        // Sets the height property to the starting height before playback so the first frame
        // matches it.
        panelLayout.getHeightAnimProp().set(panelLayout, panelOriginalHeight);
        FloatBallWindowView floatBallView = panelLayout.getFloatBallView();
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(getMainAnimator(panelLayout));

        ImageView floatBallIconView = floatBallView.getFloatBallIconView();
        // The icon alpha and margin animators are added only for a CaptionFloatBallIconView,
        // because the alpha property used comes from that type.
        if (floatBallIconView instanceof CaptionFloatBallIconView) {
            CaptionFloatBallIconView captionBallIconView =
                    (CaptionFloatBallIconView) floatBallIconView;
            animatorList.add(getFloatBallIconAnimator(captionBallIconView));
            animatorList.add(getFloatBallMarginAnimator(floatBallView));
        }

        animatorList.add(getBackgroundRadiusAnimator(panelLayout.getCaptionBaseLayout()));
        animatorList.add(getPanelAlphaAnimator(panelLayout.getFloatPanelLayout()));

        AnimatorSet animatorSet = new AnimatorSet();
        // The interpolator set on the outer set is applied to its child animators.
        getInterpolator(view).ifPresent(animatorSet::setInterpolator);

        ValueAnimator xaAnimator = getXaAnimator(panelLayout);

        // When the window lies past the ball's outer edge, it first shrinks and fades for 200 ms
        // and only then moves for 50 ms, 250 ms in all. Otherwise all animators, including the
        // move, play together for 200 ms.
        if (isOutOfSafeRect(panelLayout)) {
            AnimatorSet otherPropertyAnimator = new AnimatorSet();
            otherPropertyAnimator.playTogether(animatorList);
            otherPropertyAnimator.setDuration(HIDE_ANIMATION_DURATION);
            animatorSet.play(xaAnimator).after(otherPropertyAnimator);
        } else {
            animatorSet.setDuration(HIDE_ANIMATION_DURATION);
            animatorList.add(xaAnimator);
            animatorSet.playTogether(animatorList);
        }

        return animatorSet;
    }

    /**
     * Returns true when the window sticks out beyond the ball's outer edge. On the right side this
     * means x + window width > ball right, e.g. x 700 + width 400 = 1100 > 1000. On the left side
     * it means x is below the ball's left.
     */
    private boolean isOutOfSafeRect(CaptionWindowLayout panelLayout) {
        Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        int ballRight = ballPosRect.right;
        boolean right = FloatBallPositionManager.isRight(ballPosRect);
        int ballXaxis = panelLayout.getFloatBallLayoutParams().x;
        int panelWidth = panelLayout.getFloatBallLayoutParams().width;
        return ((right && (ballXaxis + panelWidth) > ballRight) || (!right && ballXaxis < ballPosRect.left));

    }

    private Animator getPanelAlphaAnimator(CaptionPanelLayout floatPanelLayout) {
        PropertyValuesHolder alphaAnimProp = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0, 1),
                Keyframe.ofFloat(FLOAT_PANEL_ALPHA_FRACTION, 0),
                Keyframe.ofFloat(1, 0));
        return ObjectAnimator.ofPropertyValuesHolder(floatPanelLayout, alphaAnimProp);
    }

    /**
     * Animates an int from 0 to a pixel length and only uses moved/length as a 0..1 fraction. The
     * length therefore sets only the step granularity. The fraction linearly interpolates the
     * inner layout's width and height from panel size to ball size.
     */
    private ValueAnimator getMainAnimator(CaptionWindowLayout floatPanelLayout) {
        Resources resources = floatPanelLayout.getResources();
        int ballWindowPadding = resources.getDimensionPixelSize(R.dimen.ball_window_padding);
        int originalHeight = floatPanelLayout.getOriginalHeight();
        int originalWidth = floatPanelLayout.getOriginalWidth();
        // Sizes exclude the ball window padding on both sides, so twice the padding is subtracted.
        int panelHeightBefore = originalHeight - ballWindowPadding * 2;
        int panelWidthBefore = originalWidth - ballWindowPadding * 2;

        int xaxis = floatPanelLayout.getFloatBallLayoutParams().x;
        int yaxis = floatPanelLayout.getFloatBallLayoutParams().y;
        Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        // The ball rect is handed to applyPosition with the ball's left and the window's current y
        // before the end sizes are read from that same rect.
        FloatBallPositionManager.applyPosition(floatPanelLayout.getContext(), ballPosRect.left,
                yaxis, ballPosRect);
        int panelHeightAfter = ballPosRect.bottom - ballPosRect.top - ballWindowPadding * 2;
        int panelWidthAfter = ballPosRect.right - ballPosRect.left - ballWindowPadding * 2;

        int calDeltaXaxis = Math.abs(xaxis - ballPosRect.left);
        int calDeltaYaxis = Math.abs(yaxis - ballPosRect.top);
        // This is the straight-line distance between the window origin and the ball origin. For
        // example, dx 300 and dy 400 give 500.
        int distance = (int) Math.sqrt(Math.pow(calDeltaXaxis, 2) + Math.pow(calDeltaYaxis, 2));
        // A zero distance falls back to the column width, so the fraction below never divides by
        // zero and the animator still runs the full 0..1.
        int length = distance == 0 ? WindowUtils.getColumnWidth() : distance;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, length);
        CaptionBaseLayout panelBaseLayout = floatPanelLayout.getCaptionBaseLayout();
        valueAnimator.addUpdateListener(animation -> {
            Object animatedValue = animation.getAnimatedValue();
            int movedDistance = animatedValue instanceof Integer ? (int) animatedValue : 0;
            float fraction = movedDistance / (float) length;

            // Linear interpolation: a width of 600 before and 100 after gives 350 at fraction 0.5.
            int calcPanelWidth = (int) (panelWidthBefore - (panelWidthBefore - panelWidthAfter) * fraction);
            int calcPanelHeight = (int) (panelHeightBefore - (panelHeightBefore - panelHeightAfter) * fraction);
            panelBaseLayout.getWidthAnimProp().set(panelBaseLayout, calcPanelWidth);
            panelBaseLayout.getHeightAnimProp().set(panelBaseLayout, calcPanelHeight);
            // Pushes the new inner sizes into the window layout params on every frame.
            floatPanelLayout.updateWindowLp();

        });

        return valueAnimator;
    }

    /**
     * Moves the window x from its current value to a target aligned with the ball. It uses the
     * same distance-based fraction and zero-distance fallback as getMainAnimator.
     */
    private ValueAnimator getXaAnimator(CaptionWindowLayout floatPanelLayout) {
        int originalWidth = floatPanelLayout.getOriginalWidth();
        int xaBefore = floatPanelLayout.getFloatBallLayoutParams().x;
        int yaBefore = floatPanelLayout.getFloatBallLayoutParams().y;
        Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        int deltaXaxis = Math.abs(xaBefore - ballPosRect.left);
        int deltaYaxis = Math.abs(yaBefore - ballPosRect.top);
        int moveLength = (int) Math.sqrt(Math.pow(deltaXaxis, 2) + Math.pow(deltaYaxis, 2));
        int length = moveLength != 0 ? moveLength : WindowUtils.getColumnWidth();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, length);

        // target x of the float window layout, aligned to the left or right edge of the ball
        int distance = ballPosRect.left;
        boolean right = FloatBallPositionManager.isRight(ballPosRect);
        // On the right side the window's right edge is aligned with the ball's right edge. For
        // example, ball right 1000 and width 600 give a target x of 400.
        if (right) {
            distance = ballPosRect.right - originalWidth;
        }
        int finalXaxis = distance;

        valueAnimator.addUpdateListener(animation -> {
            Object animatedValue = animation.getAnimatedValue();
            int movedDistance = animatedValue instanceof Integer ? (int) animatedValue : 0;
            float fraction = movedDistance / (float) length;

            // Linear in the fraction: from x 100 to a target of 400, the value at fraction 0.5 is
            // 250.
            int calcXaAxis = (int) (xaBefore - (xaBefore - finalXaxis) * fraction);
            floatPanelLayout.getXaxisAnimProp().set(floatPanelLayout, calcXaAxis);
        });
        valueAnimator.setDuration(MOVE_ANIMATION_DURATION);
        getInterpolator(floatPanelLayout).ifPresent(valueAnimator::setInterpolator);

        return valueAnimator;
    }

    /**
     * Holds the panel corner radius until 80% of the timeline, then moves to the
     * float_ball_window_width dimension as the end radius.
     */
    private Animator getBackgroundRadiusAnimator(CaptionBaseLayout floatPanelLayout) {
        int panelBackgroundRadius = ResUtils.getDimensionPixelSize(R.dimen.panel_corner_radius);
        int radiusOfFloatBallBackground = ResUtils.getDimensionPixelSize(R.dimen.float_ball_window_width);
        PropertyValuesHolder radiusProp = PropertyValuesHolder.ofKeyframe(
                floatPanelLayout.getRadiusAnimProp(),
                Keyframe.ofFloat(0, panelBackgroundRadius),
                Keyframe.ofFloat(FLOAT_PANEL_RADIUS_FRACTION, panelBackgroundRadius),
                Keyframe.ofFloat(1, radiusOfFloatBallBackground));
        return ObjectAnimator.ofPropertyValuesHolder(floatPanelLayout, radiusProp);
    }

    private Animator getFloatBallMarginAnimator(FloatBallWindowView floatBallView) {
        // The same starting value is used for both the top and bottom margins, and both fall to 0
        // after the 60% point.
        float marginTopBefore = ResUtils.getDimensionPixelSize(R.dimen.panel_ball_margin_top);
        PropertyValuesHolder marginTopProp = PropertyValuesHolder.ofKeyframe(floatBallView.getMarginTopAnimProp(),
                Keyframe.ofFloat(0, marginTopBefore),
                Keyframe.ofFloat(FLOAT_PANEL_MARGIN_FRACTION, marginTopBefore),
                Keyframe.ofFloat(1, 0));
        PropertyValuesHolder marginBottomProp = PropertyValuesHolder.ofKeyframe(floatBallView.getMarginBottomAnimProp(),
                Keyframe.ofFloat(0, marginTopBefore),
                Keyframe.ofFloat(FLOAT_PANEL_MARGIN_FRACTION, marginTopBefore),
                Keyframe.ofFloat(1, 0));
        return ObjectAnimator.ofPropertyValuesHolder(floatBallView, marginTopProp, marginBottomProp);
    }

    private Animator getFloatBallIconAnimator(CaptionFloatBallIconView floatBallBackground) {
        // Int keyframes in the 0..255 alpha range: the icon stays hidden for the first 40% of the
        // timeline, then fades in.
        PropertyValuesHolder alphaProp = PropertyValuesHolder.ofKeyframe(floatBallBackground.getAlphaAnimProp(),
                Keyframe.ofInt(0, 0),
                Keyframe.ofInt(FLOAT_BALL_ICON_ALPHA_FRACTION, 0),
                Keyframe.ofInt(1, 255));
        return ObjectAnimator.ofPropertyValuesHolder(floatBallBackground, alphaProp);
    }

    /**
     * the float window layout should be change now to avoid part of float window layout is
     * covered by the origin point the origin point of float window layout is decided by
     * layout param' gravity attr
     *
     * @param view the animation target view
     * @return start callback
     */
    @Override
    protected Optional<Runnable> getStartCallback(View view) {
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }

        // Runs at animation start: it picks the gravity and pushes the layout params, then shows
        // the panel and ball so both are visible while they animate.
        Runnable startCallback = () -> {
            CaptionWindowLayout panelLayout = (CaptionWindowLayout) view;
            setGravityForLayoutParam(panelLayout);
            panelLayout.updateWindowLp();
            panelLayout.getFloatPanelLayout().setVisibility(View.VISIBLE);
            panelLayout.getFloatBallView().setVisibility(View.VISIBLE);
        };

        return Optional.of(startCallback);
    }

    /**
     * Pins the inner layout to the window corner nearest the ball, so it shrinks toward that
     * corner. Without FrameLayout params it only logs and leaves the layout unchanged.
     */
    private void setGravityForLayoutParam(CaptionWindowLayout floatPanelLayout) {
        ViewGroup.LayoutParams panelLayoutParams = floatPanelLayout.getCaptionBaseLayout()
            .getLayoutParams();
        if (!(panelLayoutParams instanceof FrameLayout.LayoutParams)) {
            MvLog.error(TAG, "please set layout to FrameLayout");
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) panelLayoutParams;
        Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
        boolean isRight = FloatBallPositionManager.isRight(ballPosRect);
        int yaxisOfPanel = getRealPanelYaxis(ballPosRect, floatPanelLayout);
        int panelOriginalHeight = floatPanelLayout.getOriginalHeight();

        boolean isReversed = ScreenUtils.isLayoutRightToLeft(floatPanelLayout.getContext());
        // The XOR turns the ball's physical side into START/END terms. A right-side ball in LTR or
        // a left-side ball in RTL gets END; the other two cases get START, which sits on the
        // ball's side in each layout direction.
        if (isRight ^ isReversed) {
            // When the panel starts at the ball's top it grows downward and is pinned to TOP;
            // otherwise it ends at the ball's bottom and is pinned to BOTTOM.
            if (ballPosRect.top == yaxisOfPanel) {
                layoutParams.gravity = Gravity.END | Gravity.TOP;
                // Only the END branches also reposition the window y, to the ball top or to ball
                // bottom minus the original height.
                floatPanelLayout.getYaxisAnimProp().setValue(floatPanelLayout, ballPosRect.top);
            } else {
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                floatPanelLayout.getYaxisAnimProp()
                    .setValue(floatPanelLayout, ballPosRect.bottom - panelOriginalHeight);
            }

        } else {
            if (ballPosRect.top == yaxisOfPanel) {
                layoutParams.gravity = Gravity.START | Gravity.TOP;
            } else {
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            }
        }
        // Sets a 5 dp padding on all four sides of the window layout.
        int padding = DimenUtils.dp2px(floatPanelLayout.getContext(), 5);
        floatPanelLayout.setPadding(padding, padding, padding, padding);
    }

    /**
     * Places the panel at the ball's top unless that would push it below the safe region. For
     * example, with a safe bottom of 2000 and a height of 800, the limit is 1200. A ball top of
     * 1500 then gives y = ball bottom - 800.
     */
    private int getRealPanelYaxis(Rect ballPosRect, CaptionWindowLayout panelLayout) {
        Rect leftTopSafeRegion = FloatBallPositionManager.getLeftTopSafeRegion(
                panelLayout.getContext());
        int parBottom = leftTopSafeRegion.bottom - panelLayout.getOriginalHeight();
        int yaxisOfPanel = ballPosRect.top > parBottom ? ballPosRect.bottom - panelLayout.getOriginalHeight() :
                ballPosRect.top;
        return yaxisOfPanel;
    }

    /**
     * the callback called by animation end, shrink the float window layout to the float ball size
     *
     * @param view the animation target view
     * @return end callback
     */
    @Override
    protected Optional<Runnable> getEndCallback(View view) {
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }

        // Runs at animation end: it snaps the window's width, height, x and y to the ball rect,
        // then applies them to the window in one update.
        Runnable endCallback = () -> {
            Rect ballPosRect = FloatBallStateMachine.getInstance().getBallPosRect();
            CaptionWindowLayout panelLayout = (CaptionWindowLayout) view;
            panelLayout.getWidthAnimProp()
                .setValue(panelLayout, ballPosRect.right - ballPosRect.left);
            panelLayout.getHeightAnimProp().setValue(panelLayout, ballPosRect.bottom - ballPosRect.top);
            panelLayout.getXaxisAnimProp().setValue(panelLayout, ballPosRect.left);
            panelLayout.getYaxisAnimProp().set(panelLayout, ballPosRect.top);
            panelLayout.updateWindowLp();

            // The panel is removed from layout, leaving only the ball and its background visible.
            panelLayout.getFloatPanelLayout().setVisibility(View.GONE);
            panelLayout.getFloatBallView().setVisibility(View.VISIBLE);
            panelLayout.getFloatBallBackground().setVisibility(View.VISIBLE);
        };

        return Optional.of(endCallback);
    }

    /**
     * create the base interpolator used for this animator, the fast-out-slow-in interpolator
     * for a {@link CaptionWindowLayout}, empty otherwise
     *
     * @param view The target view
     * @return interpolator
     */
    @Override
    public Optional<Interpolator> getInterpolator(View view) {
        // Views other than CaptionWindowLayout get no interpolator, matching createAnimator.
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(InterpolatorUtils.getFastOutSlowInInterpolator());
    }
}
