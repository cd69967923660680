/*
 * Builds the speed icon change animation for a SpeedIconView. The background alpha fades to 0
 * while the icon fades out. When the fade-out ends, the icon's drawable is swapped for the next
 * icon, and the icon then fades back in.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.hihonor.magicvoice.selectreader.floatpanel.view.SpeedIconView;
import com.hihonor.magicvoice.selectreader.util.InterpolatorUtils;

import java.util.Optional;

/**
 * Creates the animator that swaps the speed icon to the next speed.
 *
 */
public class SpeedIconAnimCreator extends AbstractPanelAnimCreator {
    /**
     * Icon fade-out time in milliseconds.
     */
    private static final int CURRENT_SPEED_DELAY = 300;

    /**
     * Time in milliseconds for the background fade and for the icon fade-in.
     */
    private static final int NEXT_SPEED_DELAY = 350;

    @Override
    public Optional<Animator> createAnimator(View view) {
        if (!(view instanceof SpeedIconView)) {
            return Optional.empty();
        }
        return Optional.of(getShowAnimator((SpeedIconView) view));
    }

    private Animator getShowAnimator(SpeedIconView view) {
        // With a single value, the animator runs from the property's current value down to 0.
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofInt(view, getBackGroundAlphaAnimProp(),
            0);
        bgAlphaAnim.setDuration(NEXT_SPEED_DELAY);
        ObjectAnimator alphaAnimOut = ObjectAnimator.ofInt(view, "alpha", 255,
                0);
        alphaAnimOut.setDuration(CURRENT_SPEED_DELAY);
        alphaAnimOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The drawable is swapped when the fade-out ends, so the change happens while the
                // icon is invisible.
                view.setImageDrawable(view.getNextIcon());
                super.onAnimationEnd(animation);
            }
        });
        ObjectAnimator alphaAnimIn = ObjectAnimator.ofInt(view, "alpha", 255);
        alphaAnimIn.setDuration(NEXT_SPEED_DELAY);
        AnimatorSet animatorSet = new AnimatorSet();
        getInterpolator(view).ifPresent(animatorSet::setInterpolator);
        // The fade-in waits for the background fade, which takes 350 ms, so it starts 50 ms after
        // the icon has fully faded out.
        animatorSet.play(bgAlphaAnim).with(alphaAnimOut).before(alphaAnimIn);
        return animatorSet;
    }

    @Override
    public Optional<Interpolator> getInterpolator(View target) {
        if (!(target instanceof SpeedIconView)) {
            return Optional.empty();
        }
        // The sharp curve interpolator is built from the target's context and given only for a
        // SpeedIconView.
        return Optional.of(InterpolatorUtils.getSharpCurveInterpolator(target.getContext()));
    }
}
