package com.calletro.genericapp.ads;

import android.app.Activity;

import com.calletro.analytics.AdAnalyticsUtil;
import com.calletro.model.APAccount;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ads.interstitial.APInterstitialUtil;
import com.calletro.util.ads.interstitial.InterstitialListener;
import com.calletro.util.ui.APUIUtils;

/**
 * This class contains the logic for getting the google interstitial ad units
 * from the correct location and displaying the interstitial
 */
public class GenericAdsUtil {

	/**
	 * extract interstitial ADunit from the category item
	 *
	 * @param category
	 * @return
	 */
	public static String getInterstitialAdUnit(APCategory category) {
		// get the ad unit
		return category != null ? (String) category.getExtension(APUIUtils.shouldUseTabletBehavior() ? "interstitial_android_tablet" :
					"interstitial_android_phone") : "";

	}

	/**
	 * lauch interstitial activity
	 *
	 * @param activity
	 * @param apModel
	 * @return
	 */
	public static boolean displayInterstitial(Activity activity, APModel apModel) {
		// A null or non-category model returns false without trying to load an ad.
		boolean result = apModel != null && apModel instanceof APCategory;
		if (result) {
			APCategory category = (APCategory) apModel;
			// The result is true only when the ad unit is non-empty, Google libraries are
			// supported and loading was started.
			result = GenericAdsUtil.launchInterstitialActivity(activity, GenericAdsUtil.getInterstitialAdUnit(category));
		}
		return result;
	}



	/**
	 * Shows interstitial for the given UI builder ad unit
	 *
	 * @param activity
	 */
	public static boolean displayUIBuilderInterstitial(Activity activity, String ad_unit) {
		// An empty ad unit returns false. A non-empty one always loads with targetDevice set to
		// true.
		boolean result = StringUtil.isNotEmpty(ad_unit);
		if (result) {
			result = processInterstitialLoading(activity, ad_unit, true);
		}
		return result;
	}


	/**
	 * The listener ignores both callbacks, and the method always returns true. The load is
	 * reported to analytics as soon as it is requested, before any outcome is known.
	 */
	private static boolean processInterstitialLoading(Activity activity, String ad_unit, final boolean targetDevice) {
		InterstitialListener l = new InterstitialListener() {
			@Override
			public void onAdLoadFailure() {

			}

			@Override
			public void onAdClosed() {

			}
		};

		APInterstitialUtil.loadInterstitial(activity, ad_unit, targetDevice, l);
		AdAnalyticsUtil.reportAdLoaded(AdAnalyticsUtil.getAdAnalytics(
				"INTERSTITIAL",
				"DFP",
				ad_unit,
				null));

		return true;
	}

	public static boolean launchInterstitialActivity(Activity activity, String ad_unit) {
		boolean result = StringUtil.isNotEmpty(ad_unit) && OSUtil.isGoogleLibsSupported(activity);
		if (result) {
			result = processInterstitialLoading(activity, ad_unit, isInterstitial());
		}
		return result;
	}

	private static boolean isInterstitial() {
		Boolean isInterstitial = false;
		//read from account
		APAccount account = AppData.getAPAccount();
		// The account extension is read first. The app property is OR'd in afterwards, so either
		// source can enable it.
		isInterstitial = account.getBooleanExtension("google_adunit_interstitial_type");
		//the app setting can also enable it
		isInterstitial = isInterstitial || AppData.getBooleanProperty("isInterstitial");

		return isInterstitial;
	}
}
