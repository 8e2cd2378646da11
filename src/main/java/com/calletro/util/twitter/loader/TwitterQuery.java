/*
 * Runs one Twitter call through AsyncTask. onPreExecute tells the listener that the call has
 * started. doInBackground passes the shared service instance to the subclass's query and wraps
 * each returned status as a TwitterSearchResultItem. onPostExecute then reports either the stored
 * exception or the list. The exception field carries a background failure over to the main thread,
 * so the listener hears handleException instead of onTaskComplete.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.twitter.model.TwitterSearchResultItem;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * Base of the tweet queries: runs one twitter4j call off the main thread; the listener gets the
 * tweets, newest first.
 */
abstract class TwitterQuery extends AsyncTask<Void, Void, List<TwitterSearchResultItem>> {

    private final AsyncTaskListener listener;
    private Exception exception;

    TwitterQuery(AsyncTaskListener listener) {
        this.listener = listener;
    }

    protected abstract List<twitter4j.Status> query(Twitter twitter) throws TwitterException;

    /** Page one of count tweets, after sinceId and up to maxId when those are positive. */
    static Paging paging(int count, long sinceId, long maxId) {
        // Asks for page 1 with count items per page. For example, paging(20, 0, 500) leaves the
        // since id unset and sets the max id to 500.
        Paging paging = new Paging(1, count);
        if (sinceId > 0) {
            paging.setSinceId(sinceId);
        }
        if (maxId > 0) {
            paging.setMaxId(maxId);
        }
        return paging;
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
    }

    @Override
    protected List<TwitterSearchResultItem> doInBackground(Void... voids) {
        List<TwitterSearchResultItem> items = new ArrayList<TwitterSearchResultItem>();
        try {
            for (twitter4j.Status status : query(TwitterAuthenticationUtil.getServiceInstance())) {
                items.add(new TwitterSearchResultItem(status));
            }
        } catch (Exception e) {
            // Any exception is kept, including a NumberFormatException thrown by a subclass. A
            // partly filled list is still returned, but onPostExecute ignores it in favour of
            // handleException.
            exception = e;
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(List<TwitterSearchResultItem> items) {
        if (exception != null) {
            listener.handleException(exception);
        } else {
            listener.onTaskComplete(items);
        }
    }
}
