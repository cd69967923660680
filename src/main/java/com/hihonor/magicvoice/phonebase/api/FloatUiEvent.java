/*
 * Event identifiers for the floating window and half-screen UI, passed on the message bus through
 * VaEventInterface.
 */
package com.hihonor.magicvoice.phonebase.api;

import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventInterface;

/**
 * 悬浮UI专用的事件
 */
public enum FloatUiEvent implements VaEventInterface {
    // 悬浮窗显示时弹出软键盘
    SHOW_SOFT_INPUT_WHEN_FLOAT_WINDOW_SHOW,

    // 更新背景透明度动画结束
    UPDATE_BACKGROUND_ALPHA_END,

    // 去显示悬浮壁纸
    SHOW_FLOAT_BACKGROUND,

    // 移除悬浮壁纸
    HIDE_FLOAT_BACKGROUND,

    // 更新悬浮壁纸
    FLOAT_UPDATE_BG_WHEN_CONTENT_SHOW,

    // 启动悬浮窗完成
    START_FLOAT_VIEW_COMPLETE,

    // 启动助手UI
    START_ASSISTANT_UI,

    // 关闭悬浮窗
    REMOVE_FLOAT_VIEW,

    // 显示半屏
    SHOW_HALF_SCREEN,

    // 显示悬浮窗并弹出软键盘
    SHOW_FLOAT_VIEW_AND_SOFT_INPUT,

    // 退出半屏
    EXIT_HALF_SCREEN,

    // 从半屏切换到悬浮窗
    HALF_SCREEN_TRANSFER_TO_FLOAT,
    // 屏幕配置变化
    BALI_SCREEN_CONFIG_CHANGE,
    // 将悬浮窗移到锁屏之后
    MOVE_FLOAT_VIEW_TO_BEHIND_OF_LOCK_SCREEN,

    REMOVED_HALF_SCREEN,

    // 启动移除计时器
    START_REMOVE_TIMER,

    /**
     * The semicolon closes the constant list; new events go above it.
     */
    ;

    /**
     * Returns the constant name, so an event's type string matches its identifier and renaming a
     * constant changes that string.
     */
    @Override
    public String type() {
        return this.name();
    }
}
