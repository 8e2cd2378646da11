package com.calletro.util.asynctask;

/**
 * Callbacks of an asynchronous task: start, result, failure.
 */
public interface AsyncTaskListener<T> {

    void onTaskStart();

    void onTaskComplete(T result);

    void handleException(Exception e);
}
