/*
 * Implements each banner callback by setting the container's layout height to zero, so no banner
 * space is shown; the context and ad unit id are not used.
 */
package com.calletro.app;

import android.content.Context;
import android.view.ViewGroup;

public class DefaultBannerConfiguration implements BannersConfigurationI {
    @Override
    public void populateFeedBanners(Context context, final ViewGroup adContainer, String bannerAdUnitId) {
        adContainer.getLayoutParams().height = 0;
    }

    @Override
    public void populateGenericAppMainActivityBanners(Context context, ViewGroup adContainer) {
        adContainer.getLayoutParams().height = 0;
    }

    @Override
    public void populateGenericAppShowActivityBanners(Context context, ViewGroup adContainer, String bannerAdUnitId) {
        adContainer.getLayoutParams().height = 0;
    }
}
