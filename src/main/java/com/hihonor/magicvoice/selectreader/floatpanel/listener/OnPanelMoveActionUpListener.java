package com.hihonor.magicvoice.selectreader.floatpanel.listener;

/**
 * Callback invoked when a panel move ends with an action up.
 *
 */
public interface OnPanelMoveActionUpListener {
    /**
     * on hover float ball moved
     *
     * @param x x
     * @param y y
     */
    void onPanelMoveActionUp(float x, float y);
}
