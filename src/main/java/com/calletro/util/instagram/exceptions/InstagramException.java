/*
 * Checked exception that carries a message and the underlying cause of a failed Instagram request.
 */
package com.calletro.util.instagram.exceptions;

/**
 * A failed Instagram request.
 */
public class InstagramException extends Exception {

    public InstagramException(String message, Throwable cause) {
        super(message, cause);
    }
}
