/*
 * Cross-fades between two views: one plays a hide animation and ends GONE while the other plays a
 * show animation and ends VISIBLE. Both animations are loaded once in the constructor and reused
 * on every call. Each startStopAnimation therefore replaces the hide listener set by the previous
 * call. setNullHideAnimationListener detaches that listener so a pending end callback no longer
 * touches the views.
 */
package com.hihonor.magicvoice.voiceui.mainui.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.R;

/**
 * mv animation helper
 */
public class StopAnimHelper {

    private static final String TAG = "StopAnimHelper";

    private Animation hideAnimation;

    private Animation visbleAnimation;

    public StopAnimHelper(Context context) {
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_alpha_hide);
        visbleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_alpha_visible);
    }

    /**
     * startStopAnimation
     *
     * @param hideView hideView
     * @param visbleView visbleView
     * @param hideVisibility hideVisibility
     */
    public void startStopAnimation(final View hideView, final View visbleView, int hideVisibility) {
        // Passing View.GONE switches both views at once with no animation; any other value takes
        // the animated path below.
        if (View.GONE == hideVisibility) {
            hideView.setVisibility(View.GONE);
            visbleView.setVisibility(View.VISIBLE);
            return;
        }

        // The incoming view is made visible first so it is drawn while its show animation runs.
        visbleView.setVisibility(View.VISIBLE);
        if (null == hideAnimation || null == visbleAnimation) {
            hideView.setVisibility(View.GONE);
            visbleView.setVisibility(View.VISIBLE);
            return;
        }
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MvLog.debug(TAG, "onAnimationEnd gone");
                // The outgoing view stays visible while its hide animation plays and only becomes
                // GONE here, when that animation ends.
                hideView.setVisibility(View.GONE);
                visbleView.setVisibility(View.VISIBLE);
            }
        });
        hideView.startAnimation(hideAnimation);
        visbleView.startAnimation(visbleAnimation);
    }

    /**
     * setNullHideAnimationListener
     */
    public void setNullHideAnimationListener() {
        if (hideAnimation != null) {
            hideAnimation.setAnimationListener(null);
        }
    }

}
