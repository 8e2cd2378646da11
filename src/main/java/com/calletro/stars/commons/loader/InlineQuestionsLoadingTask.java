/*
 * On a background thread, fetches each entry's question URL and parses the body with Gson. Back on
 * the UI thread, it reports the result. onPreExecute signals the start, and onPostExecute sends
 * either the exception or the list.
 */
package com.calletro.stars.commons.loader;

import android.os.AsyncTask;

import com.calletro.stars.commons.model.APInlineQuestion;
import com.calletro.stars.commons.model.EntryIdToQuestion;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the inline question of each entry from its url, in order; the listener gets the list of
 * questions, each marked with its entry id. Any failed load fails the whole task.
 */
public class InlineQuestionsLoadingTask extends AsyncTask<EntryIdToQuestion, Void, List<APInlineQuestion>> {

    private final AsyncTaskListener listener;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask runs the second after the
     * first, so the value is already set when it is read.
     */
    private Exception exception;

    public InlineQuestionsLoadingTask(AsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
    }

    @Override
    protected List<APInlineQuestion> doInBackground(EntryIdToQuestion... entries) {
        List<APInlineQuestion> questions = new ArrayList<APInlineQuestion>();
        try {
            for (EntryIdToQuestion entry : entries) {
                // Each entry does its own blocking GET, so the total time grows with the number of
                // entries.
                APInlineQuestion question = new Gson().fromJson(ServerUtil.doGet(entry.getQuestionUrl()), APInlineQuestion.class);
                // A null parse result is skipped, so the list can be shorter than the number of
                // entries.
                if (question != null) {
                    question.setEntryId(entry.getEntryId());
                    questions.add(question);
                }
            }
        } catch (Exception e) {
            // Stops the loop at the first failure. The questions gathered so far are still
            // returned but never delivered.
            exception = e;
        }
        return questions;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(List<APInlineQuestion> questions) {
        // Either handleException or onTaskComplete is called, never both.
        if (exception != null) {
            listener.handleException(exception);
        } else {
            listener.onTaskComplete(questions);
        }
    }
}
