// Stand-in for Google Mobile Ads' PublisherAdView (play-services-ads, Ad Manager): no ad service here, so each load reports no fill.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {
    private AdSize[] adSizes;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
        requestLayout();
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    /** Nothing is ever served, so the shown size stays the first one set. */
    @Override
    public AdSize getAdSize() {
        return adSizes == null || adSizes.length == 0 ? null : adSizes[0];
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        reportNoFill();
    }
}
