/*
 * Chooses between two ways of showing an interstitial: a full-screen Publisher interstitial shown
 * as soon as it loads, or APInterstitialActivity started for result with
 * INTERSTITIAL_REQUEST_CODE. Only the full-screen path reports back through the optional
 * InterstitialListener. The activity path ends in the caller's onActivityResult.
 */
package com.calletro.util.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class APInterstitialUtil {
	public static final int INTERSTITIAL_REQUEST_CODE = 388;
	static final String INTERSTITIAL_AD_ID = "interstitialAdID";
	
	public static void loadInterstitial(final Activity activity, final String interstitialAdId, boolean isFullScreen, final InterstitialListener interstitialListener) {
		if(isFullScreen) {
			loadInterstitial(activity, interstitialAdId, interstitialListener);
		}
		else {
			launchBannerstitialActivity(activity, interstitialAdId);
		}
	}
	
	private static void loadInterstitial(final Activity activity, final String interstitialAdId, final InterstitialListener interstitialListener) {
		final PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(activity);
		interstitialAd.setAdUnitId(interstitialAdId);
		// The ad is shown from onAdLoaded, so it appears whenever loading finishes. With a null
		// listener, failures and closes go unreported.
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				interstitialAd.show();
			}

			public void onAdFailedToLoad(int errorCode) {
		        if(interstitialListener != null) {
		        	interstitialListener.onAdLoadFailure();
		        }
			}
			
			public void onAdClosed() {
				if(interstitialListener != null) {
	        		interstitialListener.onAdClosed();
	        	}					
			}
		});
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
		
	}

	private static void launchBannerstitialActivity(Activity activity, String interstitialAdId) {
		Intent intent = new Intent(activity, APInterstitialActivity.class);
		Bundle extras = new Bundle();
		// APInterstitialActivity reads the ad unit id from this same extra key.
		extras.putString(INTERSTITIAL_AD_ID, interstitialAdId);
		intent.putExtras(extras);
		activity.startActivityForResult(intent, INTERSTITIAL_REQUEST_CODE);
	}
}
