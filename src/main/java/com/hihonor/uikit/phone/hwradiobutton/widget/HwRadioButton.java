package com.hihonor.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HwRadioButton
 */
public class HwRadioButton extends com.hihonor.uikit.hwradiobutton.widget.HwRadioButton {

    /**
     * 使用指定的上下文构造一个 HwRadioButton 控件。
     *
     * @param context 上下文环境 Context
     */
    public HwRadioButton(Context context) {
        super(context);
    }

    /**
     * 使用指定的上下文和指定的属性集来构造一个 HwRadioButton，
     * 属性集指定了 HwRadioButton 布局中使用的各种标志。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     */
    public HwRadioButton(Context context, AttributeSet attrs) {
        // Inflating from layout XML reaches this constructor. attrs is passed on unchanged, so all
        // attribute parsing happens in the base HwRadioButton.
        super(context, attrs);
    }

    /**
     * 构造一个 HwRadioButton。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     * @param defStyleAttr 当前主题中的默认样式值
     */
    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
