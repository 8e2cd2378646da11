/*
 * A timeline as served, which reuses FeedMetaData's fields so it can back a screen directly, and
 * adds its own id, type, live flag and episodes.
 */
package com.calletro.stars.commons.model;

import java.util.ArrayList;

/**
 * A show's feed channel with its scheduled episodes, as served by the feed service.
 */
public class APTimeline extends FeedMetaData {

    public enum TimelineType {
        feed, timeline
    }

    private String id;
    private TimelineType type;
    private boolean live;
    private ArrayList<APEpisode> episodes;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    @Override
    public String getTimelineId() { return timelineId != null ? timelineId : id; }

    public TimelineType getType() { return type; }
    public boolean isLive() { return live; }
    /**
     * Absent episodes give a new empty list, not null.
     */
    public ArrayList<APEpisode> getEpisodes() { return episodes != null ? episodes : new ArrayList<APEpisode>(); }
}
