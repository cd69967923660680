/*
 * Checked exception for VA errors that carries only a message string.
 */
package com.hihonor.magicvoice.phonebase.api;

/**
 * VaException，各类VA异常
 */
public class VaException extends Exception {
    public VaException(String message) {
        super(message);
    }
}
