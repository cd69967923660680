/*
 * Callbacks that tell an implementer the hover float ball was clicked once or double-clicked.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.listener;

public interface OnHoverFloatBallListener {
    /**
     * onHoverFloatBallClicked
     */
    void onHoverFloatBallClicked();

    /**
     * onHoverFloatBallDoubleClicked
     */
    void onHoverFloatBallDoubleClicked();
}
