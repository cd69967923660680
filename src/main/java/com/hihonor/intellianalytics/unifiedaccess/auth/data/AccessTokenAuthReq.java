/*
 * Request body for key-based auth; Gson turns the field names into the JSON keys.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth.data;

public class AccessTokenAuthReq {
    private String accessKey;

    private String timeStamp;

    private String sign;

    public AccessTokenAuthReq(String accessKey, String timeStamp, String sign) {
        this.accessKey = accessKey;
        this.timeStamp = timeStamp;
        this.sign = sign;
    }

}
