/*
 * Fades the panel's top and bottom bars in over 200 ms, the reverse of the collapse, and leaves
 * them visible. The range from 0 to the combined bar height only feeds the log. Alpha equals the
 * animated fraction, so the bars go from transparent to opaque. Each frame also sets both bars
 * VISIBLE, which brings back bars the collapse left GONE, and the end callback sets VISIBLE again
 * as the final state.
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
 * Tool bar expand animator creator
 */
public class PanelToolBarExpandCreator extends AbstractPanelAnimCreator {
    private static final String TAG = "PanelToolBarExpandCreator";

    @Override
    public Optional<Animator> createAnimator(View startView) {
        if (!(startView instanceof CaptionWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(getToolBarExpandAnimator(startView));
    }

    protected Animator getToolBarExpandAnimator(View startView) {
        int top = ResUtils.getDimensionPixelSize(R.dimen.title_bar_height);
        int top2 = ResUtils.getDimensionPixelSize(R.dimen.line_height_46dp);
        int totalHeight = top + top2;
        MvLog.debug(TAG, "total height:" + totalHeight);
        ValueAnimator totalValueAnimator = ValueAnimator.ofInt(0, totalHeight);
        Optional<Interpolator> interpolator = getInterpolator(startView);
        interpolator.ifPresent(totalValueAnimator::setInterpolator);
        totalValueAnimator.setDuration(200L);
        CaptionWindowLayout layout = (CaptionWindowLayout) startView;
        CaptionPanelLayout captionPanelLayout = layout.getFloatPanelLayout();
        RelativeLayout captionTopBar = captionPanelLayout.getCaptionTopBar();
        RelativeLayout captionBottomBar = captionPanelLayout.getCaptionBottomBar();
        totalValueAnimator.addUpdateListener(animation -> {
            // Alpha follows progress directly: halfway through the animation, both bars are at
            // 0.5.
            float animatedValue = animation.getAnimatedFraction();
            captionTopBar.setAlpha(animatedValue);
            captionBottomBar.setAlpha(animatedValue);
            // Visibility is reset on every frame, so the first frame already restores bars left
            // GONE and the fade can be seen from the start.
            captionTopBar.setVisibility(View.VISIBLE);
            captionBottomBar.setVisibility(View.VISIBLE);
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
            captionTopBar.setVisibility(View.VISIBLE);
            captionBottomBar.setVisibility(View.VISIBLE);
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
