package com.hihonor.searchservice.common.exception;

/**
 * Thrown when the search service could not be connected.
 */
public class ConnectFailException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConnectFailException(String message) {
        super(message);
    }
}
