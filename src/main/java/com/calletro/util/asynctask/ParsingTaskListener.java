package com.calletro.util.asynctask;

/**
 * Passes a task's callbacks on to a listener, the String result parsed first; a parse failure
 * reaches the listener as an exception.
 */
public abstract class ParsingTaskListener implements AsyncTaskListener<String> {

    protected final AsyncTaskListener listener;

    protected ParsingTaskListener(AsyncTaskListener listener) {
        this.listener = listener;
    }

    protected abstract Object parse(String json);

    @Override
    public void onTaskStart() {
        listener.onTaskStart();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskComplete(String result) {
        Object parsed;
        try {
            parsed = parse(result);
        } catch (RuntimeException e) {
            listener.handleException(e);
            return;
        }
        listener.onTaskComplete(parsed);
    }

    @Override
    public void handleException(Exception e) {
        listener.handleException(e);
    }
}
