package com.calletro.util.facebook.permissions;

/**
 * Permission sets the app asks Facebook for.
 */
public enum APPermissionsType {
    Basic, Publish
}
