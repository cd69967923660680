package com.hihonor.uikit.phone.hwfloatingactionbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * 浮动按钮。
 */
@RemoteViews.RemoteView
public class HwFloatingActionButton extends com.hihonor.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton {
    /**
     * 使用指定的上下文构造一个 HwFloatingActionButton 控件。
     *
     * @param context 上下文环境 Context
     */
    public HwFloatingActionButton(Context context) {
        // The class carries @RemoteViews.RemoteView, so it may be inflated inside RemoteViews
        // layouts such as app widgets. RemoteViews inflates only classes that carry this
        // annotation.
        super(context);
    }

    /**
     * 使用指定的上下文和指定的属性集来构造一个 HwFloatingActionButton，
     * 属性集指定了 HwFloatingActionButton 布局中使用的各种标志。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     */
    public HwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造一个 HwFloatingActionButton。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     * @param defStyleAttr 当前主题中的默认样式值
     */
    public HwFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
