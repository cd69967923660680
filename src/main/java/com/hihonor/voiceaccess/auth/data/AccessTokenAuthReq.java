/*
 * Gson body of the access-key token request; the field names become the JSON keys.
 */
package com.hihonor.voiceaccess.auth.data;

/**
 * Token认证请求参数
 *
 */
public class AccessTokenAuthReq {
    private String accessKey;
    private String timeStamp;
    private String sign;

    /**
     * 构造方法
     */
    public AccessTokenAuthReq(String accessKey, String timeStamp, String sign) {
        this.accessKey = accessKey;
        this.timeStamp = timeStamp;
        this.sign = sign;
    }
}
