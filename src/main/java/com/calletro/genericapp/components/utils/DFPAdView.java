/*
 * Wraps a Google Mobile Ads PublisherAdView as an AbstractAdViewWrapper. The constructor maps the
 * component's banner type to an AdSize, sets the ad unit and that size, builds the analytics
 * parameters and starts a load. The adSize field links these steps because setAnalytics reads it,
 * so a size change must set the field first, as reloadWithSize does.
 */
package com.calletro.genericapp.components.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calletro.analytics.AdAnalyticsUtil;
import com.calletro.analytics.AdAnalyticsUtilCommon;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.OSUtil;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.TreeMap;

public class DFPAdView extends AbstractAdViewWrapper {
    private PublisherAdView publisherAdView;
    private AdSize adSize;
    private TreeMap<String, String> adParams;
    private ComponentMetaData componentMetaData;

    public DFPAdView(Context context, ComponentMetaData componentMetaData) {
        super(context, componentMetaData);
        this.componentMetaData = componentMetaData;
        adSize = convertAdSize(componentMetaData.getComponentStyle().getBannerType());

        publisherAdView = new PublisherAdView(context);
        publisherAdView.setAdUnitId(componentMetaData.getAdUnitId());
        publisherAdView.setAdSizes(adSize);
        setAnalytics(componentMetaData);

        // The first request is sent from the constructor, so a listener set later through
        // setListener is attached to a view that is already loading.
        loadAd();
    }

    @Override
    public PublisherAdView getAdView() {
        return publisherAdView;
    }

    /**
     * A null banner type makes the switch throw NullPointerException. Any value not listed falls
     * back to SMART_BANNER.
     */
    private AdSize convertAdSize(ZappScreen.ZappComponentBannerType zappComponentBannerType) {
        switch (zappComponentBannerType) {
            case BANNER:
                // On a tablet, BANNER becomes LEADERBOARD, which is exactly the size willReload
                // checks for before falling back to BANNER.
                return OSUtil.isTablet() ? AdSize.LEADERBOARD : AdSize.BANNER;
            case SMART_BANNER:
                return AdSize.SMART_BANNER;
            case BOX_BANNER:
                return new AdSize(300, 250);
            default:
                return AdSize.SMART_BANNER;
        }
    }

    private void setAnalytics(ComponentMetaData componentMetaData) {
        // Reads the adSize field, so it must run after that field holds the size the view was
        // given. The resulting map is what getAdParams returns.
        adParams = AdAnalyticsUtil.getAdAnalytics(adSize.toString(), componentMetaData.getAdProvider(), componentMetaData.getAdUnitId(),
                AdAnalyticsUtilCommon.getBannerDimensions(adSize.getWidth(), adSize.getHeight()));
    }

    @Override
    public TreeMap<String, String> getAdParams() {
        return adParams;
    }

    @SuppressLint("MissingPermission")
    public void loadAd() {
        com.google.android.gms.ads.doubleclick.PublisherAdRequest doubleCallBackAdRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
        publisherAdView.loadAd(doubleCallBackAdRequest);
    }

    /**
     * The adSize field and adParams are updated, so getAdParams reports the new size.
     */
    public void reloadWithSize(AdSize adSize) {
        this.adSize = adSize;
        publisherAdView.setAdSizes(adSize);
        setAnalytics(componentMetaData);
        loadAd();
    }

    @Override
    public void setListener(final AdListener adListener) {
        super.setListener(adListener);
        // Only the loaded, clicked and failed-to-load events are forwarded to adListener. The
        // other SDK callbacks keep their default behaviour, and each call replaces the SDK
        // listener set before.
        publisherAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                adListener.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                adListener.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adListener.onAdFailedToLoad(errorCode);
            }
        });
    }

    @Override
    public boolean willReload() {
        // Reloads at BANNER size and returns true only when the current size is LEADERBOARD. Any
        // other size returns false without reloading.
        boolean willReload = getAdView().getAdSize().equals(AdSize.LEADERBOARD);
        if (willReload) {
            reloadWithSize(AdSize.BANNER);
        }
        return willReload;
    }
}
