package com.calletro.util.twitter.loader;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Loads a user's timeline; since and max ids apply when positive.
 */
public class TwitterUserTimelineQuery extends TwitterQuery {

    private final String userName;
    private final int count;
    private final long sinceId;
    private final long maxId;

    public TwitterUserTimelineQuery(String userName, int count, long sinceId, long maxId, AsyncTaskListener listener) {
        super(listener);
        this.userName = userName;
        this.count = count;
        this.sinceId = sinceId;
        this.maxId = maxId;
    }

    @Override
    protected List<twitter4j.Status> query(Twitter twitter) throws TwitterException {
        return twitter.getUserTimeline(userName, paging(count, sinceId, maxId));
    }
}
