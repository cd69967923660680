package com.hihonor.magicvoice.voiceui.mainui.view.template.dialog.markdown;

import android.widget.TextView;

import io.noties.markwon.recycler.MarkwonAdapter;

/**
 * 显示文本接口
 *
 */
public interface ITextView {
    /**
     * 获取显示的文本
     *
     * @return 文本
     */
    String getText();

    /**
     * 设置显示的文本
     *
     * @param pos 位置
     * @param isFinish 是否结束
     * @param text 文本
     */
    void setText(int pos, Boolean isFinish, String text);

    /**
     * 获取当前显示文本的TextView
     *
     * @return 文本的TextView
     */
    TextView getSelectedTextView();

    /**
     * 获取MarkdownView的适配器
     *
     * @return md的适配器
     */
    MarkwonAdapter getAdapter();
    /**
     * 清除已记录的视图
     *
     */
    void clear();

    /**
     * 设置TextView是否可focus
     *
     * @param isFocus 这是否可获取焦点
     */
    void setFocusable(boolean isFocus);
    /**
     * postInvalidate
     */
    void postInvalidate();

    /**
     * 设置可见性
     *
     * @param isVisible 可见性
     */
    void setVisibility(int isVisible);
}
