package com.hihonor.voiceaccess.auth;

import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import java.util.HashMap;
import java.util.Map;

/**
 * 认证结果
 *
 * @apiNote 认证响应
 */
public class VoiceAccessAuthResp {
    private int code;
    private String desc;
    private String accessToken;
    /**
     * This starts as an empty map so failure responses never return null headers. The
     * three-argument constructor stores the given map as passed.
     */
    private Map<String, String> requestHeaders = new HashMap<>();

    /**
     * 认证响应
     *
     * @param desc 错误描述
     */
    public VoiceAccessAuthResp(AuthCodeDesc desc) {
        // Failure responses carry only a code and a description, and accessToken stays null.
        this.code = desc.getCode();
        this.desc = desc.getDesc();
    }

    /**
     * 认证响应
     *
     * @param desc           错误描述
     * @param accessToken    AccessToken
     * @param requestHeaders 请求头
     */
    public VoiceAccessAuthResp(AuthCodeDesc desc, String accessToken, Map<String, String> requestHeaders) {
        this.code = desc.getCode();
        this.desc = desc.getDesc();
        this.accessToken = accessToken;
        this.requestHeaders = requestHeaders;
    }

    /**
     * 返回码
     *
     * @return 返回码
     */
    public int getCode() {
        return code;
    }

    /**
     * 处理结果
     *
     * @return 错误描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 获取云端认证令牌
     *
     * @return access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 获取请求头
     *
     * @return 请求头
     */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
