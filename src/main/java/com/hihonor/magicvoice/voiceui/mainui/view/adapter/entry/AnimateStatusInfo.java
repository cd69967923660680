package com.hihonor.magicvoice.voiceui.mainui.view.adapter.entry;

/**
 * Animation status information
 */
public class AnimateStatusInfo {
    /**
     * The animation is not executed
     */
    public static final int ANIMATION_NO_EXECUTE = 0X00;

    /**
     * Animation is being executed
     */
    public static final int ANIMATION_EXECUTE_ING = 0X01;

    /**
     * Animation execution ends
     */
    public static final int ANIMATION_EXECUTE_END = 0X02;

    /**
     * Starts at 0, which equals ANIMATION_NO_EXECUTE; the setter accepts any int and does not
     * check it against these constants.
     */
    private int mAnimateStatus = 0;

    public int getAnimateStatus() {
        return mAnimateStatus;
    }

    public void setAnimateStatus(int animateStatus) {
        this.mAnimateStatus = animateStatus;
    }
}
