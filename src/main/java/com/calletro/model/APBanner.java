/*
 * Holds one local banner: the category it belongs to, the url it links to, and image urls in two
 * sizes and two orientations. The four image urls let a caller pick one by screen size and
 * orientation.
 */
package com.calletro.model;

/**
 * A banner of the platform's own (local) ad provider.
 */
public class APBanner extends APModel {

    protected String category_id;
    protected String link_url;
    protected String large_landscape_image_url;
    protected String large_portrait_image_url;
    protected String small_landscape_image_url;
    protected String small_portrait_image_url;

    public String getCategory_id() {
        return category_id;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getLarge_landscape_image_url() {
        return large_landscape_image_url;
    }

    public String getLarge_portrait_image_url() {
        return large_portrait_image_url;
    }

    public String getSmall_landscape_image_url() {
        return small_landscape_image_url;
    }

    public String getSmall_portrait_image_url() {
        return small_portrait_image_url;
    }
}
