/*
 * Checked exception that carries an optional ErrorCode next to the usual message and cause, so
 * callers can branch on the code instead of parsing text.
 */
package com.hihonor.devicemanager;

public class DeviceException extends Exception {
    private ErrorCode errorCode;

    public DeviceException() {
        super();
    }

    public DeviceException(ErrorCode error) {
        super();
        this.errorCode = error;
    }

    public DeviceException(ErrorCode error, String message) {
        super(message);
        this.errorCode = error;
    }

    public DeviceException(String message) {
        super(message);
    }

    public DeviceException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    /**
     * Returns null when the no-argument, message-only or cause-only constructor was used, since
     * only two constructors set errorCode.
     */
    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
