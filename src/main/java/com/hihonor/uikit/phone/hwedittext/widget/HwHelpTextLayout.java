package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 帮助文字
 */
public class HwHelpTextLayout extends com.hihonor.uikit.hwedittext.widget.HwHelpTextLayout {
    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public HwHelpTextLayout(Context context) {
        // Chains through this class's two-argument constructor with null attrs, so anything added
        // there also runs for instances created in code.
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public HwHelpTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认样式
     */
    public HwHelpTextLayout(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
