/*
 * Joins the hashtags into one OR query and returns the tweets from the single result page that
 * twitter4j search gives back.
 */
package com.calletro.util.twitter.loader;

import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.List;

import twitter4j.Query;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Searches tweets with any of the hashtags, newer than sinceId when given.
 */
public class TwitterSearchQuery extends TwitterQuery {

    private final int count;
    private final String sinceId;
    private final String[] hashtags;

    public TwitterSearchQuery(int count, String sinceId, String[] hashtags, AsyncTaskListener listener) {
        super(listener);
        this.count = count;
        this.sinceId = sinceId;
        this.hashtags = hashtags;
    }

    @Override
    protected List<twitter4j.Status> query(Twitter twitter) throws TwitterException {
        StringBuilder terms = new StringBuilder();
        for (String hashtag : hashtags) {
            // Adds the # where it is missing and puts OR between the terms. For example, {"news",
            // "#tv"} gives "#news OR #tv". An empty array leaves the query text empty.
            terms.append(terms.length() > 0 ? " OR " : "").append(hashtag.startsWith("#") ? hashtag : "#" + hashtag);
        }
        Query query = new Query(terms.toString());
        query.setCount(count);
        if (sinceId != null) {
            // sinceId must be numeric; a parse failure is caught and reported by TwitterQuery.
            query.setSinceId(Long.parseLong(sinceId));
        }
        return twitter.search(query).getTweets();
    }
}
