/*
 * Fetches one page of a user's timeline by screen name, using the page window that
 * TwitterQuery.paging fixes at construction.
 */
package com.calletro.util.twitter.loader;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.List;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Loads a user's timeline; since and max ids apply when positive.
 */
public class TwitterUserTimelineQuery extends TwitterQuery {

    private final String userName;
    private final Paging paging;

    public TwitterUserTimelineQuery(String userName, int count, long sinceId, long maxId, AsyncTaskListener listener) {
        super(listener);
        this.userName = userName;
        this.paging = paging(count, sinceId, maxId);
    }

    @Override
    protected List<twitter4j.Status> query(Twitter twitter) throws TwitterException {
        // userName is passed on unchanged, so a leading @ is not stripped here as it is in the
        // list query.
        return twitter.getUserTimeline(userName, paging);
    }
}
