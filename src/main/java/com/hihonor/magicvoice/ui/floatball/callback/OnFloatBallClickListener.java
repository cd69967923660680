package com.hihonor.magicvoice.ui.floatball.callback;

/**
 * Clicks on the float ball, told to the feature that owns it.
 */
public interface OnFloatBallClickListener {
    void onFloatBallClicked();

    void onFloatBallDoubleClicked();
}
