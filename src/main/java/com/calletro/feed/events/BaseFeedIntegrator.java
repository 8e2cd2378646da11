/*
 * Common state for feed integrators: the target fragment, the context, the feed metadata, and a
 * last timestamp. Subclasses report their built holders through onFeedLoaded.
 */
package com.calletro.feed.events;

import android.content.Context;

import com.calletro.feed.fragments.CombinedFeedIntegratorFragment;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.util.facebook.model.FBFeed;

import java.util.List;

public abstract class BaseFeedIntegrator {

	protected CombinedFeedIntegratorFragment fragment;
	protected Context context;
	protected FeedMetaData feedMetaData;
	/**
	 * The Facebook integrator uses this as the since bound in milliseconds and moves it forward to
	 * the newest post's creation time.
	 */
	protected long lastTimestamp;

	public BaseFeedIntegrator(Context context, CombinedFeedIntegratorFragment combinedFeedIntegratorFragment, FeedMetaData feedMetaData) {
		this.context = context;
		this.feedMetaData = feedMetaData;
		this.fragment = combinedFeedIntegratorFragment;

	}

	public long getLastTimestamp() {
		return lastTimestamp;
	}

	public void setLastTimestamp(long lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
	}

	protected abstract void onFeedLoaded(List<ImageLoader.ImageHolder> holders, FBFeed feed);

}
