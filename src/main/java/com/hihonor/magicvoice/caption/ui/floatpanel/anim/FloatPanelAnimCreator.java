package com.hihonor.magicvoice.caption.ui.floatpanel.anim;

import android.animation.Animator;
import android.view.View;

import java.util.Optional;

/**
 * Builds and runs one kind of animation on a target view. createAnimator may return an empty
 * Optional, which callers must handle.
 */
public interface FloatPanelAnimCreator {
    /**
     * start
     *
     * @param view target view
     */
    void start(View view);

    /**
     * cancel all animation and listener
     */
    void cancel();

    /**
     * whether it is running
     *
     * @return running
     */
    boolean isRunning();

    /**
     * create animator
     *
     * @param view target view
     * @return Optional animator
     */
    Optional<Animator> createAnimator(View view);
}
