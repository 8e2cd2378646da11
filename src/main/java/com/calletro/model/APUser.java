/*
 * Adds a profile picture url to the base model fields.
 */
package com.calletro.model;

/**
 * A social network user.
 */
public class APUser extends APModel {

    protected String profile_picture_url;

    public String getProfile_picture_url() {
        return profile_picture_url;
    }
}
