package com.hihonor.uikit.phone.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HwSpinner
 */
public class HwSpinner extends com.hihonor.uikit.hwspinner.widget.HwSpinner {
    /**
     * 构造一个 HwSpinner。
     *
     * @param context 上下文环境 Context
     */
    public HwSpinner(Context context) {
        super(context);
    }

    /**
     * 构造一个 HwSpinner。
     *
     * @param popupContext Context
     * @param mode int
     */
    public HwSpinner(Context popupContext, int mode) {
        // mode is passed to the base unchanged, and this class neither checks nor stores it.
        // popupContext goes in as the base constructor's first argument.
        super(popupContext, mode);
    }

    /**
     * 构造一个 HwSpinner。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局中的属性集 AttributeSet
     */
    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造一个 HwSpinner。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局中的属性集 AttributeSet
     * @param defStyleAttr 默认的 style 属性 int
     */
    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构造一个 HwSpinner。
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     * @param mode int
     */
    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        // Full form: all four arguments reach the base exactly as given.
        super(context, attrs, defStyleAttr, mode);
    }
}
