package com.hihonor.magicvoice.caption.ui.floatpanel.listener;

/**
 * 软键盘状态回调接口
 */
public interface OnKeyboardChangedListener {
    /**
     * 软键盘折叠
     */
    void keyboardFold();

    /**
     * 软键盘弹出
     * 
     * @param height 软键盘高度
     */
    void keyboardPopup(int height);
}
