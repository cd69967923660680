package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 错误提示框外层控制组件
 */
public class HwErrorTipTextLayout extends com.hihonor.uikit.hwedittext.widget.HwErrorTipTextLayout {
    /**
     * 构造器
     *
     * @param context 上下文环境
     */
    public HwErrorTipTextLayout(Context context) {
        super(context);
    }

    /**
     * 构造器
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public HwErrorTipTextLayout(Context context,
                                AttributeSet attrs) {
        // Inflating from XML uses this two-argument constructor, so it must stay public. Like the
        // others, it forwards to the base without chaining.
        super(context, attrs);
    }

    /**
     * 构造器
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认的style
     */
    public HwErrorTipTextLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
