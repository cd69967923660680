package com.hihonor.magicvoice.selectreader.floatpanel.anim;

/**
 * Callbacks around each panel animation. stateType is an AnimationType constant.
 */
public interface OnViewStateListener {

    /**
     * execute after the animation end
     *
     * @param stateType The type is :AnimationType
     */
    void onViewAnimationEnd(int stateType);

    /**
     * execute before the animation start
     *
     * @param stateType The type is AnimationType
     */
    void onViewAnimationStart(int stateType);
}
