package com.calletro.loader;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

/**
 * Fetches the text at getQueryUrl() off the main thread (loaders run in parallel) and passes the
 * reply to handleResponse, or the failure to handleError, on the main thread.
 */
public abstract class APJsonLoader {

    protected transient String TAG = getClass().getSimpleName();

    public void doQuery() {
        new HttpTask(getQueryUrl(), getActionType(), ServerUtil.EncodingFormat.UTF8, new AsyncTaskListener<String>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(String result) {
                handleResponse(result);
            }

            @Override
            public void handleException(Exception e) {
                handleError(e);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected HttpTask.ActionType getActionType() {
        return HttpTask.ActionType.GET;
    }

    protected abstract String getQueryUrl();

    protected abstract void handleResponse(String response);

    protected abstract void handleError(Exception e);
}
