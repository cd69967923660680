package com.hihonor.magicvoice.voiceui.mainui.floatmic;

/**
 * Called when the input method is shown or hidden, or its height changes.
 */
public interface OnInputKeyBordHeightChange {
    /**
     * 输入法变换回调
     *
     * @param showing true, 键盘显示, 否则false
     * @param height  keyboardHeight 键盘高度
     */
    void onKeyBordHeightChanged(boolean showing, int height);
}
