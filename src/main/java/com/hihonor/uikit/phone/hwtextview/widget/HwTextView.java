package com.hihonor.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * HwTextView
 */
@RemoteViews.RemoteView
public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    /**
     * 使用指定的上下文构造一个 HwTextView 控件。
     *
     * @param context 上下文环境 Context
     */
    public HwTextView(Context context) {
        // Marked @RemoteViews.RemoteView so it may be used in RemoteViews layouts. RemoteViews
        // inflates only classes that carry this annotation.
        super(context);
    }

    /**
     * 使用指定的上下文和指定的属性集来构造一个 HwTextView，
     * 属性集指定了 HwTextView 布局中使用的各种标志。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     */
    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造一个 HwTextView。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     * @param defStyleAttr 当前主题中的默认样式值
     */
    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
