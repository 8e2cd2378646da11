package com.calletro.atom.model;

/**
 * A failed data source request: its status code and message.
 */
public class APAtomError {

    protected int code;
    protected String message;

    public int getCode() {
        return code;
    }
}
