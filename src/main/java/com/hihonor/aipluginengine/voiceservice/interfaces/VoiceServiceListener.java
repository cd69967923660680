package com.hihonor.aipluginengine.voiceservice.interfaces;

/**
 * 语音服务初始化结果回调
 */
public interface VoiceServiceListener {
    /**
     * 服务初始化完成
     */
    void onInited();

    /**
     * 服务初始化失败
     *
     * @param error 错误码
     * @param errorMsg 错误信息
     */
    void onError(int error, String errorMsg);
}
