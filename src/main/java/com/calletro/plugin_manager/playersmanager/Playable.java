package com.calletro.plugin_manager.playersmanager;

import com.calletro.plugin_manager.playersmanager.internal.PlayableType;

import java.util.Map;

/**
 * An item a player can play: a VOD item, a channel, an atom entry, a URL or an audio item.
 */
public interface Playable {
    String getPlayableId();

    String getPlayableName();

    String getPlayableDescription();

    String getContentVideoURL();

    String getOverlayURL();

    String getPublicPageURL();

    String getPrerollSplashURL();

    String getPrerollVideoURL();

    String getFacebookObjectID();

    boolean isLive();

    boolean isList();

    boolean isCaptureMomentEnabled();

    PlayableType getPlayableType();

    Map<String, String> getAnalyticsParams();

    Object getExternalPolicy();

    boolean isEqualToPlayable(Playable playable);
}
