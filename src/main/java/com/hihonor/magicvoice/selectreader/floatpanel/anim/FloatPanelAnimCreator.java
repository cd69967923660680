package com.hihonor.magicvoice.selectreader.floatpanel.anim;

import android.animation.Animator;
import android.view.View;

import java.util.Optional;

/**
 * One kind of panel animation. createAnimator returns empty when no animator is built for the
 * view.
 */
public interface FloatPanelAnimCreator {

    /**
     * create animator
     *
     * @param view the view
     * @return the animator
     */
    Optional<Animator> createAnimator(View view);

    /**
     * play animation
     *
     * @param view the view of the animation object
     */
    void start(View view);

    /**
     * cancel the animation
     */
    void cancel();

    /**
     * judge the animation is running
     *
     * @return true if animation is running
     */
    boolean isRunning();
}
