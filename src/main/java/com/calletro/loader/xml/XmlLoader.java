/*
 * Fetches one or more XML documents in a single background task and delivers them together as a
 * list in URL order. If any URL fails, the whole batch fails. Timeouts and socket errors start a
 * fresh task over every URL, up to five retries. Other errors go to the listener. After a success,
 * getDocuments and getDocument return the stored list.
 */
package com.calletro.loader.xml;

import android.os.AsyncTask;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ServerUtil;

import java.net.SocketException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;

public class XmlLoader {

	XmlTask asyncTask;
	APException exception = null;
	int retryCounter = 5;
	/**
	 * Stays null until a batch succeeds, so both getters return null before that.
	 */
	ArrayList<Document> docs;
	
	AsyncTaskListener asyncTaskListener;
	String[] urls;
	
	public XmlLoader(AsyncTaskListener asyncTaskListener, String... urls) {
		this.asyncTaskListener = asyncTaskListener;
		asyncTask = new XmlTask();
		this.urls = urls;
	}

	public void loadXmls() {
		asyncTask.execute(urls);
	}
		
	public ArrayList<Document> getDocuments() {
		return docs;
	}
	
	public Document getDocument() {
		return docs == null ? null : docs.get(0);
	}
	
	public void retry(Exception e) {
		if (retryCounter > 0 ) {
			retryCounter--;
			// A new task is needed because an AsyncTask cannot be executed twice. The retry
			// reloads every URL, including those that had succeeded.
			asyncTask = new XmlTask();
			loadXmls();
		}
		else {
			asyncTaskListener.handleException(exception);
		}

	}
	
	private class XmlTask extends AsyncTask<String, Void, ArrayList<Document>> {

		@Override
		protected ArrayList<Document> doInBackground(String... params) {
			return fetchDocuments(params);
		}

		@Override
		protected void onPostExecute(ArrayList<Document> result) {
			deliverDocuments(result);
		}
		

		protected ArrayList<Document> fetchDocuments(String... params) {
			ArrayList<Document> documents = null;
			try {
				// The list is sized to the number of URLs, and documents are added in the same
				// order as the URLs.
				documents = new ArrayList<Document>(params.length);
				for (String url : params) {
					documents.add(ServerUtil.loadXml(url));
				}
			} catch (APException.APConnectionException e) {
				// One failed URL discards the documents already fetched. The null result tells
				// deliverDocuments that the batch failed.
				exception = e;
				documents = null;
			}
			return documents;
		}
		
		protected void deliverDocuments(ArrayList<Document> result) {
			// Failure is judged by a null result, not by exception. exception is never cleared, so
			// an error left from an earlier attempt does not block a later successful delivery.
			if (result == null) {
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
				docs = result;
				asyncTaskListener.onTaskComplete(result);
			}
		}

	}


}
