/*
 * Callbacks for the panel's eight controls: play/pause, next, previous, refresh, hand, minimize,
 * speed and close. Each takes no arguments, so it carries only which control was pressed.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.listener;

public interface OnPanelClickListener {
    /**
     * onClickPanelPlayPause
     */
    void onClickPanelPlayPause();

    /**
     * onClickPanelNext
     */
    void onClickPanelNext();

    /**
     * onClickPanelPre
     */
    void onClickPanelPre();

    /**
     * onClickPanelRefresh
     */
    void onClickPanelRefresh();

    /**
     * onClickPanelHand
     *
     */
    void onClickPanelHand();

    /**
     * onClickPanelMinimize
     */
    void onClickPanelMinimize();

    /**
     * onClickPanelSpeed
     */
    void onClickPanelSpeed();

    /**
     * onClickPanelClose
     */
    void onClickPanelClose();
}
