/*
 * Checked exception carrying an ErrorCode. It is built either directly from a code and an optional
 * message, or by converting a library exception, keeping its message and mapping its code.
 */
package com.hihonor.android.magicx.connect.dm;

public class DeviceException extends Exception {

    private final ErrorCode errorCode;

    DeviceException(final ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    DeviceException(final ErrorCode errorCode, final String message) {
        super(message);
        this.errorCode = errorCode;
    }

    DeviceException(final com.hihonor.devicemanager.DeviceException e) {
        super(e.getMessage());
        // Library codes other than the three named ones collapse to UNKNOWN_ERROR.
        this.errorCode = switch (e.getErrorCode()) {
            case INVALID_ARGUMENT -> ErrorCode.INVALID_ARGUMENT;
            case NOT_ALLOW_IN_MAIN_THREAD_ERROR -> ErrorCode.NOT_ALLOW_IN_MAIN_THREAD_ERROR;
            case SERVICE_NOT_CONNECT -> ErrorCode.SERVICE_NOT_CONNECT;
            default -> ErrorCode.UNKNOWN_ERROR;
        };
    }

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }
}
