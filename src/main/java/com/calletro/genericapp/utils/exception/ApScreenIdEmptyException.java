package com.calletro.genericapp.utils.exception;

/**
 * A UI builder screen was asked for without a screen id; the message is the data source id.
 */
public class ApScreenIdEmptyException extends RuntimeException {
    public ApScreenIdEmptyException(String sourceId) {
        super("No screen id for source " + sourceId);
    }
}
