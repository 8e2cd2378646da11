package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBFeed;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Loads a page's posts created after since and, when given, before until (both epoch millis,
 * sent to Graph in seconds), at most limit of them; the listener gets an FBFeed.
 */
public class APFeedRequest extends APGraphRequest {

    private final String pageId;
    private final String since;
    private final String until;
    private final String limit;

    public APFeedRequest(String pageId, String since, String until, String limit, AsyncTaskListener listener) {
        super(listener);
        this.pageId = pageId;
        this.since = since;
        this.until = until;
        this.limit = limit;
    }

    @Override
    protected String getPath() {
        return pageId + "/feed";
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        if (since != null) {
            params.put("since", String.valueOf(Long.parseLong(since) / 1000));
        }
        if (until != null) {
            params.put("until", String.valueOf(Long.parseLong(until) / 1000));
        }
        if (limit != null) {
            params.put("limit", limit);
        }
        return params;
    }

    @Override
    protected Object parse(String json) {
        return new Gson().fromJson(json, FBFeed.class);
    }
}
