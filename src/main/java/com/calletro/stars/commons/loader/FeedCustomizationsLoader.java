/*
 * Builds the customization path for one timeline and parses the reply with Gson into a single
 * APFeedCustomization.
 */
package com.calletro.stars.commons.loader;

import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

/**
 * Loads a timeline's customization; an empty reply gives an empty APFeedCustomization.
 */
public class FeedCustomizationsLoader extends StarsLoader {

    private final String timelineId;

    public FeedCustomizationsLoader(String timelineId, AsyncTaskListener listener, boolean preview) {
        super(listener, preview);
        this.timelineId = timelineId;
    }

    @Override
    protected String getPath() {
        // For example, timeline "t1" gives "timelines/t1/customization.json".
        return "timelines/" + timelineId + "/customization.json";
    }

    @Override
    protected Object parse(String json) {
        APFeedCustomization customization = new Gson().fromJson(json, APFeedCustomization.class);
        // Gson returns null for an empty reply, and that is replaced with a new object.
        return customization != null ? customization : new APFeedCustomization();
    }
}
