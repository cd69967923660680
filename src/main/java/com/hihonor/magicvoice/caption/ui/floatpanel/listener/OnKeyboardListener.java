package com.hihonor.magicvoice.caption.ui.floatpanel.listener;

/**
 * 软键盘状态回调接口
 * 
 */
public interface OnKeyboardListener {
    /**
     * 软键盘动画开始
     */
    void onKeyBoardAnimStart(boolean isKeyboardSatysHeightChange);

    /**
     * 软键盘动画结束
     */
    void onKeyBoardAnimEnd(boolean isKeyboardSatysHeightChange);

    /**
     * 软键盘高度改变
     * 
     * @param keyBoardHeight 高度
     */
    void onKeyBoardHeightChange(int keyBoardHeight);
}
