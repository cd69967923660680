/*
 * Fades the panel's top and bottom bars out over 200 ms and then removes them from layout. The
 * animator runs from 0 to the title bar height plus the 46 dp line height, but the listener uses
 * only the animated fraction. Alpha therefore falls from 1 to 0 whatever those dimensions are. The
 * end callback sets both bars GONE once the fade has finished.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.magicvoice.caption.R;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionPanelLayout;
import com.hihonor.magicvoice.caption.ui.floatpanel.view.CaptionWindowLayout;
import com.hihonor.magicvoice.caption.utils.InterpolatorUtils;
import com.hihonor.magicvoice.caption.utils.ResUtils;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * Tool bar collapse animator creator
 */
public class PanelToolBarCollapseCreator extends AbstractPanelAnimCreator {
    private static final String TAG = "PanelToolBarCollapseCreator";

    @Override
    public Optional<Animator> createAnimator(View startView) {
        if (!(startView instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(getToolBarCollapseAnimator(startView));
    }

    protected Animator getToolBarCollapseAnimator(View startView) {
        CaptionWindowLayout layout = (CaptionWindowLayout) startView;
        CaptionPanelLayout captionPanelLayout = layout.getFloatPanelLayout();
        // The bars are captured once, before the animation, so every frame updates the same two
        // views.
        final RelativeLayout captionTopBar = captionPanelLayout.getCaptionTopBar();
        final RelativeLayout captionBottomBar = captionPanelLayout.getCaptionBottomBar();
        int top = ResUtils.getDimensionPixelSize(R.dimen.title_bar_height);
        int top2 = ResUtils.getDimensionPixelSize(R.dimen.line_height_46dp);
        int totalHeight = top + top2;
        MvLog.debug(TAG, "total height:" + totalHeight);
        ValueAnimator totalValueAnimator = ValueAnimator.ofInt(0, totalHeight);
        Optional<Interpolator> interpolator = getInterpolator(startView);
        interpolator.ifPresent(totalValueAnimator::setInterpolator);
        totalValueAnimator.setDuration(200L);
        totalValueAnimator.addUpdateListener(animation -> {
            // Inverts the fraction so the bars start opaque: at 25% progress, alpha is 0.75.
            float animatedValue = 1.0f - animation.getAnimatedFraction();
            captionTopBar.setAlpha(animatedValue);
            captionBottomBar.setAlpha(animatedValue);
        });

        return totalValueAnimator;
    }

    @Override
    protected Optional<Runnable> getEndCallback(View endView) {
        return Optional.of(() -> {
            CaptionWindowLayout layout = (CaptionWindowLayout) endView;
            CaptionPanelLayout captionPanelLayout = layout.getFloatPanelLayout();
            RelativeLayout captionTopBar = captionPanelLayout.getCaptionTopBar();
            RelativeLayout captionBottomBar = captionPanelLayout.getCaptionBottomBar();
            captionTopBar.setVisibility(View.GONE);
            captionBottomBar.setVisibility(View.GONE);
        });
    }

    @Override
    public Optional<Interpolator> getInterpolator(View startView) {
        if (!(startView instanceof ImageView)) {
            return Optional.empty();
        }
        return Optional.of(InterpolatorUtils.getSharpCurveInterpolator(startView.getContext()));
    }
}
