/*
 * Callback for panel actions such as shrinking, maximizing, closing, recording, keyboard, toolbar,
 * language, mode and settings changes; onMessageSend also passes the text to send.
 */
package com.hihonor.magicvoice.caption.ui.floatpanel.listener;

/**
 * 触发panel动作事件
 *
 */
public interface OnPanelClickListener {
    void onPanelToBall();

    void onPanelShrink();

    void onPanelMaximize();

    void onPanelClose();

    void onPanelShowKeyBoard();

    void onPanelHideKeyBoard();

    void onPanelStartRecord();

    void onPanelStopRecord();

    void onPanelShowToolBar();

    void onPanelToSetting();

    void onPanelLanguageChange();

    void onSwitchToMicModel();

    void onSwitchToMediaModel();

    void onConfigSetting();

    void onServiceNeedRetry();

    void onMessageSend(String msg);
}
