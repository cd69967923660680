package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HnPinEditText
 */
public class HnPinEditText extends com.hihonor.uikit.hwedittext.widget.HnPinEditText {
    /**
     * HnPinEditText
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认的style
     */
    public HnPinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // The constructors are listed in reverse order, but each still forwards to its own base
        // overload without chaining through this class.
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public HnPinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context 上下文环境
     */
    public HnPinEditText(Context context) {
        super(context);
    }
}
