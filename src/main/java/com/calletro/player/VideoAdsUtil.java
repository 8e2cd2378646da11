package com.calletro.player;

import android.app.Activity;
import android.content.Context;

import com.calletro.model.APAccount;
import com.calletro.model.APVodItem;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.util.AppData;

import java.util.Map;

/**
 * Opens playables in the fullscreen player with their preroll ads. The prerolls are account
 * extensions: "vod_preroll" / "live_preroll", with "_inline" for the inline player. A value is either
 * the ad itself or an object of ads by item id.
 */
public class VideoAdsUtil {

    public static final int NO_REQUEST_CODE = -777;

    public static String getPrerollExtension(boolean isLive, boolean isInline) {
        return (isLive ? "live_preroll" : "vod_preroll") + (isInline ? "_inline" : "");
    }

    /**
     * The account extension as text, or null when the account or the extension is missing.
     */
    public static String getExtension(String extensionName) {
        APAccount account = AppData.getAPAccount();
        Object value = account != null && extensionName != null ? account.getExtension(extensionName) : null;
        return value instanceof String ? (String) value : null;
    }

    /**
     * The preroll ad unit of an item: its own entry when the extension holds ads by item id,
     * otherwise the extension's single value.
     */
    public static String getItemPreroll(String itemId, boolean isLive, boolean isInline) {
        return getItemPreroll(itemId, getPrerollExtension(isLive, isInline));
    }

    public static String getItemPreroll(String itemId, String extensionName) {
        APAccount account = AppData.getAPAccount();
        Object value = account != null ? account.getExtension(extensionName) : null;
        if (value instanceof Map) {
            value = itemId != null ? ((Map) value).get(itemId) : null;
        }
        return value instanceof String ? (String) value : null;
    }

    /**
     * Plays the playable fullscreen in the player the players manager picks for it (the built-in
     * Player when none), with the given ads.
     */
    public static void playAdVideo(Context context, Playable playable, int requestCode, AdsConfiguration adsConfiguration) {
        PlayerContract player = PlayersManager.getInstance().createPlayer(playable, context);
        if (player == null) {
            Player.startPlayerActivity(context, playable, requestCode);
            return;
        }
        PlayableConfiguration configuration = new PlayableConfiguration();
        configuration.setAdsConfiguration(adsConfiguration);
        player.playInFullscreen(configuration, requestCode, context);
    }

    public static void launchPlayerActivity(Context context, Playable playable) {
        launchPlayerActivity(context, playable, NO_REQUEST_CODE);
    }

    /**
     * Plays the playable with the account's preroll for it.
     */
    public static void launchPlayerActivity(Context context, Playable playable, int requestCode) {
        AdsConfiguration adsConfiguration = new AdsConfiguration();
        adsConfiguration.setUnitId(getItemPreroll(playable.getPlayableId(), playable.isLive(), false));
        adsConfiguration.setExtensionName(getPrerollExtension(playable.isLive(), false));
        playAdVideo(context, playable, requestCode, adsConfiguration);
    }

    /**
     * Plays only the segment between the two positions (milliseconds), without ads.
     */
    public static void startPlayerSegment(Activity activity, APVodItem vodItem, int requestCode, long startPosition, long endPosition) {
        Player.startPlayerActivity(activity, vodItem, requestCode, (int) startPosition, (int) endPosition);
    }
}
