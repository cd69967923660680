package com.hihonor.voiceaccess.auth;

/**
 * 认证回调
 *
 */
public interface VoiceAccessAuthCallback {
    /**
     * 认证结果
     *
     * @param resp 认证结果响应消息体
     */
    void onResult(VoiceAccessAuthResp resp);
}
