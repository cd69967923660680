package com.hihonor.magicvoice.ui.floatball.overlay;

/**
 * the action of float window.
 *
 */
public interface FloatBallActions {
    /**
     * Float ball window lifecycle, plus a refresh after screen rotation.
     */
    void createFloatBallWindow();

    void removeFloatBallWindow();

    void refreshFloatBallForScreenRotate();
}
