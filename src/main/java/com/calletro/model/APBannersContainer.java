/*
 * Wraps the list of local banners an account's banners reply holds.
 */
package com.calletro.model;

import java.util.List;

public class APBannersContainer extends APModel {

    protected List<APBanner> banners;

    public List<APBanner> getBanners() {
        return banners;
    }
}
