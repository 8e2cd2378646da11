/*
 * Chooses which ad unit fills the banner area of the feed, main and show screens. Main and show
 * screens use the account's generic tablet or phone banner unit when the account lists any ad
 * providers, and otherwise defer to the inherited main-screen behaviour. The show screen prefers a
 * smart unit supplied by the caller over both. Account-driven banners are attached to the
 * activity's bannerController only when the context is a GenericBaseFragmentActivity, and nothing
 * is shown for other contexts.
 */
package com.calletro.genericapp.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.calletro.app.DefaultBannerConfiguration;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.banner.APBannerViewController;

public class GenericAppDefaultBanners extends DefaultBannerConfiguration {

	@Override
	public void populateFeedBanners(Context context, ViewGroup bannerContainer, String bannerAdUnitID) {
		String defaultTargetUrlPattern = context.getString(OSUtil.getStringResourceIdentifier("combined_feed_banner_replacement_pattern"));
		// A missing resource string becomes an empty pattern, so the controller is given a
		// non-null value.
		if (defaultTargetUrlPattern == null) {
			defaultTargetUrlPattern = "";
		}
		APBannerViewController localBannerController = new APBannerViewController(context, bannerContainer, null, null, bannerAdUnitID, defaultTargetUrlPattern);
		localBannerController.displayBanners();
	}

	@Override
	public void populateGenericAppMainActivityBanners(Context context, ViewGroup mainContainer) {
		if (AppData.getInstance().getAccount().getAdProviders().size() > 0) {
			String adunit = getGenericAdUnitID();
			displayBanner(context, mainContainer, adunit);
		} else {
			super.populateGenericAppMainActivityBanners(context, mainContainer);
		}
	}

	protected void displayBanner(Context context, ViewGroup mainContainer, String adunit) {
		if (context instanceof GenericBaseFragmentActivity) {
			GenericBaseFragmentActivity activity = (GenericBaseFragmentActivity) context;
			// Replaces any controller the activity already held.
			activity.bannerController = new APBannerViewController(context, mainContainer, null, null, adunit, "%@");


			// when no ad is available, the banner container takes zero size
			activity.bannerController.setNoAdBehaviour(APBannerViewController.NoAdBehaviour.ZeroSize);

			activity.bannerController.displayBanners();
		}
	}

	protected void displayUIBBuilderBanner(Context context, ViewGroup mainContainer, String adunit) {
		if (context instanceof GenericBaseFragmentActivity) {
			GenericBaseFragmentActivity activity = (GenericBaseFragmentActivity) context;
			// Uses the three-argument controller, so no zero-size no-ad behaviour is set here.
			activity.bannerController = new APBannerViewController(context, mainContainer, adunit);
			activity.bannerController.displayBanners();
		}


	}

	@Override
	public void populateGenericAppShowActivityBanners(Context context, ViewGroup showBannerContainer, String smartBannerAdUnit) {
		// display the smart ad unit
		if (StringUtil.isNotEmpty(smartBannerAdUnit)) {
			displayUIBBuilderBanner(context, showBannerContainer, smartBannerAdUnit);
		} else if (AppData.getInstance().getAccount().getAdProviders().size() > 0) {
			// Reaching this branch means smartBannerAdUnit is empty, so the generic account unit
			// is always chosen.
			String adunit = StringUtil.isEmpty(smartBannerAdUnit) ? getGenericAdUnitID() : smartBannerAdUnit;
			displayBanner(context, showBannerContainer, adunit);
		} else {
			// Without ad providers, the show container gets the superclass's main-activity
			// banners.
			super.populateGenericAppMainActivityBanners(context, showBannerContainer);
		}
	}

	private String getGenericAdUnitID() {
		String adUnit = "";
		// The tablet check picks between the account's tablet and smartphone banner extensions.
		if (APUIUtils.shouldUseTabletBehavior()) {
			adUnit = (String) AppData.getAPAccount().getExtension("generic_tablet_banner");
		} else {
			adUnit = (String) AppData.getAPAccount().getExtension("generic_smart_phone_banner");
		}
		return adUnit;
	}
}
