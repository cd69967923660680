package com.hihonor.searchservice.common.exception;

/**
 * Thrown when the search service could not receive a file.
 */
public class ReceiveFileException extends Exception {
    private static final long serialVersionUID = 1L;

    public ReceiveFileException(String message) {
        super(message);
    }
}
