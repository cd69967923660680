/*
 * Builds the pressed-state highlight for an ImageView: its background alpha rises from 0 to 255
 * over 100 ms. At animation start, the start hook puts the pressed drawable on the view as its
 * background, so the alpha property has a drawable to act on. A non-ImageView gets no animator, so
 * start only logs.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import java.util.Optional;

/**
 * IconDownAnimCreator
 */
public class IconDownAnimCreator extends AbstractPanelAnimCreator {

    /**
     * These four values are passed in order to HwCubicBezierInterpolator in getInterpolator. They
     * shape the easing curve; they do not set an alpha.
     */
    private static final float BUTTON_ALPHA_FIRST = 0.2f;

    private static final float BUTTON_ALPHA_SECOND = 0.0f;

    private static final float BUTTON_ALPHA_THIRD = 0.4f;

    private static final float BUTTON_ALPHA_FORTH = 1.0f;

    private static final int BUTTON_DOWN_DURATION = 100;

    @Override
    public Optional<Animator> createAnimator(View view) {
        if (!(view instanceof ImageView)) {
            return Optional.empty();
        }
        return Optional.of(getShowAnimator((ImageView) view));
    }

    private Animator getShowAnimator(ImageView view) {
        // The explicit start value of 0 makes each press begin fully transparent, whatever alpha
        // the background had before.
        ObjectAnimator downAlphaAnim = ObjectAnimator.ofInt(view, getBackGroundAlphaAnimProp(), 0, 255);
        getInterpolator(view).ifPresent(downAlphaAnim::setInterpolator);
        downAlphaAnim.setDuration(BUTTON_DOWN_DURATION);
        return downAlphaAnim;
    }

    @Override
    protected Optional<Runnable> getStartCallback(View view) {
        // The unchecked cast holds because start calls this hook only after createAnimator
        // returned an animator, and it does that only for an ImageView.
        ImageView imageView = (ImageView) view;
        // The background is swapped while the hook is being built, at animation start. The
        // Runnable returned from super is empty.
        ResUtils.getDrawable(R.drawable.sr_panel_icon_pressed).ifPresent(imageView::setBackground);
        return super.getStartCallback(view);
    }

    @Override
    public Optional<Interpolator> getInterpolator(View view) {
        if (!(view instanceof ImageView)) {
            return Optional.empty();
        }
        return Optional.of(new HwCubicBezierInterpolator(BUTTON_ALPHA_FIRST, BUTTON_ALPHA_SECOND, BUTTON_ALPHA_THIRD, BUTTON_ALPHA_FORTH));
    }
}
