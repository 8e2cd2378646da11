/*
 * Wraps a PublisherAdView behind IAPBannerView so the banner controller can drive it through
 * start, stop, pause, resume and refresh. The constructor fixes the ad sizes and the unit ID, then
 * attaches an AdMobBannerViewListener that carries analytics parameters and a reference to the
 * controller. A failed load, or an empty unit ID in startAd, goes to that listener, which hands
 * the failure to the controller. The controller can then call handleAdFailed, which retries once
 * with a smaller size.
 */
package com.calletro.util.ui.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.calletro.analytics.AdAnalyticsUtil;
import com.calletro.analytics.AdAnalyticsUtilCommon;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.banner.config.DoubleClickConfiguraionI;
import com.calletro.util.ui.banner.listener.AdMobBannerViewListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Arrays;

public class DoubleClickBannerView implements IAPBannerView{

	/**
	 * Resolved from the runtime class, so a subclass logs under its own name.
	 */
	public String			TAG			= getClass().getSimpleName();

	protected PublisherAdView mBannerAdView;
	
	/**
	 * Passed by startAd to the listener's onAdFailedToLoad when the ad unit ID is empty.
	 */
	public static int EMPTY_AD_UNIT_ERROR_CODE = 512385;
	
	
	public DoubleClickBannerView(Context context, String adUnitId, APBannerViewController controller) {
		mBannerAdView = new PublisherAdView(context);
		// SMART_BANNER is always offered, and the second size depends on the device: LEADERBOARD
		// on tablets, BANNER on phones. handleAdFailed looks for LEADERBOARD in this list.
		mBannerAdView.setAdSizes(com.google.android.gms.ads.AdSize.SMART_BANNER, OSUtil.isTablet() ? com.google.android.gms.ads.AdSize.LEADERBOARD : com.google.android.gms.ads.AdSize.BANNER);
		mBannerAdView.setAdUnitId(adUnitId);
		
		// The analytics map is built once, from the name of the tablet or phone size, the literal
		// "DFP", the unit ID and the dimensions of getAdSize(). The listener keeps this map and
		// reports it on every successful load.
		this.setListener(new AdMobBannerViewListener(controller, AdAnalyticsUtil.getAdAnalytics((OSUtil.isTablet() ? com.google.android.gms.ads.AdSize.LEADERBOARD : com.google.android.gms.ads.AdSize.BANNER).toString(), "DFP", adUnitId, AdAnalyticsUtilCommon.getBannerDimensions(mBannerAdView.getAdSize().getWidth(), mBannerAdView.getAdSize().getHeight()))));
	}

	/**
	 * Picks the configured size for the current device class. Device classes not listed fall back
	 * to the portrait size, and a null from the configuration becomes AdSize.BANNER, so this never
	 * returns null.
	 */
	protected com.google.android.gms.ads.AdSize getCorrectAdSize(Context context){
		
		DoubleClickConfiguraionI dfpConfig = APDynamicConfiguration.getDoubleClickConfiguration();
		com.google.android.gms.ads.AdSize adSize = null;
		switch (APBannersUtil.getCorrectDeviceSize(context)) {
			case SMARTPHONE_PORTRAIT:
				adSize = dfpConfig.getPortraitAdSize();
				break;
			case SMARTPHONE_WIDE_PORTRAIT:
				adSize = dfpConfig.getPortraitWideAdSize();
				break;
			case SMARTPHONE_LANDSCAPE:
				adSize = dfpConfig.getLandscapeAdSize();
				break;
			case TABLTE_PORTRAIT:
				adSize = dfpConfig.getPortraitTabletAdSize();
				break;
			case TABLTE_LANDSCAPE:
				adSize = dfpConfig.getLandscapeTabletAdSize();
				break;
			case TABLTE_MINI_PORTRAIT:
				adSize = dfpConfig.getPortraitMiniTabletAdSize();
				break;
			case TABLTE_MINI_LANDSCAPE:
				adSize = dfpConfig.getLandscapeMiniTabletAdSize();
				break;
			default:
				adSize = dfpConfig.getPortraitAdSize();
				break;
		}
		
		// Only a size that came from the configuration is logged; the BANNER fallback below is
		// returned without a log line.
		if(adSize != null){
			logAdSize(adSize.getWidth(), adSize.getHeight());
		}
		
		if(adSize == null){
			adSize = com.google.android.gms.ads.AdSize.BANNER;
		}
		return adSize;
	}
	
	private void logAdSize(int width, int height){
		Log.d(TAG, "Selected Ad Size ("+width+","+height+")");
	}
	
	@Override
	public void startAd() {
		
		// An empty unit ID skips the network request and goes straight through the listener's
		// failure path, so the controller reacts as it would to a real load failure.
		if(StringUtil.isEmpty(mBannerAdView.getAdUnitId())){
			mBannerAdView.getAdListener().onAdFailedToLoad(EMPTY_AD_UNIT_ERROR_CODE);
		}
		else{
			com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder().build();
			mBannerAdView.loadAd(adRequest);
		}
	}

	@Override
	public void stopAd() {
		mBannerAdView.destroy();
	}

	@Override
	public void pauseAd() {
		mBannerAdView.pause();
	}

	@Override
	public void resumeAd() {
		mBannerAdView.resume();
	}
	
	public void setListener(AdMobBannerViewListener listener){
		mBannerAdView.setAdListener(listener);
	}

	@Override
	public View getBannerView() {
		return mBannerAdView;
	}

	/**
	 * Callers must not call refresh after stopAd, because refresh uses the same view that stopAd
	 * destroyed.
	 */
	@Override
	public void refresh() {
		// The view stays alive, so the new request replaces the running one.
		startAd();
	}

	@Override
	public void handleAdFailed() {
		// Retries once with AdSize.BANNER. After the switch the sizes no longer include AdSize.LEADERBOARD, so a
		// second failure does not loop back here.
		if(Arrays.asList(mBannerAdView.getAdSizes()).contains(com.google.android.gms.ads.AdSize.LEADERBOARD)){
			// This replaces the whole list, dropping SMART_BANNER as well, so the retry asks for
			// BANNER only. On phones the constructor never adds LEADERBOARD, so this method does
			// nothing there.
			mBannerAdView.setAdSizes(com.google.android.gms.ads.AdSize.BANNER);
			this.startAd();
		}
		
	}

}
