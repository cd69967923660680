/*
 * Result of an auth attempt: code and description copied from an AuthCodeDesc, plus token and
 * headers on success. The one-argument constructor leaves the token null and the headers an empty
 * map. The getter hands back the stored map itself.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth;

import java.util.HashMap;
import java.util.Map;

public class IntelligentAccessAuthResp {

    private int code;

    private String desc;

    private String accessToken;

    private Map<String, String> requestHeaders = new HashMap<>();

    public IntelligentAccessAuthResp(AuthCodeDesc authCodeDesc) {
        this.code = authCodeDesc.getCode();
        this.desc = authCodeDesc.getDesc();
    }

    public IntelligentAccessAuthResp(AuthCodeDesc authCodeDesc, String accessToken,
            Map<String, String> requestHeaders) {
        this.code = authCodeDesc.getCode();
        this.desc = authCodeDesc.getDesc();
        this.accessToken = accessToken;
        this.requestHeaders = requestHeaders;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
