/*
 * Fetches one account's timelines as JSON from a relative path and turns the body into a list of
 * APTimeline for the listener. The path is built from the account id given at construction, and
 * parse turns a missing result into an empty list.
 */
package com.calletro.stars.commons.loader;

import com.calletro.stars.commons.model.APTimeline;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Loads the timelines of an account; the listener gets an ArrayList of APTimeline.
 */
public class TimelinesLoader extends StarsLoader {

    private final String accountId;

    public TimelinesLoader(String accountId, AsyncTaskListener listener) {
        super(listener, false);
        this.accountId = accountId;
    }

    @Override
    protected String getPath() {
        // With an account id of 42 this gives accounts/42/timelines.json.
        return "accounts/" + accountId + "/timelines.json";
    }

    @Override
    protected Object parse(String json) {
        // The anonymous TypeToken subclass carries the generic element type, so Gson builds
        // APTimeline objects rather than maps.
        ArrayList<APTimeline> timelines = new Gson().fromJson(json, new TypeToken<ArrayList<APTimeline>>() {
        }.getType());
        // Gson yields null for a null or empty body, and this check turns that into an empty list,
        // so the listener never gets null.
        return timelines != null ? timelines : new ArrayList<APTimeline>();
    }
}
