package com.calletro.player.defaultplayer.gmf.cache;

import com.calletro.plugin_manager.playersmanager.Playable;

import java.util.HashMap;
import java.util.Map;

/**
 * Playables that have a stream URL, by stream id, kept for the life of the process so that the
 * same id does not go to the CMS again.
 */
public class VideoUrlCache {

    private static final Map<String, Playable> playables = new HashMap<String, Playable>();

    public static synchronized Playable getPlayableForStreamId(String streamId) {
        return streamId == null ? null : playables.get(streamId);
    }

    public static synchronized void cachePlayableForStreamId(String streamId, Playable playable) {
        if (streamId != null) {
            playables.put(streamId, playable);
        }
    }
}
