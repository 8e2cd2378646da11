package com.calletro.hqme;

/**
 * A cipher could not be set up.
 */
public class CryptoException extends Exception {

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
