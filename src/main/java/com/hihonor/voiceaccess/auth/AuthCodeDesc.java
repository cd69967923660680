package com.hihonor.voiceaccess.auth;

/**
 * Outcome codes of an auth.
 */
public enum AuthCodeDesc {
    AUTH_SUCCESS(0, "auth success"),
    AUTH_FAILED(1, "auth failed"),
    GET_CERT_FAILED_OF_PKI(2, "get cert failed of pki"),
    NOT_INIT(3, "sdk not init");

    private final int code;

    private final String desc;

    AuthCodeDesc(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
