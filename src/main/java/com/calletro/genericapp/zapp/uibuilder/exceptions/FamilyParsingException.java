package com.calletro.genericapp.zapp.uibuilder.exceptions;

/**
 * A family XML that cannot be read or parsed.
 */
public class FamilyParsingException extends RuntimeException {

    public FamilyParsingException(String message) {
        super(message);
    }
}
