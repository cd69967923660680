package com.hihonor.magicvoice.caption.ui.floatpanel.anim;

/**
 * Both callbacks receive the type passed to playAnimation, even an unknown value played as
 * first-add.
 */
public interface OnViewStateListener {
    /**
     * when view animation start
     *
     * @param animationType animation type
     */
    void onViewAnimationStart(int animationType);

    /**
     * when view animation end
     *
     * @param animationType animation type
     */
    void onViewAnimationEnd(int animationType);
}
