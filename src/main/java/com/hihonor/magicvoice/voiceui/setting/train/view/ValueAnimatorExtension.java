package com.hihonor.magicvoice.voiceui.setting.train.view;

import android.animation.ValueAnimator;

/**
 * 帶外部參數的ValueAnimator
 */
public class ValueAnimatorExtension extends ValueAnimator {
    /**
     * An integer carried with the animation for listeners. It is 0 until set.
     */
    private int externalValue;

    /**
     * 獲取外部值
     *
     * @return 外部值
     */
    public int getExternalValue() {
        return externalValue;
    }

    /**
     * 設置外部值
     *
     * @param externalValue 外部值
     */
    public void setExternalValue(int externalValue) {
        this.externalValue = externalValue;
    }

    /**
     * 構造
     *
     * @param start 起始值
     * @param end 結束值
     * @return 帶外部參數的ValueAnimator
     */
    public static ValueAnimatorExtension ofFloat(float start, float end) {
        // This two-value overload returns the subclass. Calls with any other number of values
        // resolve to ValueAnimator.ofFloat and return a plain ValueAnimator.
        ValueAnimatorExtension anim = new ValueAnimatorExtension();
        anim.setFloatValues(start, end);
        return anim;
    }
}
