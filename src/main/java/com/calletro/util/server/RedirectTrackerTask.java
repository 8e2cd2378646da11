/*
 * Finds where a URL finally leads, on a background thread, by calling APHttpClient.followRedirect
 * one hop at a time, then hands the last URL reached to the listener on the main thread. The walk
 * ends when a hop gives no Location, including when a request fails, or when a URL repeats, which
 * also ends redirect loops.
 */
package com.calletro.util.server;

import android.os.AsyncTask;
import android.util.Log;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class RedirectTrackerTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "RedirectTrackerTask";
	private AsyncTaskListener<String> listener;
	
	public RedirectTrackerTask(AsyncTaskListener<String> listener) {
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Only the first argument is used.
		String urlString = params[0];
		long start = new Date().getTime();
		String prev = null;
		Log.d(TAG, "Original url:: " + urlString);
		String next = APHttpClient.followRedirect(urlString);
		Set<String> visited = new HashSet<String>();
		visited.add(urlString);
		// Example: A→B→C, then no Location, ends with prev C; A→B→A stops when A repeats, with
		// prev B; an A without a redirect gives A.
		while (true) {
			prev = urlString;
			urlString = next;
			if (urlString == null || !visited.add(urlString)) {
				break;
			}
			next = APHttpClient.followRedirect(urlString);
		}
		Log.d(TAG, "Final url:: " + prev);
		long end = new Date().getTime();
		APLogger.debug(TAG, "Load time for RedirectTrackerTask : " + params[0] + "\n" + ((end-start)/1000.0) + " Seconds");
		return prev;
	}
	
    @Override
    protected void onPostExecute(String result) {
    	// Runs on the main thread with the URL from doInBackground.
    	listener.onTaskComplete(result);
    }

}
