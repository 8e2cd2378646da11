package com.calletro.feed.util;

import com.calletro.stars.commons.model.APEpisode;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.FeedUtil;

/**
 * Picks a timeline's current episode.
 */
public class EpisodeUtil {

    /**
     * The episode on air now; else the one that started last; else the next to start. Null when
     * the timeline is not cached or has no episodes.
     */
    public static APEpisode getCurrentEpisode(String timelineId) {
        APTimeline timeline = FeedUtil.getTimeline(timelineId);
        if (timeline == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        APEpisode lastStarted = null;
        APEpisode nextToStart = null;
        for (APEpisode episode : timeline.getEpisodes()) {
            if (episode.isOn(now)) {
                return episode;
            }
            if (episode.getStarts() <= now) {
                if (lastStarted == null || episode.getStarts() > lastStarted.getStarts()) {
                    lastStarted = episode;
                }
            } else if (nextToStart == null || episode.getStarts() < nextToStart.getStarts()) {
                nextToStart = episode;
            }
        }
        return lastStarted != null ? lastStarted : nextToStart;
    }
}
