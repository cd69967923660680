package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwCompoundEventDetector;

/**
 * HwImageView。
 * 使用指定的上下文和指定的属性集来构造 HwImageView，
 * 属性集指定了 HwImageView 布局中使用的各种标志。
 */
public class HwImageView extends com.hihonor.uikit.hwimageview.widget.HwImageView {
    /**
     * 使用指定的上下文构造一个 HwImageView 控件。
     *
     * @param context 上下文环境 Context
     */
    public HwImageView(Context context) {
        // Chains through the two-argument constructor here with null attrs, so setup added there
        // covers instances created in code too.
        this(context, null);
    }

    /**
     * 使用指定的上下文和指定的属性集来构造一个 HwImageView，
     * 属性集指定了 HwImageView 布局中使用的各种标志。
     *
     * @param context 上下文环境
     * @param attrs 布局定义标签中对应的属性集
     */
    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造一个 HwImageView。
     *
     * @param context 上下文环境
     * @param attrs 布局定义标签中对应的属性集
     * @param defStyleAttr 当前主题中的默认样式值
     */
    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Supplies the phone-package detector. A new one is created on each call, and it depends only
     * on getContext(), not on fields of this subclass.
     */
    @Override
    protected HwCompoundEventDetector createCompoundEventDetector() {
        return new HwCompoundEventDetector(getContext());
    }
}
