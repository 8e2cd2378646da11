package com.calletro.app;

import android.content.Context;
import android.view.ViewGroup;

public class DefaultBannerConfiguration implements BannersConfigurationI {
    @Override
    public void populateFeedBanners(Context app_context, final ViewGroup adContainer, String lang) {
        adContainer.getLayoutParams().height = 0;
    }

    @Override
    public void populateGenericAppMainActivityBanners(Context app_context, ViewGroup adContainer) {
        adContainer.getLayoutParams().height = 0;
    }

    @Override
    public void populateGenericAppShowActivityBanners(Context app_context, ViewGroup mAdContainer, String categoryId) {
        mAdContainer.getLayoutParams().height = 0;
    }
}
