/*
 * Reports a selection parse result: onSelectText passes the Rect of the selected text, and
 * onSelectEmpty means nothing was selected.
 */
package com.hihonor.magicvoice.selectreader.floatpanel.listener;

import android.graphics.Rect;

public interface OnSelectParserListener {
    /**
     * 选择到文本
     *
     * @param selectRect 选择到文本的区域
     */
    void onSelectText(Rect selectRect);

    /**
     * 未选择到文本
     */
    void onSelectEmpty();
}
