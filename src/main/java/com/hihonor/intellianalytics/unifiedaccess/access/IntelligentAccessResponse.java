package com.hihonor.intellianalytics.unifiedaccess.access;

/**
 * Outcome of a request: 0 and the reply body when the gateway answered with success, else the auth,
 * HTTP or network code and its description.
 */
public class IntelligentAccessResponse {
    private final int code;

    private final String desc;

    private final String responseBody;

    public IntelligentAccessResponse(int code, String desc, String responseBody) {
        this.code = code;
        this.desc = desc;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
