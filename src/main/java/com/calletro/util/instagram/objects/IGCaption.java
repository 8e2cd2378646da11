package com.calletro.util.instagram.objects;

/**
 * The caption of an Instagram post.
 */
public class IGCaption {

    private String text;

    public String getText() { return text; }
}
