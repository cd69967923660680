package com.hihonor.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * Class HwProgressBar
 */
@RemoteViews.RemoteView
public class HwProgressBar extends com.hihonor.uikit.hwprogressbar.widget.HwProgressBar {
    /**
     * 使用指定的上下文构造一个 HwProgressBar 控件。
     *
     * @param context 上下文环境 Context
     */
    public HwProgressBar(Context context) {
        // Marked @RemoteViews.RemoteView, so it can appear in RemoteViews layouts. Those layouts
        // inflate it from XML through the two-argument constructor, which must stay public.
        super(context);
    }

    /**
     * 使用指定的上下文和指定的属性集来构造一个 HwProgressBar，
     * 属性集指定了 HwProgressBar 布局中使用的各种标志。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     */
    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造一个 HwProgressBar。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     * @param defStyleAttr 当前主题中的默认样式值
     */
    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
