// Stand-in for the Honor ID sign-in SDK: the error of an account request.
package com.hihonor.honorid.core.helper.handler;

/**
 * Error code and reason of an account request (31: no account signed in).
 */
public class ErrorStatus {
    private final int errorCode;

    private final String errorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
