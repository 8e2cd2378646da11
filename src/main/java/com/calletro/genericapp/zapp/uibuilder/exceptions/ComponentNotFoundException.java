package com.calletro.genericapp.zapp.uibuilder.exceptions;

/**
 * A component type that the family XML does not define.
 */
public class ComponentNotFoundException extends RuntimeException {

    public ComponentNotFoundException(String message) {
        super(message);
    }
}
