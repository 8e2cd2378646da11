/*
 * Singleton for the Basic permission set: getType reports APPermissionsType.Basic, and
 * getPermissions builds a new fixed-size list of two permission names on each call.
 */
package com.calletro.util.facebook.permissions;

import java.util.Arrays;
import java.util.List;

/**
 * The basic read permissions: profile and page feeds.
 */
public class BasicFBPermissions {

    private static final BasicFBPermissions instance = new BasicFBPermissions();

    public static BasicFBPermissions getInstance() {
        return instance;
    }

    public APPermissionsType getType() {
        return APPermissionsType.Basic;
    }

    public List<String> getPermissions() {
        return Arrays.asList("public_profile", "user_likes");
    }
}
