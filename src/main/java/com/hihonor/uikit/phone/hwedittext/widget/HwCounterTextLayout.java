package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 计数框
 */
public class HwCounterTextLayout extends com.hihonor.uikit.hwedittext.widget.HwCounterTextLayout {
    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public HwCounterTextLayout(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public HwCounterTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认的style
     */
    public HwCounterTextLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        // This class adds no state of its own. Every constructor only forwards, so all behaviour
        // comes from the base HwCounterTextLayout.
        super(context, attrs, defStyleAttr);
    }
}
