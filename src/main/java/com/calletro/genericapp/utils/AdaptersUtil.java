/*
 * Binds the buttons of list, EPG and live-drawer cells from the string extensions an
 * ImageLoader.ImageHolder carries, and opens a sub-category screen chosen by a configured flavor.
 * The "cell program state" extension decides how each action button looks and what a click does.
 * Future programs get reminder handling from ProgramReminderUtil, on-air programs get the
 * intermediate dialog or a play button, and ended programs hide the button. The EPG and
 * live-drawer entry points both run one six-argument method that differs only in drawables and
 * reminder screen type. GenericAppUIUtil calls back into these methods to refresh a cell when its
 * dialog closes.
 */
package com.calletro.genericapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.SubCategoryActivity;
import com.calletro.genericapp.activities.SubCategoryActivity2;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.contstants.LiveMode;
import com.calletro.genericapp.interfaces.OnReminderSetListener;
import com.calletro.genericapp.listeners.FavoritesButtonClickListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APChannel;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.FavoritesClientUtil;

import java.util.HashMap;

public class AdaptersUtil {

	/**
	 * Default-screen binding. valueOf needs the state extension to name a ProgramState constant,
	 * or it throws before any branch runs. An on-air program here always opens the intermediate
	 * dialog, whatever the live mode. A state other than the three handled leaves the button as it
	 * was.
	 */
	public static void handleActionButton(final Context context, final ImageView actionButton,
			final ImageLoader.ImageHolder holder, final OnReminderSetListener onReminderSetListener, final boolean skipNowIcon) {
		DateUtil.ProgramState programState = DateUtil.ProgramState.valueOf(holder.getExtension("cell program state"));
		if(programState.equals(DateUtil.ProgramState.FUTURE)) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setImageDrawable(ProgramReminderUtil.getReminderStateImage(holder, GenericAppConstants.ReminderScreenType.DEFAULT));
			actionButton.setOnClickListener(ProgramReminderUtil.getReminderButtonClickListener(context, holder, onReminderSetListener, false, GenericAppConstants.ReminderScreenType.DEFAULT));
		}
		else if("ON_AIR".equals(holder.getExtension("cell program state"))){
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setImageDrawable(CustomApplication.getAppContext().getResources().getDrawable(R.drawable.plus_button_selector));
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context is cast to Activity, so callers must pass one. The clicked view
					// is handed over so that the dialog can refresh this button on dismiss.
					GenericAppUIUtil.showNewIntermediateDialog((Activity)context, v, null, holder, onReminderSetListener, GenericAppConstants.ReminderScreenType.DEFAULT);
				}
			});
		}
		else if("ENDED".equals(holder.getExtension("cell program state"))){
			actionButton.setVisibility(View.GONE);
		}

	}


	/**
	 * Same as the EPG binding, but with the live-drawer play drawable and the LIVE_DRAWER reminder
	 * screen type.
	 */
	public static void handleActionButtonInLiveDrawer(final Context context, final ImageView actionButton, final ImageLoader.ImageHolder holder, final OnReminderSetListener onReminderSetListener, final boolean skipNowIcon) {

		handleActionButtonInEpg(context, actionButton, holder, onReminderSetListener, skipNowIcon, true);

	}

	public static void handleActionButtonInEpg(final Context context, final ImageView actionButton, final ImageLoader.ImageHolder holder, final OnReminderSetListener onReminderSetListener, final boolean skipNowIcon) {

		handleActionButtonInEpg(context, actionButton, holder, onReminderSetListener, skipNowIcon, false);

	}

	/**
	 * Branch order matters: FUTURE comes first, then play eligibility (on-air only, see
	 * shouldShowPlayButton), then ENDED, and everything else gets the now icon. Example: an ON_AIR
	 * program with live mode NONE fails the play check and shows the now icon. If skipNowIcon is
	 * true it instead keeps its previous drawable.
	 */
	public static void handleActionButtonInEpg(final Context context, final ImageView actionButton, final ImageLoader.ImageHolder inHolder, final OnReminderSetListener onReminderSetListener, final boolean skipNowIcon, boolean isLiveDrawer) {
		final ImageLoader.ImageHolder holder = inHolder;
		// Reset first, because the now-icon branch turns clickability off and the same ImageView
		// can be bound again for another program.
		actionButton.setClickable(true);
		DateUtil.ProgramState programState = DateUtil.ProgramState.valueOf(holder.getExtension("cell program state"));
		if(programState.equals(DateUtil.ProgramState.FUTURE)) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setImageDrawable(ProgramReminderUtil.getReminderStateImage(holder,
					isLiveDrawer? GenericAppConstants.ReminderScreenType.LIVE_DRAWER : GenericAppConstants.ReminderScreenType.EPG));
			actionButton.setOnClickListener(ProgramReminderUtil.getReminderButtonClickListener(context, holder, onReminderSetListener, false,
					isLiveDrawer? GenericAppConstants.ReminderScreenType.LIVE_DRAWER : GenericAppConstants.ReminderScreenType.EPG));
		}
		else if(shouldShowPlayButton(inHolder)){
			actionButton.setImageDrawable(CustomApplication.getAppContext().getResources().getDrawable(
					isLiveDrawer ? R.drawable.live_drawer_cell_play_button_selector : R.drawable.epg_cell_play_button_selector));
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> keyValList = new HashMap<String, String>();
					String channelId = holder.getExtension("cell program channel id");
					keyValList.put("Name of Program", holder.getTitle());
					keyValList.put("Channel Name",getChannelName(channelId));
					keyValList.put("Show Name", holder.getExtension("cell show name",
							"Unlinked"));
					if (isLiveDrawer)
						keyValList.put("Screen Name", "Live Drawer");
					else
						keyValList.put("Screen Name", "EPG");
					AnalyticsAgentUtil.logEvent("Program: Play Icon Clicked on Generic Screen", keyValList);
					APChannel channel = AppData.getAPAccount().getChannel(channelId);
					// If the id matches no channel in the current account, the click ends after
					// the analytics event and nothing plays.
					if (channel == null) {
						return;
					}
					// The preroll unit depends on the channel id and on whether the channel is
					// live. Analytics are labelled "Live - <channel name>" before playback starts
					// with no request code.
					String unitId = VideoAdsUtil.getItemPreroll(channelId, channel.isLive(), false);
					AdsConfiguration adsConfig = new AdsConfiguration();
					adsConfig.setUnitId(unitId);
					adsConfig.setAnalyticsScreenName(String.format("Live - %s", channel.getName()));
					VideoAdsUtil.playAdVideo(context, channel, VideoAdsUtil.NO_REQUEST_CODE, adsConfig);

				}
			});
		}
		else if("ENDED".equals(holder.getExtension("cell program state"))){
			actionButton.setVisibility(View.GONE);
		} else {
			// The now icon is only a marker, so it is made unclickable.
			if (!skipNowIcon) {
				actionButton.setImageDrawable(CustomApplication.getAppContext().getResources().getDrawable(R.drawable.epg_now_icon));
				actionButton.setClickable(false);
			}
		}
	}

	/**
	 * Chooses the filled or the empty star by whether the holder's image id is in favorites. Used
	 * when a cell is bound and again to refresh a VOD star after the intermediate dialog closes.
	 */
	public static Drawable getCorrectFavoritesButton(ImageLoader.ImageHolder holder) {
		Drawable correctDrawable;
		if(FavoritesClientUtil.isInFavorites(holder.getImageId())){
			correctDrawable = CustomApplication.getAppContext().getResources().getDrawable(R.drawable.favorites_set_button_selector);
		}
		else {
			correctDrawable = CustomApplication.getAppContext().getResources().getDrawable(R.drawable.favorites_button_selector);
		}
		return correctDrawable;
	}

	/**
	 * Example: ON_AIR with live mode FULL needs a flag of "true" or the FULL mode, so it shows
	 * play. With a mode other than NONE and FULL, only a flag of exactly "true" shows it. With
	 * NONE it never shows. The flag is read first, so it must be present whenever the mode is not
	 * NONE.
	 */
	public static boolean shouldShowPlayButton(ImageLoader.ImageHolder holder) {
		boolean show = false;
		if("ON_AIR".equals(holder.getExtension("cell program state"))){
			if (!GenericAppConfigurationUtil.getLiveMode().toString().equals(LiveMode.NONE.toString())) {
				if (holder.getExtension("cell program is set as live").equals("true")
						|| GenericAppConfigurationUtil.getLiveMode().toString().equals(LiveMode.FULL.toString())) {
					show = true;
				}
			}

		}
		return show;
	}

	/**
	 * Scans every account channel without stopping early, so a duplicated id yields the name of
	 * the last match. Returns "" when nothing matches. channelId must be non-null.
	 */
	public static String getChannelName(String channelId) {
		String channelName = "";
		for (APChannel channel : AppData.getAPAccount().getChannels()) {
			if (channelId.equals(channel.getId())) {
				channelName = channel.getName();
			}
		}
		return channelName;
	}

	public static void handleFavoritesButton(Context context, ImageView favoriteStarButton,
					ImageLoader.ImageHolder holder, boolean initializingCell) {
		favoriteStarButton.setImageDrawable(getCorrectFavoritesButton(holder));
		favoriteStarButton.setOnClickListener(new FavoritesButtonClickListener(context, holder, initializingCell));
	}

	public static void launchSubCategoryActivity(Context context, String categoryId, String categoryName, String categoryColor, String bannerId, String analyticsScreenName) {

		// The flavor string must parse as an integer, or Integer.valueOf throws
		// NumberFormatException. Flavor 1 and any other number both open SubCategoryActivity with
		// the banner id.
		switch (Integer.valueOf(GenericAppConfigurationUtil.subcategoryFlavor())) {
			case 1:
				SubCategoryActivity.launchSubCategoryActivity(context,categoryId,categoryName,categoryColor,bannerId, analyticsScreenName);
				break;
			case 2:
				// This launcher takes categoryName before categoryId and gets no banner id.
				SubCategoryActivity2.launchComponentCategoryActivity(context,categoryName,categoryId,categoryColor, analyticsScreenName);
				break;
			default:
				SubCategoryActivity.launchSubCategoryActivity(context,categoryId,categoryName,categoryColor,bannerId, analyticsScreenName);
				break;
		}



	}

}
