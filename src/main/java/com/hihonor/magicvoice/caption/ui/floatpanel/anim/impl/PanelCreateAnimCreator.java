/*
 * Fades a CaptionWindowLayout in to alpha 1 over 200 ms using the sharp-curve interpolator when
 * the panel is created. At animation start, the hook gives the inner caption layout the caption
 * background and applies the panel corner radius through the layout's radius property. It then
 * posts a redraw. For any other view type, there is no animator, no start work and no
 * interpolator.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionBaseLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionWindowLayout;
import com.hihonor.magicvoice.caption.utils.InterpolatorUtils;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * AppearAnimCreator 渐显动画
 */
public class PanelCreateAnimCreator extends AbstractPanelAnimCreator {
    /**
     * Messages here log under this tag, while the base class logs under its own.
     */
    private static final String TAG = "AppearAnimCreator";

    private static final long CREATE_DURATION = 200;

    @Override
    public Optional<Animator> createAnimator(View view) {
        MvLog.info(TAG, "createAnimator");
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        CaptionWindowLayout captionWindowLayout = (CaptionWindowLayout) view;
        // Only the end value 1 is given, so the start alpha is read from the layout's alpha
        // property when the animation starts. The fade is only visible if the layout's alpha was
        // lowered before that.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                captionWindowLayout,
                captionWindowLayout.getAlphaProp(),
                1);
        animator.setDuration(CREATE_DURATION);
        getInterpolator(view).ifPresent(animator::setInterpolator);
        return Optional.of(animator);
    }

    @Override
    protected Optional<Runnable> getStartCallback(View view) {
        // This check repeats the one in createAnimator; start only reaches this hook after that
        // check has passed.
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        CaptionBaseLayout capLayout = ((CaptionWindowLayout) view).getCaptionBaseLayout();
        MvLog.debug(TAG, "getStartCallback");
        // If the drawable cannot be loaded, the background, corner radius and redraw are all
        // skipped.
        ResUtils.getDrawable(R.drawable.floatwindow_bg_caption).ifPresent(drawable -> {
            capLayout.setBackground(drawable);
            MvLog.debug(TAG, "getStartCallback setBackground");
            int cornerRadius = ResUtils.getDimensionPixelSize(R.dimen.panel_corner_radius);
            // The radius is written through the property's setValue directly, so the final value
            // applies at once instead of being animated.
            capLayout.getRadiusAnimProp().setValue(capLayout, cornerRadius);
            // postInvalidate queues the redraw on the view's UI thread.
            capLayout.postInvalidate();
        });
        // The Runnable returned here is empty; all the work is done above, while the hook is being
        // built.
        return super.getStartCallback(view);
    }


    @Override
    public Optional<Interpolator> getInterpolator(View view) {
        if (!(view instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(InterpolatorUtils.getSharpCurveInterpolator(view.getContext()));
    }
}
