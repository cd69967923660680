package com.hihonor.wakeupengine.soundfree.listener;

/**
 * Receives results of the second wakeup check: whether init succeeded, the pass verdict with word
 * ID and threshold, and the response timeout.
 */
public interface SoundFreeSecondaryWakeupListener {
    /**
     * 语音唤醒二次校验初始化完成回调
     *
     * @param success 初始化是否成功
     */
    void onInited(boolean success);

    /**
     * 语音唤醒二次校验回调
     *
     * @param isPass     判断是否通过校验
     * @param wakeupWord 唤醒词ID
     */
    void onWakeup(boolean isPass, int wakeupWord, int threshold);

    /**
     * 语音唤醒二次语音响应时间超时回调
     */
    void onTimeout();
}
