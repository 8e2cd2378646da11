package com.calletro.util.twitter.loader;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.List;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Loads the tweets of a list, named by its numeric id or as "owner/slug"; since and max ids
 * apply when positive.
 */
public class TwitterListTimlineQuery extends TwitterQuery {

    private final String list;
    private final Paging paging;

    public TwitterListTimlineQuery(String list, int count, long sinceId, long maxId, AsyncTaskListener listener) {
        super(listener);
        this.list = list;
        this.paging = paging(count, sinceId, maxId);
    }

    @Override
    protected List<twitter4j.Status> query(Twitter twitter) throws TwitterException {
        int slash = list.indexOf('/');
        if (slash > 0) {
            return twitter.getUserListStatuses(list.substring(0, slash).replace("@", ""), list.substring(slash + 1), paging);
        }
        return twitter.getUserListStatuses(Long.parseLong(list), paging);
    }
}
