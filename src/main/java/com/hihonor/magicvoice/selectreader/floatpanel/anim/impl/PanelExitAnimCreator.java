/*
 * Builds the disappearance animation for the floating panel: a ReaderWindowLayout's alpha property
 * animates to 0 over 200 ms with the shared sharp-curve interpolator. As it starts, the inner
 * ReaderBaseLayout is given the float-window background and the extra-large corner radius and a
 * redraw is posted, the same setup the appearance animation performs. Any other view type yields
 * no animator, interpolator or start callback.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.anim.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.selectreader.R;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderBaseLayout;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderWindowLayout;
import com.hihonor.magicvoice.selectreader.util.InterpolatorUtils;
import com.hihonor.magicvoice.selectreader.util.ResUtils;

import java.util.Optional;

/**
 * 收起悬浮窗动画
 */
public class PanelExitAnimCreator extends AbstractPanelAnimCreator {

    private static final long EXIT_DURATION = 200;

    private static final String TAG = "PanelExitAnimCreator";

    @Override
    public Optional<Animator> createAnimator(View animView) {
        MvLog.info(TAG, "createAnimator");
        if (!(animView instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        ReaderWindowLayout windowBgLayout = (ReaderWindowLayout) animView;
        // Only the end value is given, so the fade starts from whatever alpha the layout's
        // property reports, for example 1 after the appearance animation has finished.
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(
                        windowBgLayout,
                        windowBgLayout.getAlphaProp(),
                        new float[] {0.0F});

        animator.setDuration(EXIT_DURATION);
        getInterpolator(animView).ifPresent(animator::setInterpolator);
        return Optional.of(animator);
    }

    @Override
    protected Optional<Runnable> getStartCallback(View animationView) {
        // Returns empty directly instead of calling super, so the base log line is skipped for
        // other view types.
        if (!(animationView instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        ReaderWindowLayout windowBgLayout = (ReaderWindowLayout) animationView;
        final ReaderBaseLayout readerBaseLayout = windowBgLayout.getReaderBaseLayout();
        MvLog.debug(TAG, "getStartCallback");
        // The work runs while this method executes, not in a returned Runnable; an empty drawable
        // lookup leaves both the background and the radius unchanged.
        ResUtils.getDrawable(R.drawable.floatwindow_bg)
                .ifPresent(
                        drawable -> {
                            readerBaseLayout.setBackground(drawable);
                            MvLog.debug(TAG, "getStartCallback setBackground");
                            int cornerRadius =
                                    ResUtils.getDimensionPixelSize(
                                            R.dimen.magic_corner_radius_xlarge);
                            // Set once, not animated, so the corners stay at the extra-large
                            // radius while the panel fades out.
                            readerBaseLayout
                                    .getRadiusAnimProp()
                                    .setValue(readerBaseLayout, cornerRadius);
                            // postInvalidate queues a redraw on the UI thread so the updated
                            // background and radius are drawn.
                            readerBaseLayout.postInvalidate();
                        });
        // The base implementation logs and returns empty, so the listener finds no Runnable to
        // run.
        return super.getStartCallback(animationView);
    }

    @Override
    public Optional<Interpolator> getInterpolator(View animView) {
        if (!(animView instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        return Optional.of(InterpolatorUtils.getSharpCurveInterpolator(animView.getContext()));
    }
}
