package com.hihonor.searchservice.common.exception;

/**
 * Thrown when the service refused the caller.
 */
public class PermissionException extends SecurityException {
    private static final long serialVersionUID = 1L;

    public PermissionException(String message) {
        super(message);
    }
}
