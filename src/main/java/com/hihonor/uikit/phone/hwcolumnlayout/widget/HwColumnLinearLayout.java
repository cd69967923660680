package com.hihonor.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分栏LinearLayout
 */
public class HwColumnLinearLayout extends com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout {
    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public HwColumnLinearLayout(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        // Inflating from layout XML calls this two-argument constructor, so it must stay public.
        // The arguments pass to the base unchanged.
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认的style
     */
    public HwColumnLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
