package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

/**
 * sdk初始化回调类
 *
 */
public interface VoiceKitSdkInitCallback {
    /**
     * 初始化成功
     */
    void onSuccess();

    /**
     * 初始化失败
     */
    void onFail();
}
