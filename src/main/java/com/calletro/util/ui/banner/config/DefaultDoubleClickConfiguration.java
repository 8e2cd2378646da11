/*
 * Supplies fixed sizes for each device class: BANNER for both phone portrait cases, and explicit
 * pixel sizes otherwise. For example, a portrait tablet gets 800x90 and a landscape phone 480x32.
 * Each call builds a new AdSize, and no method returns null, so the BANNER fallback in
 * getCorrectAdSize is never reached with this configuration.
 */
package com.calletro.util.ui.banner.config;

import com.google.android.gms.ads.AdSize;

public class DefaultDoubleClickConfiguration implements DoubleClickConfiguraionI{

	@Override
	public AdSize getPortraitAdSize() {
		return com.google.android.gms.ads.AdSize.BANNER;
	}

	@Override
	public AdSize getPortraitWideAdSize() {
		return com.google.android.gms.ads.AdSize.BANNER;
	}

	@Override
	public AdSize getPortraitTabletAdSize() {
		return new com.google.android.gms.ads.AdSize(800, 90);
	}

	@Override
	public AdSize getLandscapeAdSize() {
		return new com.google.android.gms.ads.AdSize(480, 32);
	}

	@Override
	public AdSize getLandscapeTabletAdSize() {
		return new com.google.android.gms.ads.AdSize(1280, 90);
	}

	@Override
	public AdSize getPortraitMiniTabletAdSize() {
		return new com.google.android.gms.ads.AdSize(600, 90);
	}

	@Override
	public AdSize getLandscapeMiniTabletAdSize() {
		return new com.google.android.gms.ads.AdSize(960, 66);
	}

}
