package com.calletro.stars.commons.loader;

import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.asynctask.ParsingTaskListener;
import com.calletro.util.server.HttpTask;

/**
 * Base of the feed service loaders: GETs a path under the service url and hands the parsed reply
 * to the listener.
 */
abstract class StarsLoader extends ParsingTaskListener {

    protected final boolean preview;

    StarsLoader(AsyncTaskListener listener, boolean preview) {
        super(listener);
        this.preview = preview;
    }

    /** The path under the service url, without the preview flag. */
    protected abstract String getPath();

    public void doQuery() {
        String path = getPath();
        if (preview) {
            path += (path.contains("?") ? "&" : "?") + "preview=true";
        }
        String url = FeedUtil.getStarsServerUrl() + path;
        APLogger.debug("StarsLoader", "query " + url);
        new HttpTask(url, this).execute();
    }
}
