package com.hihonor.intellianalytics.unifiedaccess.auth.data;

/**
 * 基于PKI Token认证请求
 *
 */
public class AccessTokenAuthReqByPki {
    private String timeStamp;
    private String sign;
    private String certs;
    private int algorithmType;

    /**
     * 构造方法
     */
    public AccessTokenAuthReqByPki(String timeStamp, String sign, String certs) {
        this.timeStamp = timeStamp;
        this.sign = sign;
        this.certs = certs;
        // algorithmType is always 4 for every request built by this constructor. The field names
        // are the JSON keys.
        this.algorithmType = 4;
    }
}
