package com.hihonor.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分栏RelativeLayout
 */
public class HwColumnRelativeLayout extends com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout {
    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public HwColumnRelativeLayout(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public HwColumnRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认的style
     */
    public HwColumnRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is forwarded as given. This class resolves no style of its own, so theme
        // defaults come only from the base class.
        super(context, attrs, defStyleAttr);
    }
}
