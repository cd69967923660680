package com.hihonor.searchservice.common.errorcode;

/**
 * Failures the search SDK reports itself, before or instead of an answer of the service.
 */
public enum ClientErrorCode {
    COMMON_CODE_1(100001, "search service is not installed"),
    SEARCH_CODE_1(200001, "invalid argument"),
    SEARCH_CODE_2(200002, "request timed out"),
    TRANSMIT_CODE_0(300000, "connect to search service failed"),
    TRANSMIT_CODE_1(300001, "null pointer"),
    TRANSMIT_CODE_4(300004, "file not found"),
    TRANSMIT_CODE_5(300005, "buffer overflow"),
    TRANSMIT_CODE_6(300006, "service failed to receive file"),
    TRANSMIT_CODE_7(300007, "remote call failed"),
    TRANSMIT_CODE_8(300008, "file too large");

    private final int code;

    private final String message;

    ClientErrorCode(int code, String message) {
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
