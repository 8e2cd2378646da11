/*
 * Loads an Atom feed and delivers it as an APAtomFeed. url may be a numeric category id or a feed
 * URL. For an id, APCategoryLoader fetches the category first, and its link_url is then fetched
 * with HttpTask. When loadFromJS is set, loadBean asks JSManager for url and passes its result
 * through unparsed. Timeouts and socket errors on the HTTP path are retried up to five times. Each
 * retry builds a new HttpTask from the current url, which the category callback may have replaced
 * with the feed link.
 */
package com.calletro.loader.xml;

import android.os.AsyncTask;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.atom.model.APAtomError;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.jspipes.JSManager;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APCategory;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.server.HttpTask;

import java.net.SocketException;

import org.apache.http.conn.ConnectTimeoutException;

public class APAtomFeedLoader {

	AsyncTaskListener asyncTaskListener;
	HttpTask task;
	int retryCounter = 5;
	String url;
	APCategoryLoader loader;
	boolean loadFromJS;

	/**
	 * Instantiate an APAtomFeedLoader. If id is passed, load the url of the
	 * feed from category
	 * 
	 * @param asyncTaskListener
	 * @param url
	 *            id or url of the feed
	 * @param loadFromJS
	 */
	public APAtomFeedLoader(AsyncTaskListener asyncTaskListener, String url, boolean loadFromJS) {
		this.loadFromJS = loadFromJS;
		this.asyncTaskListener = asyncTaskListener;
		this.url = url;
		initializeAtomFeedLoader();
	}
	
	public APAtomFeedLoader(AsyncTaskListener asyncTaskListener, String url) {
		this.asyncTaskListener = asyncTaskListener;
		this.url = url;
		// This constructor reads loadFromJS from AppData.isZappPipesEnabled instead of taking it
		// as an argument.
		loadFromJS = AppData.isZappPipesEnabled();
		initializeAtomFeedLoader();
	}

	private void initializeAtomFeedLoader() {
		// For a numeric id, task stays null here, which makes loadBean start the category loader
		// instead.
		if (isValidId(url)) {
			loader = new APCategoryLoader(new AsyncTaskListener() {
				@Override
				public void onTaskStart() {
				}

				@Override
				public void onTaskComplete(Object result) {
					handleCategory((APCategory) result);
				}

				@Override
				public void handleException(Exception e) {
					asyncTaskListener.handleException(e);
				}

				public void handleCategory(APCategory category) {
					// The feed request starts straight from the category callback. url then
					// becomes the category's link, so later retries and the feed id both use the
					// link rather than the id.
					task = new HttpTask(category.getLink_url(), new FeedListener());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					url = category.getLink_url();
				}

			}, url, AppData.getAPAccount().getId(), AppData.getBroadcaster().getBroadcaster_id());
		} else {
			task = new HttpTask(url, new FeedListener());
		}
	}

	private boolean isValidId(String id) {
		boolean isValidId = false;
		try {
			Integer.valueOf(id);
			isValidId = true;
		} catch (Exception e) {
		}
		return isValidId;
	}

	public void loadBean() {
		if (loadFromJS) {
			// On this path url is passed as given, even a numeric id, and HttpTask and the
			// category loader are not used.
			JSManager.getInstance().get(url, new JSManager.JSManagerCallback() {
				@Override
				public void onResult(Object result) {
					asyncTaskListener.onTaskComplete(result);
				}

				@Override
				public void onError(APAtomError atomError) {
					asyncTaskListener.handleException(new APException.APConnectionException(atomError.getCode()));
				}
			});
		} else {
			if (task != null) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loader.loadBean();
			}
		}
	}

	public void retry() {
		if (retryCounter > 0) {
			retryCounter--;
			task = new HttpTask(url, new FeedListener());
			loadBean();
		}
	}

	private class FeedListener implements AsyncTaskListener {

		@Override
		public void onTaskStart() {
		}

		@Override
		public void onTaskComplete(Object result) {
			deliverFeed((String) result);
		}

		public void deliverFeed(String feedStr) {
			APAtomFeed feed = APDynamicConfiguration.getInstance().getAtomFeedParser().parseFeed(feedStr);
			feed.setId(url);
			asyncTaskListener.onTaskComplete(feed);
		}

		@Override
		public void handleException(Exception e) {
			// Retries only while the counter is above zero and the direct cause is a timeout or
			// socket error. Everything else reaches the caller's listener.
			if (retryCounter > 0 && (e.getCause() instanceof ConnectTimeoutException || e.getCause() instanceof SocketException)) {
				retry();
			} else {
				asyncTaskListener.handleException(e);
			}
		}
	}
}
