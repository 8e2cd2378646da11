/*
 * Sends one HTTP request per call to the URL that a MediaRequest supplies, and maps the outcome
 * onto an InstagramAPIResponseCallback. The reply is parsed with Gson into a MediaPage. A parse
 * failure and a request failure both reach onFailure wrapped in InstagramException, while a reply
 * that parses reaches onResponse.
 */
package com.calletro.util.instagram;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.instagram.exceptions.InstagramException;
import com.calletro.util.instagram.interfaces.InstagramAPIResponseCallback;
import com.calletro.util.instagram.objects.IGMedia;
import com.calletro.util.instagram.objects.IGPagInfo;
import com.calletro.util.instagram.request.MediaRequest;
import com.calletro.util.server.HttpTask;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Loads Instagram media ({"data": [...], "pagination": {...}}) for the feed.
 */
public class SocialRepository {

    private static final SocialRepository instance = new SocialRepository();

    public static SocialRepository instance() {
        return instance;
    }

    /**
     * Loads the account's latest media, newest first.
     */
    public void getUpdatedMediaGroup(MediaRequest request, final InstagramAPIResponseCallback<ArrayList<IGMedia>> callback) {
        // Each call creates its own task, so separate calls share no state.
        new HttpTask(request.getUrl(), new AsyncTaskListener<String>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(String result) {
                MediaPage page;
                try {
                    // Gson returns null for an empty reply; that case is handled below and is not
                    // reported as a failure.
                    page = new Gson().fromJson(result, MediaPage.class);
                } catch (RuntimeException e) {
                    callback.onFailure(new InstagramException("bad media reply", e));
                    return;
                }
                // A null page or missing data array becomes an empty list, so callers never get a
                // null list, though pagination may still be null.
                callback.onResponse(page != null && page.data != null ? page.data : new ArrayList<IGMedia>(),
                        page != null ? page.pagination : null);
            }

            @Override
            public void handleException(Exception e) {
                callback.onFailure(new InstagramException("media request failed", e));
            }
        }).execute();
    }

    /**
     * Mirrors the top level of the reply; Gson ignores any other keys.
     */
    static class MediaPage {
        ArrayList<IGMedia> data;
        IGPagInfo pagination;
    }
}
