package com.hihonor.magicvoice.caption.status;

/**
 * 字幕状态监听者
 *
 */
public interface CaptionStatusListener {
    /**
     * 进入字幕
     */
    void onEnter();

    /**
     * 退出字幕
     */
    void onExit();

    /**
     * 设置改变通知
     *
     * @param settingType 改变的设置类型
     */
    void onSettingChange(int settingType);
}
