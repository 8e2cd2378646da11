package com.calletro.identityservice.model;

/**
 * How a session is authenticated; value is what the identity service receives.
 */
public enum APAuthTypes {
    DEVICE_ID("device_id");

    private final String value;

    APAuthTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
