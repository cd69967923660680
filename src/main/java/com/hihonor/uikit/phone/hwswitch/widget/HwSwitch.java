package com.hihonor.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Switch 控件
 */
public class HwSwitch extends com.hihonor.uikit.hwswitch.widget.HwSwitch {
    /**
     * 构造一个 HwSwitch。
     *
     * @param context 上下文环境 Context
     */
    public HwSwitch(Context context) {
        super(context);
    }

    /**
     * 构造一个 HwSwitch。
     *
     * @param context 上下文环境 Context
     * @param attrs 属性集 AttributeSet
     */
    public HwSwitch(Context context, AttributeSet attrs) {
        // Inflating from XML uses this constructor, so it must stay public. It forwards to the
        // base without calling the one-argument form.
        super(context, attrs);
    }

    /**
     * 构造一个 HwSwitch。
     *
     * @param context 上下文环境 Context
     * @param attrs 属性集 AttributeSet
     * @param defStyleAttr 默认的 style 属性 int
     */
    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
