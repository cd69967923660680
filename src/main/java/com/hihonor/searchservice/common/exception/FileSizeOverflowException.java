package com.hihonor.searchservice.common.exception;

/**
 * Thrown when a file is larger than the service takes.
 */
public class FileSizeOverflowException extends java.io.IOException {
    private static final long serialVersionUID = 1L;

    public FileSizeOverflowException(String message) {
        super(message);
    }
}
