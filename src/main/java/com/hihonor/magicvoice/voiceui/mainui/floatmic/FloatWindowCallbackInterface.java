package com.hihonor.magicvoice.voiceui.mainui.floatmic;

/**
 * @Desc 浮窗控制接口
 */
public interface FloatWindowCallbackInterface {
    /**
     * 浮窗添加之后
     */
    void onFloatWindowAdded();
}
