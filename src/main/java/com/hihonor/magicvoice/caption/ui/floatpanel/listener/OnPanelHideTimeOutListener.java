/*
 * Callback that tells outside code the panel's hide timeout has passed.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.listener;

/**
 * 用于外部获取panel隐藏
 */
public interface OnPanelHideTimeOutListener {
    void onPanelHideTimeOut();
}
