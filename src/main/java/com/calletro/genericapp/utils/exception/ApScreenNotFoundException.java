package com.calletro.genericapp.utils.exception;

/**
 * No UI builder screen has the requested id.
 */
public class ApScreenNotFoundException extends RuntimeException {
    public ApScreenNotFoundException(String screenId) {
        super("Screen not found: " + screenId);
    }
}
