/*
 * Bridges ad view events to analytics and to the banner controller. A successful load reports the
 * stored analytics parameters, if any were given. A failed load asks the controller to switch to
 * the next provider when one exists, and otherwise to handle the failure itself. The error is
 * logged in every case.
 */
package com.calletro.util.ui.banner.listener;

import com.calletro.analytics.AdAnalyticsUtil;
import com.calletro.util.APLogger;
import com.calletro.util.ui.banner.APBannerViewController;
import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;
import java.util.TreeMap;

public class AdMobBannerViewListener extends AdListener {

	private static final String					TAG			= AdMobBannerViewListener.class.getSimpleName();

	/**
	 * Held weakly so the listener does not keep the controller alive; once the controller has been
	 * collected, failures are only logged.
	 */
	private WeakReference<APBannerViewController>	controller;

	private TreeMap<String, String>              adParams;
	
	public AdMobBannerViewListener(APBannerViewController controller) {
		this.controller = new WeakReference<APBannerViewController>(controller);
	}
	
	public AdMobBannerViewListener(APBannerViewController controller, TreeMap<String, String> adParams) {
		this.controller = new WeakReference<APBannerViewController>(controller);
		this.adParams = adParams;
	}
	
	@Override
	public void onAdLoaded() {

		if(this.adParams != null){
			AdAnalyticsUtil.reportAdLoaded(this.adParams);
		}

	}

	/**
	 * Lets the single-argument constructor be followed by parameters later; until they are set,
	 * loads are not reported.
	 */
	public void setAdParams(TreeMap<String, String> adParams) {
		this.adParams = adParams;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		if(controller.get() != null && controller.get().isProviderExist()){
			controller.get().switchToNextProvider();
		}
		else if(controller.get() != null){
			controller.get().handleAdFailed();
		}
		APLogger.error(TAG, "failed to lunch ad banner, error code=" + errorCode);
	}

}
