/*
 * Callback run when a panel drag ends, with horizontal velocity and distance.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.listener;

/**
 * caption panel 手指抬起后的事件回调
 *
 */
public interface OnPanelMoveActionUpListener {
    void onPanelMoveActionUp(float velocityX, float deltaX);
}
