/*
 * Retweets one tweet off the main thread through AsyncTask. onPreExecute notifies the listener,
 * and doInBackground calls retweetStatus on the shared service instance. onPostExecute then
 * reports either the stored exception or the result.
 */
package com.calletro.util.twitter.loader;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.twitter.TwitterAuthenticationUtil;

/**
 * Retweets a tweet as the signed-in user; the listener gets Boolean.TRUE on success.
 */
public class TwitterRetweetAsyncTask extends AsyncTask<TwitterRetweetAsyncTask.RetweetAction, Void, Boolean> {

    /**
     * The enum only gives the execute varargs a type; doInBackground never reads the actions it is
     * passed.
     */
    public enum RetweetAction {
        Retweet
    }

    private final String tweetId;
    private final AsyncTaskListener listener;
    private Exception exception;

    public TwitterRetweetAsyncTask(String tweetId, AsyncTaskListener listener) {
        this.tweetId = tweetId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
    }

    @Override
    protected Boolean doInBackground(RetweetAction... actions) {
        try {
            // tweetId must be a decimal number. A NumberFormatException, like a TwitterException,
            // lands in the catch below.
            TwitterAuthenticationUtil.getServiceInstance().retweetStatus(Long.parseLong(tweetId));
            return Boolean.TRUE;
        } catch (Exception e) {
            exception = e;
            return Boolean.FALSE;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Boolean result) {
        if (exception != null) {
            listener.handleException(exception);
        } else {
            // This is reached only with Boolean.TRUE, because FALSE is returned only when an
            // exception has been stored.
            listener.onTaskComplete(result);
        }
    }
}
