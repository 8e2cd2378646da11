/*
 * Describes a banner as Gson reads it. kind chooses between an ad unit and a linked image, and
 * configuration holds the fields for either, with ad unit ids split by phone and tablet. Nothing
 * here checks that the filled fields match the kind.
 */
package com.calletro.stars.commons.model;

import com.calletro.model.APLink;

/**
 * A banner of a timeline: an ad unit, or an image that opens a link.
 */
public class APStarsBanner {

    /**
     * Names match the JSON kind values; an unknown value leaves kind null.
     */
    public enum BannerType {
        ad, link
    }

    private BannerType kind;
    private BannerConfiguration configuration;

    public BannerType getKind() { return kind; }
    public BannerConfiguration getConfiguration() { return configuration; }

    public static class BannerConfiguration {
        private AdUnitId ad_unit_id;
        private APLink link;
        private String image;

        public AdUnitId getAd_unit_id() { return ad_unit_id; }
        public APLink getLink() { return link; }
        public String getImage() { return image; }
    }

    public static class AdUnitId {
        private String android_phone;
        private String android_tablet;

        public String getAndroid_phone() { return android_phone; }
        public String getAndroid_tablet() { return android_tablet; }
    }
}
