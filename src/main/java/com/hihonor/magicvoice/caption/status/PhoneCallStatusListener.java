package com.hihonor.magicvoice.caption.status;

/**
 * 通话状态监听
 *
 */
public interface PhoneCallStatusListener {
    /**
     * 电话空闲时回调
     */
    void onCallIdle();

    /**
     * 电话忙碌时回调
     */
    void onCallBusy();
}
