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
	public void populateFeedBanners(final Context app_context,
			final ViewGroup adContainer, final String lang);

	/**
	 * Populates the banners of the main screen.
	 *
	 * @param adContainer
	 *            The layout that will include the banners
	 */
	public void populateGenericAppMainActivityBanners(Context app_context, ViewGroup adContainer);

	/**
	 * Populates the banners of a show screen.
	 *
	 * @param mAdContainer
	 *            The layout that will include the banners
	 */
	public void populateGenericAppShowActivityBanners(Context app_context,
			ViewGroup mAdContainer, String categoryId);



}
