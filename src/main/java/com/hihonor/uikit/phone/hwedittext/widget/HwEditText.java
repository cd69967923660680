package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector;

/**
 * 编辑框
 */
public class HwEditText extends com.hihonor.uikit.hwedittext.widget.HwEditText {
    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public HwEditText(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     */
    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建一个 HwKeyEventDetector 类型的按键事件检测实例。
     *
     * @return 事件检测实例
     */
    @Override
    protected HwKeyEventDetector createKeyEventDetector() {
        // Returns the phone-package detector in place of the base one. Each call makes a new
        // instance, and it reads nothing but getContext().
        return new HwKeyEventDetector(getContext());
    }

    /**
     * 构造函数
     *
     * @param context 上下文环境
     * @param attrs 属性集
     * @param defStyleAttr 默认的style
     */
    public HwEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
