/*
 * Wraps one PublisherAdView for the advertisement plugin and reports its life cycle to an AdView.
 * init attaches an ad listener that forwards each load, failure, open, close and leave event as an
 * AdViewState. loadAd sets the unit id and, like reloadAdWithSize, applies sizes and sends a fresh
 * request. init is expected before loadAd: until then no listener is attached, and the LOADING
 * state is skipped because adView is null.
 */
package com.calletro.dfpplugin

import android.content.Context

import com.calletro.plugins.advertisement.model.AdConfig
import com.calletro.plugins.advertisement.presenter.AdViewPresenter
import com.calletro.plugins.advertisement.view.AdView
import com.calletro.plugins.advertisement.view.AdViewSize
import com.calletro.plugins.advertisement.view.AdViewState
import com.calletro.plugins.advertisement.view.Size
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView

/**
 * Shows Google Ad Manager banners in a PublisherAdView and passes its events on to the AdView.
 */
class DfpViewPresenter(context: Context) : AdViewPresenter {

    private val publisherAdView = PublisherAdView(context)
    /**
     * Remembers the last requested size so size can report it; starts at a standard banner.
     */
    private var adViewSize = AdViewSize.STANDARD_BANNER
    private var adView: AdView? = null

    override val providerName: String = "DFP"

    override val size: Size
        get() = DfpAdSizeCalculator.resolveSize(adViewSize)

    override fun init(adView: AdView) {
        this.adView = adView
        publisherAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The state changes before the view is handed over, so the AdView sees LOADED
                // first.
                adView.stateChanged(AdViewState.LOADED)
                adView.adLoaded(publisherAdView)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                adView.stateChanged(AdViewState.FAILED)
                // The SDK's numeric error code survives only inside the exception message.
                adView.adLoadFailed(Exception("Ad failed to load, error code $errorCode"))
            }

            override fun onAdOpened() = adView.stateChanged(AdViewState.OPENED)

            override fun onAdClosed() = adView.stateChanged(AdViewState.CLOSED)

            override fun onAdLeftApplication() = adView.stateChanged(AdViewState.LEFT)
        }
    }

    override fun loadAd(adConfig: AdConfig) {
        // The unit id must be in place before the first request; reloadAdWithSize alone reuses
        // whichever id was set last.
        publisherAdView.adUnitId = adConfig.adUnitId
        reloadAdWithSize(adConfig.adBannerSize)
    }

    override fun reloadAdWithSize(adViewSize: AdViewSize) {
        this.adViewSize = adViewSize
        // Each reload replaces the sizes and sends a new request; LOADING is reported before the
        // request goes out.
        publisherAdView.setAdSizes(AdSizeMapper.map(adViewSize))
        adView?.stateChanged(AdViewState.LOADING)
        publisherAdView.loadAd(PublisherAdRequest.Builder().build())
    }
}
