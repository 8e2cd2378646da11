package com.calletro.util.ui.banner;

import android.content.Context;

import com.calletro.model.APAdProvider;

/**
 * Makes the banner view for a Custom ad provider; set through APDynamicConfiguration.
 */
public interface APCustomBannerViewFactoryI {
    IAPBannerView CreateCustomBannerView(Context context, APBannerViewController bannerController, APAdProvider adProvider);
}
