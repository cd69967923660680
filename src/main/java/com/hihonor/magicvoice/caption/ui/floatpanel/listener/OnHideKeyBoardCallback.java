package com.hihonor.magicvoice.caption.ui.floatpanel.listener;

/**
 * 隐藏软键盘回调
 *
 */
public interface OnHideKeyBoardCallback {
    /**
     * 隐藏软键盘
     */
    void hideKeyBoard();
}
