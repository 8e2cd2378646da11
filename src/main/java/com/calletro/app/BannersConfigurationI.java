package com.calletro.app;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Banners configuration interface.<br>
 * Fills the banner containers of the feed, main and show screens.
 */
public interface BannersConfigurationI {
	/**
	 * Populates the banners of a feed screen.
	 *
	 * @param adContainer
	 *            The layout that will include the banners
	 */
	public void populateFeedBanners(final Context context,
			final ViewGroup adContainer, final String bannerAdUnitId);

	/**
	 * Populates the banners of the main screen.
	 *
	 * @param adContainer
	 *            The layout that will include the banners
	 */
	public void populateGenericAppMainActivityBanners(Context context, ViewGroup adContainer);

	/**
	 * Populates the banners of a show screen.
	 *
	 * @param adContainer
	 *            The layout that will include the banners
	 */
	public void populateGenericAppShowActivityBanners(Context context,
			ViewGroup adContainer, String bannerAdUnitId);



}
