/*
 * Plays a touch animation on a chosen view and passes every touch on to an optional callback,
 * without consuming the touch. The animated view can differ from the view this listener is
 * attached to, so one touch target can drive an animation somewhere else.
 */
package com.hihonor.magicvoice.voiceui.mainui.view;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.magicvoice.voiceui.mainui.view.widget.ActionAnimationManager;

/**
 * AnimationTouchListen
 *
 */
public class AnimationTouchListen implements View.OnTouchListener {
    private View mAnimationView;

    private ActionAnimationManager mActionAnimationManager;

    private ActionEventListen mActionEventListen;

    public AnimationTouchListen(View animationView, ActionEventListen actionEventListen) {
        mAnimationView = animationView;
        mActionAnimationManager = new ActionAnimationManager();
        mActionEventListen = actionEventListen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The animation gets the event first and the callback second; a null callback only skips
        // the second step.
        mActionAnimationManager.animationTouchEvent(mAnimationView, event);
        if (mActionEventListen != null) {
            mActionEventListen.touchEvent(view, event);
        }
        // Returning false leaves the event unconsumed, so the touched view's own touch and click
        // handling still runs.
        return false;
    }
    /**
     * ActionEventListen
     *
     */
    public interface ActionEventListen {

        /**
         * touchEvent
         *
         * @param view view
         * @param event event
         */
        void touchEvent(View view, MotionEvent event);
    }
}
