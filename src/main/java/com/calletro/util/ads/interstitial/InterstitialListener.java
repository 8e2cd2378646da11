/*
 * Callbacks for the full-screen interstitial path in APInterstitialUtil: the ad failed to load, or
 * it was closed.
 */
package com.calletro.util.ads.interstitial;

public interface InterstitialListener {
	void onAdLoadFailure();
	void onAdClosed();
}
