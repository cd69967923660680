/*
 * Builds the expand animation that grows the caption window from the floating ball's saved
 * rectangle into the full caption panel. createAnimator returns an AnimatorSet that plays up to
 * five child animators together over 250 ms with a fast-out-slow-in interpolator: main size and
 * position growth, corner radius, panel fade-in, and, for a CaptionFloatBallIconView icon, ball
 * icon fade-out and ball margins. The start runnable anchors the base layout's gravity near the
 * ball and sizes the window to the full panel. The end runnable fixes final sizes, hides the ball
 * and switches content to MATCH_PARENT. All steps read the same ball rectangle from the
 * FloatBallStateMachine singleton and the panel height from CaptionSettingUtil.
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
import android.widget.RelativeLayout;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.floatball.view.CaptionFloatBallIconView;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionBaseLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionPanelLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionWindowLayout;
import com.hihonor.magicvoice.caption.utils.CaptionSettingUtil;
import com.hihonor.magicvoice.caption.utils.InterpolatorUtils;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.caption.utils.WindowUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallPositionManager;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallWindowView;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 展开动画
 */
public class PanelShowAnimatorCreator extends AbstractPanelAnimCreator {
    private static final String TAG = "PanelShowAnimatorCreator";

    /**
     * Applied to the whole set, so every child animator shares this duration.
     */
    private static final long SHOW_ANIMATION_DURATION = 250;

    /**
     * The ball icon fades from 255 to 0 over the first 66% of the eased progress, then stays
     * hidden.
     */
    private static final float FLOAT_BALL_ICON_ALPHA_FRACTION = 0.66f;

    /**
     * Panel content stays fully transparent for the first 40% of progress, then fades in to 1.
     */
    private static final float FLOAT_PANEL_ALPHA_FRACTION = 0.4f;

    /**
     * The corner radius reaches the panel radius at 20% of progress and holds it to the end.
     */
    private static final float FLOAT_PANEL_RADIUS_FRACTION = 0.2f;

    /**
     * The ball's top and bottom margins grow from 0 to their panel value by 60% of progress, then
     * hold.
     */
    private static final float FLOAT_PANEL_MARGIN_FRACTION = 0.6f;

    @Override
    public Optional<Animator> createAnimator(View view) {
        // Views other than CaptionWindowLayout get an empty Optional and so no animation.
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        // 获取展开动画
        return Optional.of(getShowAnimator(view));
    }

    private Animator getShowAnimator(View view) {
        MvLog.info(TAG, "getShowAnimator");
        // 获取整个panel的动画集合
        final CaptionWindowLayout captionWindowLayout = (CaptionWindowLayout) view;

        // 获取层数据保存的气泡位置坐标
        final Rect pos = FloatBallStateMachine.getInstance().getBallPosRect();

        // 将窗口起始坐标设置为气泡位置
        captionWindowLayout.getXaxisAnimProp().set(captionWindowLayout, pos.left);
        captionWindowLayout.getYaxisAnimProp().set(captionWindowLayout, pos.top);

        final FloatBallWindowView floatBallWindowLayout = captionWindowLayout.getFloatBallView();
        final ImageView floatBallIconView = floatBallWindowLayout.getFloatBallIconView();
        // 设置显示隐藏动画
        List<Animator> panelShowAnimationList = new ArrayList<>();
        // The icon-fade and margin animators are added only for this icon type, because the alpha
        // property they animate comes from CaptionFloatBallIconView; otherwise the set holds three
        // animators.
        if (floatBallIconView instanceof CaptionFloatBallIconView) {
            panelShowAnimationList.add(
                    getFloatBallIconAnimator((CaptionFloatBallIconView) floatBallIconView));
            panelShowAnimationList.add(getFloatBallMarginAnimator(floatBallWindowLayout));
        }
        CaptionPanelLayout floatPanelLayout = captionWindowLayout.getFloatPanelLayout();
        // 设置展开动画
        panelShowAnimationList.add(getMainAnimator(captionWindowLayout));
        // 设置背景圆角动画
        panelShowAnimationList.add(
                getBackgroundRadiusAnimator(captionWindowLayout.getCaptionBaseLayout()));
        // 设置alpha动画
        panelShowAnimationList.add(getPanelAlphaAnimator(floatPanelLayout));

        AnimatorSet panelShowAnimator = new AnimatorSet();
        // An interpolator and duration set on the AnimatorSet are pushed to each child, so all
        // keyframe fractions above refer to this one eased 0..1 progress.
        getInterpolator(view).ifPresent(panelShowAnimator::setInterpolator);
        panelShowAnimator.setDuration(SHOW_ANIMATION_DURATION);
        panelShowAnimator.playTogether(panelShowAnimationList);
        return panelShowAnimator;
    }

    /**
     * Picks the panel's top Y. maxPanelTop = safe bottom - panel height. If the ball top fits at
     * or above it, the panel top aligns with the ball top. Otherwise the panel bottom aligns with
     * the ball bottom, clamped to the safe top. Example: safe 100..2000 and height 600 give max
     * 1400; a ball at 300..450 gives 300; a ball at 1500..1650 gives 1050. Callers test pos.top ==
     * result to tell which case was chosen.
     */
    private int getRealPanelYaxis(Rect pos, CaptionWindowLayout captionWindowLayout) {
        Rect safeRegion =
                FloatBallPositionManager.getLeftTopSafeRegion(captionWindowLayout.getContext());
        // 面板的最大安全高度
        int maxPanelTop = safeRegion.bottom - CaptionSettingUtil.getHeight();
        int panelY = pos.bottom - CaptionSettingUtil.getHeight();
        if (pos.top > maxPanelTop) {
            if (panelY < safeRegion.top) {
                panelY = safeRegion.top;
            }
        } else {
            panelY = pos.top;
        }
        return panelY;
    }

    /**
     * Animates an int from 0 to the straight-line distance between the ball and the panel's
     * top-left corner. The listener only uses value / animDistance, so the distance sets step
     * resolution, not speed. Example: dx 300 and dy 400 give 500.
     */
    private ValueAnimator getMainAnimator(CaptionWindowLayout captionWindowLayout) {
        Resources resources = captionWindowLayout.getResources();
        int margin = resources.getDimensionPixelSize(R.dimen.ball_window_padding);
        // 动画开始时的数据
        // 设置高度和宽度
        int panelOriginalHeight = CaptionSettingUtil.getHeight();
        int panelOriginalWidth = getWidth(captionWindowLayout);

        // 获取层数据保存的气泡位置坐标
        final Rect pos = FloatBallStateMachine.getInstance().getBallPosRect();
        // Centers the panel horizontally; e.g. (1080 - 948) / 2 = 66.
        int panelX = (ScreenUtils.getScreenWidth(captionWindowLayout.getContext())
                - getWidth(captionWindowLayout)) / 2;
        int panelY = getRealPanelYaxis(pos, captionWindowLayout);
        // 计算起始气泡位置坐标与目标面板位置坐标的直线距离，用于设置动画值
        int distanceX = Math.abs(panelX - pos.left);
        int distanceY = Math.abs(pos.top - panelY);
        int totalDistance = (int) Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
        // 距离为0时使用栏宽作为动画值，避免除零
        int animDistance = totalDistance == 0 ? WindowUtils.getColumnWidth() : totalDistance;
        ValueAnimator animator = ValueAnimator.ofInt(0, animDistance);
        // 起始宽高为气泡大小
        int startWidth = pos.right - pos.left - (2 * margin);
        int startHeight = pos.bottom - pos.top - (2 * margin);
        CaptionBaseLayout leftLl = captionWindowLayout.getCaptionBaseLayout();
        // When isRight(pos) is true, X starts where a full-width panel would end at the ball's
        // right edge; e.g. right 1000 and width 948 give 52. Otherwise it starts at the ball's
        // left.
        int finalStartX = FloatBallPositionManager.isRight(pos) ? pos.right - panelOriginalWidth : pos.left;
        animator.addUpdateListener(a -> {
            Object objAnimatedValue = a.getAnimatedValue();
            int value = 0;
            if (objAnimatedValue instanceof Integer) {
                value = (Integer) objAnimatedValue;
            }
            // Example: value 250 of 500 gives 0.5, so X, width and height are each halfway from
            // their start to their end values.
            double fraction = (float) value / animDistance;
            // 根据比例设置左上角X坐标
            int startX = (int) (finalStartX - ((finalStartX - panelX) * fraction));
            // 根据比例设置宽高
            int value1 = (int) (startWidth + ((panelOriginalWidth - margin * 2) - startWidth) * fraction);
            int value2 = (int) (startHeight + (panelOriginalHeight - margin * 2 - startHeight) * fraction);
            // Each frame writes only the base layout's width and height and the window's X; window
            // Y is not changed here.
            leftLl.getWidthAnimProp().set(leftLl, value1);
            leftLl.getHeightAnimProp().set(leftLl, value2);
            captionWindowLayout.getXaxisAnimProp().set(captionWindowLayout, startX);
            // Called once per frame after all three property writes.
            captionWindowLayout.updateWindowLp();
        });
        return animator;
    }

    private Animator getPanelAlphaAnimator(CaptionPanelLayout captionPanelLayout) {
        // Animates the panel through the standard View "alpha" property by name.
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(
                "alpha",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(FLOAT_PANEL_ALPHA_FRACTION, 0f),
                Keyframe.ofFloat(1f, 1f)
        );
        return ObjectAnimator.ofPropertyValuesHolder(captionPanelLayout, holder);
    }

    private Animator getBackgroundRadiusAnimator(CaptionBaseLayout captionBaseLayout) {
        final int cornerRadius = ResUtils.getDimensionPixelSize(R.dimen.panel_corner_radius);
        // The radius starts at the float_ball_window_width dimension, so the first frame matches
        // the ball's shape.
        Keyframe frame1 = Keyframe.ofFloat(0,
                ResUtils.getDimensionPixelSize(R.dimen.float_ball_window_width));
        Keyframe frame2 = Keyframe.ofFloat(FLOAT_PANEL_RADIUS_FRACTION, cornerRadius);
        Keyframe frame3 = Keyframe.ofFloat(1, cornerRadius);
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(
                captionBaseLayout.getRadiusAnimProp(), frame1, frame2, frame3);
        return ObjectAnimator.ofPropertyValuesHolder(captionBaseLayout, holder);
    }

    private Animator getFloatBallMarginAnimator(FloatBallWindowView floatBallWindowLayout) {
        int margin = ResUtils.getDimensionPixelSize(R.dimen.panel_ball_margin_top);

        // The same three keyframes are used for both holders, so top and bottom margins always
        // change together.
        Keyframe frame1 = Keyframe.ofFloat(0, 0);
        Keyframe frame2 = Keyframe.ofFloat(FLOAT_PANEL_MARGIN_FRACTION, margin);
        Keyframe frame3 = Keyframe.ofFloat(1, margin);
        PropertyValuesHolder holderTop = PropertyValuesHolder.ofKeyframe(
                floatBallWindowLayout.getMarginTopAnimProp(), frame1, frame2, frame3);
        PropertyValuesHolder holderBottom = PropertyValuesHolder.ofKeyframe(
                floatBallWindowLayout.getMarginBottomAnimProp(), frame1, frame2, frame3);
        return ObjectAnimator.ofPropertyValuesHolder(floatBallWindowLayout, holderTop, holderBottom);
    }

    private Animator getFloatBallIconAnimator(CaptionFloatBallIconView floatBallIconView) {
        // Integer alpha in 0..255, unlike the float 0..1 View alpha used for the panel.
        Keyframe frame1 = Keyframe.ofInt(0f, 255);
        Keyframe frame2 = Keyframe.ofInt(FLOAT_BALL_ICON_ALPHA_FRACTION, 0);
        Keyframe frame3 = Keyframe.ofInt(1f, 0);
        PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(
                floatBallIconView.getAlphaAnimProp(), frame1, frame2, frame3);
        return ObjectAnimator.ofPropertyValuesHolder(floatBallIconView, holder);
    }

    @Override
    protected Optional<Runnable> getStartCallback(View view) {
        // Non-CaptionWindowLayout views get no start runnable.
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(() -> {
            final CaptionWindowLayout captionWindowLayout = (CaptionWindowLayout) view;
            // Sets gravity and the full window size first, so the single updateWindowLp below
            // applies both.
            setGravityForLayoutParam(captionWindowLayout);
            // 只更新window即可
            captionWindowLayout.updateWindowLp();

            // 核心内容设置为可见
            CaptionPanelLayout floatPanelLayout = captionWindowLayout.getFloatPanelLayout();
            // Made visible at once, but the alpha animator keeps it transparent until 40% of
            // progress.
            floatPanelLayout.setVisibility(View.VISIBLE);

            // 浮球设置为可见
            FloatBallWindowView floatBallWindowLayout = captionWindowLayout.getFloatBallView();
            floatBallWindowLayout.setVisibility(View.VISIBLE);
            // 隐藏非ai小字浮球背景
            captionWindowLayout.getFloatBallBackground().setVisibility(View.GONE);
        });
    }

    /**
     * Anchors the base layout in its FrameLayout at the corner nearest the ball, so the size
     * growth extends away from the ball. It also sets window X/Y and the full panel width and
     * height.
     */
    private void setGravityForLayoutParam(CaptionWindowLayout captionWindowLayout) {
        ViewGroup.LayoutParams layoutParams =
                captionWindowLayout.getCaptionBaseLayout().getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            // Returns without touching gravity, window position or window size.
            MvLog.error(TAG, "please set layout to FrameLayout");
            return;
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layoutParams;
        Rect pos = FloatBallStateMachine.getInstance().getBallPosRect();

        Rect safeRegion =
                FloatBallPositionManager.getLeftTopSafeRegion(captionWindowLayout.getContext());
        boolean ballRight = FloatBallPositionManager.isRight(pos);
        // 面板的最大安全高度
        int panelY = getRealPanelYaxis(pos, captionWindowLayout);
        int startHeight = CaptionSettingUtil.getHeight();
        int startWidth = getWidth(captionWindowLayout);

        // XOR with RTL because END is the left side in RTL. Ball right in LTR, or ball left in
        // RTL, both take this branch, so the ball sits on the END side.
        if (ballRight ^ ScreenUtils.isLayoutRightToLeft(captionWindowLayout.getContext())) {
            // 右侧浮球
            if (pos.top == panelY) {
                // 面板在上方的话，四个方向都需要是0
                flp.gravity = Gravity.TOP | Gravity.END;
                captionWindowLayout.getYaxisAnimProp().setValue(captionWindowLayout, pos.top);
            } else {
                // 面板在下方的话，仅需要修改bottom为0
                int topYaxis = pos.bottom - startHeight;
                if (topYaxis < safeRegion.top) {
                    topYaxis = safeRegion.top;
                }
                flp.gravity = Gravity.BOTTOM | Gravity.END;
                captionWindowLayout.getYaxisAnimProp().setValue(captionWindowLayout, topYaxis);
            }
            // Only the END branch sets window X here: the panel's right edge aligns with the
            // ball's right edge. The START branch leaves X unchanged.
            captionWindowLayout.getXaxisAnimProp().setValue(captionWindowLayout, pos.right - startWidth);
        } else {
            // 左侧浮球
            if (pos.top == panelY) {
                // 面板在上方的话，四个方向都需要是0
                flp.gravity = Gravity.TOP | Gravity.START;
            } else {
                // 面板在下方的话，仅需要修改bottom为0
                int topYaxis = pos.bottom - startHeight;
                if (topYaxis < safeRegion.top) {
                    topYaxis = safeRegion.top;
                }
                flp.gravity = Gravity.BOTTOM | Gravity.START;
                captionWindowLayout.getYaxisAnimProp().setValue(captionWindowLayout, topYaxis);
            }
        }
        MvLog.debug(TAG, "start panelOriginalHeight = " + startHeight + " panelOriginalWidth = "
                + startWidth);
        // The window takes the full panel size up front, while the base layout inside it is what
        // the main animator grows from ball size.
        captionWindowLayout.getWidthAnimProp().setValue(captionWindowLayout, startWidth);
        captionWindowLayout.getHeightAnimProp().setValue(captionWindowLayout, startHeight);
    }

    @Override
    protected Optional<Runnable> getEndCallback(View view) {
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(() -> {
            final CaptionWindowLayout captionWindowLayout = (CaptionWindowLayout) view;
            // 面板高宽
            int panelOriginalHeight = CaptionSettingUtil.getHeight();
            int panelOriginalWidth = getWidth(captionWindowLayout);
            MvLog.debug(TAG, "end panelOriginalHeight = " + panelOriginalHeight
                    + " panelOriginalWidth = " + panelOriginalWidth);
            // Rewrites the same values the start runnable set, using the current column width and
            // setting height.
            captionWindowLayout.getWidthAnimProp().setValue(captionWindowLayout, panelOriginalWidth);
            captionWindowLayout.getHeightAnimProp().setValue(captionWindowLayout,
                    panelOriginalHeight);
            // 只更新window即可
            captionWindowLayout.updateWindowLp();
            CaptionPanelLayout floatPanelLayout = captionWindowLayout.getFloatPanelLayout();
            FloatBallWindowView floatBallWindowLayout = captionWindowLayout.getFloatBallView();
            // 核心内容设置为可见
            floatPanelLayout.setVisibility(View.VISIBLE);
            // 浮球设置为不可见
            floatBallWindowLayout.setVisibility(View.GONE);
            // 将浮球恢复成ai小字的图标
            ImageView floatBallIconView = floatBallWindowLayout.getFloatBallIconView();
            // If the drawable is not found, the icon keeps whatever it showed before.
            ResUtils.getDrawable(R.drawable.hnaisubtitle_aisubtitle_filled)
                    .ifPresent(floatBallIconView::setImageDrawable);

            CaptionPanelLayout panelLayout = captionWindowLayout.getFloatPanelLayout();
            // 如果已附加至window才能更新panel的高度
            if (captionWindowLayout.isAttachedToWindow()) {
                CaptionBaseLayout captionBaseLayout =
                        captionWindowLayout.getCaptionBaseLayout();
                ViewGroup.LayoutParams leftLlParams = captionBaseLayout.getLayoutParams();
                // Only the height is reset here; the base layout's width is left as the animator's
                // last value.
                if (leftLlParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) leftLlParams).height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                ViewGroup.LayoutParams panelLayoutParams = panelLayout.getLayoutParams();
                panelLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                panelLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The content region's height is reset only when its params are RelativeLayout
                // ones.
                if (panelLayout.getCaptionContentRegion().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rlLp =
                            (RelativeLayout.LayoutParams) panelLayout.getCaptionContentRegion().getLayoutParams();
                    rlLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            // Runs whether or not the window is attached.
            panelLayout.scrollToBottom();
        });
    }

    @Override
    public Optional<Interpolator> getInterpolator(View view) {
        // Other views get no interpolator, so getShowAnimator leaves the set's default.
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(InterpolatorUtils.getFastOutSlowInInterpolator());
    }

    /**
     * Panel window width = column width plus the padding on both sides; e.g. column 900 and
     * padding 24 give 948. getMainAnimator subtracts that padding again, so the base layout ends
     * at column width.
     */
    private int getWidth(CaptionWindowLayout captionWindowLayout) {
        return WindowUtils.getColumnWidth()
                + captionWindowLayout.getResources().getDimensionPixelSize(R.dimen.ball_window_padding) * 2;
    }
}
