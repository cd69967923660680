package com.hihonor.magicvoice.ui.floatball.callback;

/**
 * Told when the ball was left untouched long enough to half-hide at the screen edge.
 */
public interface OnBallHalfHideTimeOutListener {
    void onBallHalfHideTimeOut();
}
