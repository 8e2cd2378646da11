/*
 * Callback pair for a banner outcome: one for a loaded ad, one for a failed one.
 */
package com.calletro.util.ui.banner.listener;

public interface APBannerListenerI {

	public abstract void adLoaded();

	public abstract void adFailed();
	
}
