package com.hihonor.searchservice.common.errorcode;

/**
 * Codes the search service answers with.
 */
public enum ServerErrorCode {
    SUCCESS(0, "success"),
    AUTHORITY_CODE_0(401000, "caller is not allowed"),
    PARAM_CODE_0(400000, "invalid request"),
    INDEX_CODE_0(404000, "no such index"),
    DOC_CODE_0(409000, "document conflict");

    private final int code;

    private final String message;

    ServerErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
