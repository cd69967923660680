/*
 * Builds the release animation for an ImageView icon: background alpha animates from its current
 * value down to 0 with the shared sharp-curve interpolator, taking 20 ms for the click-to-read
 * view and 350 ms for any other.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.util.InterpolatorUtils;

import java.util.Optional;

/**
 * 图标抬起动画
 */
public class IconUpAnimCreator extends AbstractPanelAnimCreator {

    /** 时长 */
    private static final int BUTTON_UP_DURATION = 350;

    /** 时长 used for click to read */
    private static final int BUTTON_UP_DURATION_HAND = 20;

    @Override
    public Optional<Animator> createAnimator(View animationView) {
        if (!(animationView instanceof ImageView)) {
            return Optional.empty();
        }
        ImageView imageView = (ImageView) animationView;
        return Optional.of(getShowAnimator(imageView));
    }

    private Animator getShowAnimator(ImageView animationView) {
        // With a single target value ObjectAnimator reads the start through AlphaProperty.get, so
        // the fade begins at the current background alpha, for example 255 after a finished press,
        // or 0 when there is no background.
        ObjectAnimator animator =
                ObjectAnimator.ofInt(animationView, getBackGroundAlphaAnimProp(), new int[] {0});
        getInterpolator(animationView).ifPresent(animator::setInterpolator);
        // The duration is chosen by view id; only this one id gets the short duration.
        if (animationView.getId() == R.id.iv_click_to_read) {
            // used for click to read
            animator.setDuration(BUTTON_UP_DURATION_HAND);
        } else {
            animator.setDuration(BUTTON_UP_DURATION);
        }
        return animator;
    }

    @Override
    public Optional<Interpolator> getInterpolator(View animView) {
        if (!(animView instanceof ImageView)) {
            return Optional.empty();
        }
        return Optional.of(InterpolatorUtils.getSharpCurveInterpolator(animView.getContext()));
    }
}
