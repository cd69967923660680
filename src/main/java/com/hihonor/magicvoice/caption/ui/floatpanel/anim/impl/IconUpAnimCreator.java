/*
 * Fades an ImageView's background alpha to 0 over 350 ms using the sharp-curve interpolator,
 * undoing the pressed highlight. A non-ImageView gets no animator, so start only logs.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.hihonor.magicvoice.caption.utils.InterpolatorUtils;

import java.util.Optional;

/**
 * IconUpAnimCreator
 */
public class IconUpAnimCreator extends AbstractPanelAnimCreator {

    private static final int BUTTON_UP_DURATION = 350;

    @Override
    public Optional<Animator> createAnimator(View view) {
        if (!(view instanceof ImageView)) {
            return Optional.empty();
        }
        return Optional.of(getShowAnimator((ImageView) view));
    }

    private Animator getShowAnimator(ImageView view) {
        // With a single value, ObjectAnimator reads the start alpha through the property's get
        // when the animation starts. The fade therefore continues from wherever the down animation
        // left it; a missing background reads as 0.
        ObjectAnimator upAlphaAnim = ObjectAnimator.ofInt(view,getBackGroundAlphaAnimProp(), 0);
        getInterpolator(view).ifPresent(upAlphaAnim::setInterpolator);
        upAlphaAnim.setDuration(BUTTON_UP_DURATION);
        return upAlphaAnim;
    }

    @Override
    public Optional<Interpolator> getInterpolator(View view) {
        if (!(view instanceof ImageView)) {
            return Optional.empty();
        }
        return Optional.of(InterpolatorUtils.getSharpCurveInterpolator(view.getContext()));
    }
}
