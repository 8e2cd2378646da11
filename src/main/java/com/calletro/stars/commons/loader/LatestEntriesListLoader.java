/*
 * Builds a timeline entries query from a since time and an optional list of feed ids. It parses
 * the reply into APFeedEntry objects and sorts them by timestamp, newest first.
 */
package com.calletro.stars.commons.loader;

import com.calletro.stars.commons.model.APFeedEntry;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the entries of the given feeds published after sinceMs (epoch millis); the listener gets
 * an ArrayList of APFeedEntry, newest first.
 */
public class LatestEntriesListLoader extends StarsLoader {

    private final String timelineId;
    private final List<String> feedIds;
    private final long sinceMs;

    public LatestEntriesListLoader(String timelineId, List<String> feedIds, long sinceMs, AsyncTaskListener listener, boolean preview) {
        super(listener, preview);
        this.timelineId = timelineId;
        this.feedIds = feedIds;
        this.sinceMs = sinceMs;
    }

    @Override
    protected String getPath() {
        StringBuilder ids = new StringBuilder();
        for (String id : feedIds) {
            // Joins the ids with commas, with none before the first, e.g. ["a","b"] gives "a,b".
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        // The server expects seconds, so the millis value is divided, e.g. sinceMs 1500000 and ids
        // a,b give "entries.json?since=1500&feed_ids=a,b". An empty id list leaves out feed_ids.
        return "timelines/" + timelineId + "/entries.json?since=" + (sinceMs / 1000)
                + (StringUtil.isEmpty(ids.toString()) ? "" : "&feed_ids=" + ids);
    }

    @Override
    protected Object parse(String json) {
        ArrayList<APFeedEntry> entries = new Gson().fromJson(json, new TypeToken<ArrayList<APFeedEntry>>() {
        }.getType());
        if (entries == null) {
            entries = new ArrayList<APFeedEntry>();
        }
        // Sorted after the null check, so an empty reply sorts an empty list.
        Collections.sort(entries, new Comparator<APFeedEntry>() {
            @Override
            public int compare(APFeedEntry a, APFeedEntry b) {
                // Arguments are swapped to get descending order, e.g. timestamps 5 and 9 give 9
                // then 5. Long.compare avoids the overflow that subtraction could cause.
                return Long.compare(b.getTimestamp(), a.getTimestamp());
            }
        });
        return entries;
    }
}
