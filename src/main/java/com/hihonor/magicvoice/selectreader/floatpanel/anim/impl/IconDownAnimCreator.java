/*
 * Builds the press animation for an ImageView icon. When the animation starts the pressed
 * background drawable is set on the view, then the background alpha animates from 0 to 255 over
 * 100 ms along a cubic Bezier curve built from the four curve constants. Any other view type
 * yields no animator.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.util.ResUtils;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import java.util.Optional;

/**
 * 图标按压动画
 */
public class IconDownAnimCreator extends AbstractPanelAnimCreator {
    /** 动画曲线第一个参数 */
    private static final float BUTTON_ALPHA_FIRST = 0.2F;

    /** 动画曲线第二个参数 */
    private static final float BUTTON_ALPHA_SECOND = 0.0F;

    /** 动画曲线第三个参数 */
    private static final float BUTTON_ALPHA_THIRD = 0.4F;

    /** 动画曲线第四个参数 */
    private static final float BUTTON_ALPHA_FORTH = 1.0F;

    /** 时长 */
    private static final int BUTTON_DOWN_DURATION = 100;

    @Override
    public Optional<Animator> createAnimator(View animationView) {
        // An empty result makes the base start() log a warning and attach no listener, so the
        // start callback below never runs.
        if (!(animationView instanceof ImageView)) {
            return Optional.empty();
        }
        ImageView imageView = (ImageView) animationView;
        return Optional.of(getShowAnimator(imageView));
    }

    private Animator getShowAnimator(ImageView animationView) {
        // Both ends are given, so the fade always starts at transparent instead of the current
        // background alpha; 255 is the Drawable alpha maximum.
        ObjectAnimator animator =
                ObjectAnimator.ofInt(
                        animationView, getBackGroundAlphaAnimProp(), new int[] {0, 255});
        getInterpolator(animationView).ifPresent(animator::setInterpolator);
        animator.setDuration(BUTTON_DOWN_DURATION);
        return animator;
    }

    @Override
    protected Optional<Runnable> getStartCallback(View animationView) {
        // The unchecked cast relies on this callback being reached only through the listener,
        // which is attached only after createAnimator accepted an ImageView.
        final ImageView imageView = (ImageView) animationView;
        // The alpha property reads the view's background on each frame, so once this runs the
        // pressed drawable is the one faded in; an empty lookup leaves the old background to be
        // animated.
        ResUtils.getDrawable(R.drawable.sr_panel_icon_pressed)
                .ifPresent(imageView::setBackground);
        return super.getStartCallback(animationView);
    }

    @Override
    public Optional<Interpolator> getInterpolator(View animView) {
        if (!(animView instanceof ImageView)) {
            return Optional.empty();
        }
        return Optional.of(
                new HwCubicBezierInterpolator(
                        BUTTON_ALPHA_FIRST,
                        BUTTON_ALPHA_SECOND,
                        BUTTON_ALPHA_THIRD,
                        BUTTON_ALPHA_FORTH));
    }
}
