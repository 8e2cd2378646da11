/*
 * Downloads a URL as a string on a background AsyncTask and reports the result to a listener. The
 * failure is stored in a shared exception field: the background fetch writes it and onPostExecute
 * reads it. Connection timeouts and socket errors are retried with a fresh task. Any other
 * connection error, or running out of retries, goes to handleException.
 */
package com.calletro.loader.string;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ServerUtil;

import java.net.SocketException;

import org.apache.http.conn.ConnectTimeoutException;

public class APStringLoader {
	
	StringTask asyncTask;
	APException exception = null;
	/**
	 * Counts the retries left. With 5, a URL is tried at most six times.
	 */
	int retryCounter = 5;
	
	AsyncTaskListener<String> asyncTaskListener;
	String url;
	
	public APStringLoader(AsyncTaskListener<String> asyncTaskListener, String url) {
		this.asyncTaskListener = asyncTaskListener;
		this.url = url;
		asyncTask = new StringTask();
	}

	public void load() {
		asyncTask.execute(url);
	}
		
	public void retry(Exception e) {
		if (retryCounter > 0 ) {
			retryCounter--;
			// clear the previous failure so a successful retry is delivered
			exception = null;
			// An AsyncTask can be executed only once, so every retry needs a new StringTask.
			asyncTask = new StringTask();
			load();
		}
		else {
			// exception still holds the last failure here, because it is cleared only on the retry
			// path.
			asyncTaskListener.handleException(exception);
		}
	}
	
	private class StringTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetch(params);
		}

		@Override
		protected void onPostExecute(String result) {
			deliverResult(result);
		}
		

		/**
		 * Runs on the background thread. A connection failure is recorded in exception and null is
		 * returned, and deliverResult later checks exception rather than the result.
		 */
		protected String fetch(String... params) {
			String response = null;
			try {
				response = ServerUtil.doGet(url);
			} catch (APException.APConnectionException e) {
				exception = e;
			}
			return response;
		}
		
		protected void deliverResult(String result) {
			if (exception != null) {
				// Only these two root causes count as transient and are retried. Every other
				// APConnectionException goes straight to the listener.
				if  (exception.getRootCause() instanceof ConnectTimeoutException || 
					exception.getRootCause() instanceof SocketException)
				{
					retry(exception);
				}
				else {
					asyncTaskListener.handleException(exception);
				}
			}
			else {
				asyncTaskListener.onTaskComplete(result);
			}
		}

	}
}
