/*
 * Builds the feeds path for one timeline and parses the JSON reply with Gson into a list of
 * APFeed.
 */
package com.calletro.stars.commons.loader;

import com.calletro.stars.commons.model.APFeed;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Loads the feeds of a timeline; the listener gets an ArrayList of APFeed.
 */
public class AvailableFeedsLoader extends StarsLoader {

    private final String timelineId;

    public AvailableFeedsLoader(String timelineId, AsyncTaskListener listener, boolean preview) {
        super(listener, preview);
        this.timelineId = timelineId;
    }

    @Override
    protected String getPath() {
        // For example, timeline "t1" gives "timelines/t1/feeds.json".
        return "timelines/" + timelineId + "/feeds.json";
    }

    @Override
    protected Object parse(String json) {
        ArrayList<APFeed> feeds = new Gson().fromJson(json, new TypeToken<ArrayList<APFeed>>() {
        }.getType());
        // A reply that Gson parses to null gives an empty list, so the listener never receives
        // null.
        return feeds != null ? feeds : new ArrayList<APFeed>();
    }
}
