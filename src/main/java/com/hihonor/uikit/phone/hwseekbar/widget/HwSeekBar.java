package com.hihonor.uikit.phone.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

/**
 * HwSeekBar
 */
public class HwSeekBar extends com.hihonor.uikit.hwseekbar.widget.HwSeekBar {
    /**
     * 使用指定的上下文构造一个 HwSeekBar 控件。
     *
     * @param context 上下文环境 Context
     */
    public HwSeekBar(Context context) {
        super(context);
    }

    /**
     * 使用指定的上下文和指定的属性集来构造一个 HwSeekBar，
     * 属性集指定了 HwSeekBar 布局中使用的各种标志。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     */
    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造一个 HwSeekBar。
     *
     * @param context 上下文环境 Context
     * @param attrs 布局里定义标签中对应的属性集
     * @param defStyleAttr 当前主题中的默认样式值
     */
    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 创建一个 HwGenericEventDetector 类型的通用事件检测器。
     *
     * @return 事件检测器实例
     */
    @Override
    protected HwGenericEventDetector createGenericEventDetector() {
        // Replaces the base generic detector with the phone-package type. Each call builds a new
        // instance from getContext() alone, so it needs no state of this subclass.
        return new HwGenericEventDetector(getContext());
    }
}
