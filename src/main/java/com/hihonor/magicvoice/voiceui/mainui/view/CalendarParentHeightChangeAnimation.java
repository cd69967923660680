/*
 * Grows the height of a calendar stream view's parent over 500 ms, from a start height by an added
 * amount. The constructor builds the animator and its update listener. start runs it, and cancel
 * stops it and snaps the parent to a given final height. Each frame writes the height straight
 * into the parent's layout params.
 */
package com.hihonor.magicvoice.voiceui.mainui.view;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.voiceui.mainui.view.template.calendar.CalendarStreamViewProxy;

import java.lang.ref.WeakReference;

/**
 * CalendarParentHeightChangeAnimation
 *
 */
public class CalendarParentHeightChangeAnimation {
    private static final String TAG = "CalendarParentHeightChangeAnimation";
    
    private static final long DURATION = 500L;

    private final CalendarStreamViewProxy calendarStreamViewProxy;

    private final ValueAnimator animator;

    /**
     * CalendarParentHeightChangeAnimation
     *
     * @param calendarStreamViewProxy calendarStreamViewProxy
     * @param addHeight addHeight
     * @param startHeight startHeight
     */
    public CalendarParentHeightChangeAnimation(CalendarStreamViewProxy calendarStreamViewProxy, int addHeight, int startHeight) {
        this.calendarStreamViewProxy = calendarStreamViewProxy;
        // Only the increment is animated, and the listener adds startHeight: startHeight 300 and
        // addHeight 200 take the parent from 300 to 500 px.
        this.animator = ValueAnimator.ofInt(0, addHeight);
        this.animator.addUpdateListener(new UpdateListener(startHeight, calendarStreamViewProxy));
        this.animator.setDuration(DURATION);
    }

    /**
     * start
     *
     */
    public void start() {
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * cancel
     *
     * @param realHeight realHeight
     */
    public void cancel(int realHeight) {
        if (animator != null) {
            animator.cancel();
        }
        // The height is applied even when no animation ran, so cancel also works as a direct set
        // to realHeight.
        setParentHeight(calendarStreamViewProxy.getParent(), realHeight);
    }
    
    private static void setParentHeight(ViewParent parent, int height) {
        // A parent that is not a ViewGroup, including null, is left untouched.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        MvLog.debug(TAG, "height:" + height);
        ViewGroup parentViewGroup = (ViewGroup) parent;
        ViewGroup.LayoutParams layoutParams = parentViewGroup.getLayoutParams();
        layoutParams.height = height;
        // Assigning the params back, rather than only changing them, makes the parent lay out
        // again with the new height.
        parentViewGroup.setLayoutParams(layoutParams);
    }
    
    private static class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private int height;
        
        /**
         * Held weakly so a running animator does not keep the proxy alive; once the proxy is
         * collected, frames change nothing.
         */
        private final WeakReference<CalendarStreamViewProxy> viewProxyWeak;
        
        private UpdateListener(int startHeight, CalendarStreamViewProxy calendarStreamViewProxy) {
            this.height = startHeight;
            viewProxyWeak = new WeakReference<>(calendarStreamViewProxy);
        }
        
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            CalendarStreamViewProxy calendarStreamViewProxy = viewProxyWeak.get();
            if (calendarStreamViewProxy != null) {
                setParentHeight(calendarStreamViewProxy.getParent(), (int) animation.getAnimatedValue() + height);
            }
        }
    }
}
