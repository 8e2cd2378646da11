package com.calletro.util.facebook.model;

/**
 * The kind of a Facebook post.
 */
public enum FBMediaType {
    photo, video, link, status
}
