package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon输入框
 */
public class HwIconTextLayout extends com.hihonor.uikit.hwedittext.widget.HwIconTextLayout {
    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public HwIconTextLayout(Context context) {
        // Passes null attrs to the two-argument constructor here rather than calling
        // super(context), so both paths share that constructor.
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public HwIconTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认的style
     */
    public HwIconTextLayout(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
