package com.hihonor.magicvoice.caption.status;

/**
 * 字幕悬浮窗状态监听者
 *
 */
public interface CaptionWindowListener {
    /**
     * 显示窗口
     */
    void onShow();

    /**
     * 移除窗口
     */
    void onRemove();
}
