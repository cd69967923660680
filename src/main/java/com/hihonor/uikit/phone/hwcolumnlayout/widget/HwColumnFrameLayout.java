package com.hihonor.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分栏FrameLayout
 */
public class HwColumnFrameLayout extends com.hihonor.uikit.hwcolumnlayout.widget.HwColumnFrameLayout {
    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public HwColumnFrameLayout(Context context) {
        // Each constructor calls its matching base constructor directly, so code added to one
        // constructor here does not run for the others.
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public HwColumnFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认的style
     */
    public HwColumnFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
