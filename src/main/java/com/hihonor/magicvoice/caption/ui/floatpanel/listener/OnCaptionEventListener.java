package com.hihonor.magicvoice.caption.ui.floatpanel.listener;

/**
 * 字幕事件回调
 *
 */
public interface OnCaptionEventListener {
    /**
     * 录音来的文本需要传递
     *
     * @param text 内容
     */
    void onSpeakUserInput(String text, int windowType, String sessionId);

    /**
     * 取消用户说话
     */
    void onCancelUserSpeak();

    /**
     * 字幕区域点击
     */
    void onCaptionRegionClick();

    /**
     * 字幕区域长按
     */
    void onCaptionRegionLongClick();

    /**
     * 调整转译tips的高度
     */
    void onAdjustTipLayout();
}
