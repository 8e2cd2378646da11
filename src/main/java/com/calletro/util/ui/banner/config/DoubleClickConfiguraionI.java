package com.calletro.util.ui.banner.config;

import com.google.android.gms.ads.AdSize;

/**
 * Supplies one ad size per device class and orientation. A null return falls back to AdSize.BANNER.
 */
public interface DoubleClickConfiguraionI {

	public AdSize getPortraitAdSize();
	
	public AdSize getPortraitWideAdSize();
	
	public  AdSize getPortraitTabletAdSize();
	
	public AdSize getLandscapeAdSize();
	
	public  AdSize getLandscapeTabletAdSize();

	public AdSize getPortraitMiniTabletAdSize();
	
	public AdSize getLandscapeMiniTabletAdSize();
}
