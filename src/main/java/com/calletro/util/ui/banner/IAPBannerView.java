/*
 * Lifecycle contract a banner provider offers to its controller, plus access to its view.
 */
package com.calletro.util.ui.banner;

import android.view.View;

public interface IAPBannerView {

	public void startAd();
	
	public void stopAd();
	
	public void	pauseAd();
	
	public void resumeAd();
	
	public View getBannerView();
	
	public void refresh();
	
	public void handleAdFailed();
}
