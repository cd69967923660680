/*
 * Callback with one method for zooming in and one for zooming out.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.listener;

/**
 * 展开缩回回调
 *
 */
public interface OnPanelZoomListener {
    void onPanelZoomIn();

    void onPanelZoomOut();
}
