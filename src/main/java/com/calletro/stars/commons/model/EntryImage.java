package com.calletro.stars.commons.model;

/**
 * An image in two sizes: a thumbnail and the default (full) one.
 */
public class EntryImage {

    private String thumb;
    private String default_image;
    private int width;
    private int height;

    public EntryImage(String thumb, String defaultImage) {
        this.thumb = thumb;
        this.default_image = defaultImage;
    }

    public String getThumb() { return thumb; }
    public String getDefault_image() { return default_image; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
