/*
 * A single no-argument callback, fired when the panel-hide timeout elapses.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.listener;

public interface OnPanelHideTimeOutListener {
    /**
     * onPanelHideTimeOut
     */
    void onPanelHideTimeOut();
}
