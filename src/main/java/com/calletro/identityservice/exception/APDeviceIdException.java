package com.calletro.identityservice.exception;

/**
 * The device identifier the identity service needs could not be read (phone-state permission
 * denied).
 */
public class APDeviceIdException extends Exception {
    public APDeviceIdException() {
        super("device identifier is not available");
    }
}
