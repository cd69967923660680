/*
 * RelativeLayout that stores a blur type, a radius and a blur-enable flag through setters that log
 * each new value, while isSupportHwBlur reports no support unconditionally.
 */
package com.hihonor.magicvoice.voiceui.mainui.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.effect.engine.HwBlurEngine;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 判断是否支持窗口级模糊
 */
public class WindowBlurView extends RelativeLayout {

    private static final String TAG = "WindowBlurView";
    /**
     * Defaults: blur disabled, radius 0, dark blur type.
     */
    private boolean isTargetViewBlurEnable = false;
    private int radius = 0;
    private HwBlurEngine.BlurType blurType = HwBlurEngine.BlurType.DarkBlur;

    public WindowBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurType(HwBlurEngine.BlurType blurType) {
        this.blurType = blurType;
        MvLog.debug(TAG, "blurType:" + blurType);
    }

    /**
     * 设置模糊半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
        MvLog.debug(TAG, "radius:" + radius);
    }

    /**
     * Returns false on every call, whatever the device.
     */
    public static boolean isSupportHwBlur() {
        return false;
    }

    /**
     * 设置目标View是否可以模糊
     */
    public void setTargetViewBlurEnable(boolean isTargetViewBlurEnable) {
        this.isTargetViewBlurEnable = isTargetViewBlurEnable;
        MvLog.debug(TAG, "isBlurEnable:" + isTargetViewBlurEnable);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
