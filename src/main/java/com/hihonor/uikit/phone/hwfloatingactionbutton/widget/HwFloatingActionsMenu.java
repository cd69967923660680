package com.hihonor.uikit.phone.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 扩展浮动按钮菜单。
 */
public class HwFloatingActionsMenu extends com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionsMenu {
    /**
     * 使用指定的上下文构造一个 HwFloatingActionsMenu 控件。
     *
     * @param context 上下文环境 Context
     */
    public HwFloatingActionsMenu(Context context) {
        // All three constructors call the matching base constructor directly, so any setup added
        // to one must be repeated in the others.
        super(context);
    }

    /**
     * 使用指定的上下文和指定的属性集来构造一个 HwFloatingActionsMenu，
     * 属性集指定了 HwFloatingActionsMenu 布局中使用的各种标志。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     */
    public HwFloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造一个 HwFloatingActionsMenu。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     * @param defStyleAttr 当前主题中的默认样式值
     */
    public HwFloatingActionsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
