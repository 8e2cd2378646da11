package com.calletro.stars.commons.model;

/**
 * Which feed a URL scheme asks to open.
 */
public class APFeedInfo {

    private String timelineId;
    private String trigger;

    public APFeedInfo(String timelineId, String trigger) {
        this.timelineId = timelineId;
        this.trigger = trigger;
    }

    public String getTimelineId() { return timelineId; }
    public String getTrigger() { return trigger; }
}
