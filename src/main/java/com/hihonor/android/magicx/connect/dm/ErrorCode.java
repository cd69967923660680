/*
 * Error codes, each pairing an integer with a message string. A static index from integer to
 * constant is built once when the class loads.
 */
package com.hihonor.android.magicx.connect.dm;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode {
    INVALID_ARGUMENT(1, "INVALID_ARGUMENT"),
    NOT_ALLOW_IN_MAIN_THREAD_ERROR(2, "NOT_ALLOW_IN_MAIN_THREAD_ERROR"),
    SERVICE_NOT_CONNECT(3, "SERVICE_NOT_CONNECT"),
    UNKNOWN_ERROR(100, "UNKNOWN_ERROR"),
    ;

    private int errorCode;

    private String errorMsg;

    private static final Map<Integer, ErrorCode> TYPES_BY_VALUE = new HashMap<>();

    static {
        for (final ErrorCode status : ErrorCode.values()) {
            TYPES_BY_VALUE.put(status.errorCode, status);
        }
    }

    ErrorCode(final int errorCode, final String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Integers missing from the index resolve to UNKNOWN_ERROR rather than null. For example,
     * getStatus(3) returns SERVICE_NOT_CONNECT, while getStatus(4) returns UNKNOWN_ERROR.
     */
    public static ErrorCode getStatus(final int errorCode) {
        final ErrorCode status = TYPES_BY_VALUE.get(errorCode);
        if (status == null) {
            return UNKNOWN_ERROR;
        }

        return status;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }
}
