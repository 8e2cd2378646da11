/*
 * React Native view manager for an inline video view registered under REACT_CLASS. Each update of
 * the "src" prop either reuses the player already attached to that view or tears it down and
 * creates a new one through PlayersManager. The attached PlayerContract is stored on the view
 * itself under a keyed tag, so the state belongs to each view and the manager keeps none. A src
 * map is turned into a Playable by its "type" and into a playback configuration with preroll ads
 * and an optional start time. Views stay hidden until a player is attached, and dropping a view
 * stops and detaches its player.
 */
package com.calletro.reactnative.view_managers;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.model.APVodItem;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.reactnative.views.VMBaseRelativeLayout;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

/*
 * Class represents video player, is used as react component
 * for inline playing
 *
 * */
@SuppressWarnings("ALL")
public class PlayerViewManager extends SimpleViewManager {

    public static final String REACT_CLASS = "APReactVideoView";
    /**
     * Key under which each view stores its attached PlayerContract through View.setTag(int,
     * Object).
     */
    public static final int PLAYER_CONTRACT_TAG = 43521223;

    /**
     * The context is not kept; each view takes its context in createViewInstance instead.
     */
    public PlayerViewManager(Context context) {

    }

    @Override
    protected ReactVideoView createViewInstance(ThemedReactContext reactContext) {
        // prefer the current Activity as the view's context
        ContextWrapper wrapper = reactContext;

        if (reactContext.getCurrentActivity() != null) {
            wrapper = reactContext.getCurrentActivity();
        }

        ReactVideoView reactVideoView = new ReactVideoView(wrapper);
        reactVideoView.setBackgroundColor(Color.TRANSPARENT);
        // The view starts hidden and becomes visible only in attachInlinePlayer, once a player has
        // actually been created.
        reactVideoView.setVisibility(View.GONE);
        return reactVideoView;
    }

    @Override
    public void onDropViewInstance(View view) {
        super.onDropViewInstance(view);
        // Removal does not read src, so null is passed; this stops the player and detaches it
        // before the view is discarded.
        removeInlinePlayer((ReactVideoView) view, null);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // The event list is empty, so no custom direct events are registered and an empty map is
        // returned.
        List<String> events = Collections.emptyList();
        for (String event : events) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }
        return builder.build();
    }

    @Override
    public java.util.Map getExportedViewConstants() {
        return super.getExportedViewConstants();
    }

    /*
    *
    * @ReactProp annotation defines method as associated setter for prop declared from RN side
    *
    * */
    @ReactProp(name = "src")
    public void updateInlinePlayer(ReactVideoView view, @Nullable ReadableMap src) {

        PlayerContract playerContract = getCurrentPlayerContract(view);

        // A null src or an unknown type gives a null model, which never matches an existing
        // player, so the view is cleared and a new attach is attempted.
        Playable playableModel = getPlayableFromMap(src);

        // Reuse needs the same content as the player's first playable. Playback then restarts with
        // a fresh configuration, so a changed startTime is still applied.
        boolean canReuse = playerContract != null &&
                playerContract.getFirstPlayable().isEqualToPlayable(playableModel);

        if (canReuse) {
            // reuse the current player
            playerContract.playInline(getPlayableConfiguration(src));
        } else {
            // remove old one player and attach new one
            removeInlinePlayer(view, src);
            // Removal must come first so that the old contract is stopped, detached and cleared
            // from the tag before the new one is stored.
            attachInlinePlayer(view, src);
        }
    }


    private void removeInlinePlayer(ReactVideoView view, @Nullable ReadableMap src) {
        PlayerContract playerContract = getCurrentPlayerContract(view);
        if (playerContract != null) {
            playerContract.stopInline();
            playerContract.removeInline(view);
        }

        // The tag is cleared and the view hidden even when no player was attached, leaving the
        // view in its initial state.
        setCurrentPlayerContract(view, null);
        view.setVisibility(View.GONE);
    }

    /**
     * The pause, resume and stop methods are not props; each one does nothing if no player is
     * attached to the view.
     */
    public void pauseInlinePlayer(ReactVideoView view, @Nullable ReadableMap src) {
        PlayerContract playerContract = getCurrentPlayerContract(view);
        if (playerContract != null) {
            playerContract.pauseInline();
        }
    }

    public void resumeInlinePlayer(ReactVideoView view, @Nullable ReadableMap src) {
        PlayerContract playerContract = getCurrentPlayerContract(view);
        if (playerContract != null) {
            playerContract.resumeInline();
        }
    }

    public void stopInlinePlayer(ReactVideoView view, @Nullable ReadableMap src) {
        PlayerContract playerContract = getCurrentPlayerContract(view);
        if (playerContract != null) {
            playerContract.stopInline();
        }
    }

    private Playable getPlayableFromMap(ReadableMap src) {
        // The empty default makes a null src match none of the types below, so the method returns
        // null.
        String type = "";

        if (src != null) {
            type = src.getString("type");
        }

        Playable playableModel = null;

        //getting playable model

        if ("channel".equalsIgnoreCase(type)) {
            // The channel id arrives as an int and is looked up on the account as a string, so id
            // 12 becomes "12".
            final String channelId = String.valueOf(src.getInt("id"));
            playableModel = AppData.getAPAccount().getChannel(channelId);
        } else if ("vod".equalsIgnoreCase(type)) {
            String json = src.getString("object");
            // For a vod, the "object" key holds a JSON string that Gson parses into an APVodItem.
            playableModel = new Gson().fromJson(json, APVodItem.class);
        } else if ("atom_entry".equalsIgnoreCase(type)) {
            // For an atom entry, the JSON sits under "model" and is wrapped in APAtomEntryPlayable
            // so that it satisfies Playable.
            String json = src.getString("model");
            APAtomEntry item = SerializationUtils.fromJson(json, APAtomEntry.class);
            playableModel = new APAtomEntry.APAtomEntryPlayable(item);
        }


        if (playableModel != null) {
            Log.d("playing", playableModel.toString());
        }
        return playableModel;
    }

    private PlayableConfiguration getPlayableConfiguration(ReadableMap src) {
        // Parses src again rather than taking the caller's model; only isLive is used from it.
        Playable playableModel = getPlayableFromMap(src);

        AdsConfiguration adsConfiguration = new AdsConfiguration();
        // Whether the item is live selects the preroll ad extension that the player is given.
        String extensionName = VideoAdsUtil.getPrerollExtension(playableModel.isLive(), true);
        adsConfiguration.setExtensionName(extensionName);

        PlayableConfiguration playableConfiguration = new PlayableConfiguration();
        playableConfiguration.setAdsConfiguration(adsConfiguration);

        if (src != null && src.hasKey("startTime")) {
            // startTime arrives as a string of seconds and is converted to milliseconds, so "90"
            // becomes 90000. Zero or negative values keep the default start, and a non-numeric
            // string throws NumberFormatException.
            int startTime = Integer.valueOf(src.getString("startTime"));
            if (startTime > 0) {
                playableConfiguration.setStartTime((int) TimeUnit.SECONDS.toMillis(startTime));
            }
        }

        return playableConfiguration;
    }

    private PlayerContract getCurrentPlayerContract(ReactVideoView view) {
        int tag = getPlayerAdapterTag();
        // The positive check lets getPlayerAdapterTag switch tag storage off; with the current
        // constant, reads always go through the tag.
        return tag > 0 ? (PlayerContract) view.getTag(tag) : null;
    }

    private void setCurrentPlayerContract(ReactVideoView view, PlayerContract playerContract) {

        int tag = getPlayerAdapterTag();
        if (tag > 0) {
            view.setTag(getPlayerAdapterTag(), playerContract);
        }
    }

    private void attachInlinePlayer(ReactVideoView view, ReadableMap src) {
        Playable playableModel = getPlayableFromMap(src);
        // attach to view
        PlayerContract playerContract = PlayersManager.getInstance().createPlayer(playableModel, view.getContext());
        if (playerContract != null) {
            Log.d("attaching player", "attaching player");
            // The view is made visible before the player attaches to it. The contract is stored
            // before playback starts, so later calls on this view find it.
            view.setVisibility(View.VISIBLE);
            playerContract.attachInline(view);
            setCurrentPlayerContract(view, playerContract);
            playerContract.playInline(getPlayableConfiguration(src));
        } else {
            // If no player could be created, the view stays hidden and no contract is stored.
            Log.d("attaching player", "player contract is null");
        }
    }

    private int getPlayerAdapterTag() {
        return PLAYER_CONTRACT_TAG;
    }

    //region -------------------------- INNER CLASSES / STATICs ------------------------------------

    public static class ReactVideoView extends VMBaseRelativeLayout {
        /**
         * These constructors match the standard Android view constructors and only pass their
         * arguments on to VMBaseRelativeLayout.
         */
        public ReactVideoView(Context context) {
            super(context);
        }

        public ReactVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ReactVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }
    }

    //endregion
}
