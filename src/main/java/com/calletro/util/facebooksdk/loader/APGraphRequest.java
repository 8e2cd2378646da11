package com.calletro.util.facebooksdk.loader;

import com.calletro.util.FacebookUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.asynctask.ParsingTaskListener;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

/**
 * Base of the Graph requests: sends one request with the stored access token to the Graph
 * address and hands the parsed reply to the listener.
 */
abstract class APGraphRequest extends ParsingTaskListener {

    APGraphRequest(AsyncTaskListener listener) {
        super(listener);
    }

    protected abstract String getPath();

    protected HttpTask.ActionType getActionType() {
        return HttpTask.ActionType.GET;
    }

    /** Request parameters besides the access token; sent in the query of a GET. */
    protected HashMap<String, String> getParams() {
        return new HashMap<String, String>();
    }

    public void doQuery() {
        HashMap<String, String> params = getParams();
        String token = FacebookUtil.getAccessToken();
        if (token != null) {
            params.put("access_token", token);
        }
        String url = FacebookUtil.getGraphUrl() + getPath();
        if (getActionType() == HttpTask.ActionType.GET) {
            StringBuilder query = new StringBuilder();
            try {
                for (String key : params.keySet()) {
                    query.append(query.length() == 0 ? "?" : "&").append(key).append('=')
                            .append(java.net.URLEncoder.encode(params.get(key), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            new HttpTask(url + query, this).execute();
        } else {
            new HttpTask(url, getActionType(), params, null, ServerUtil.EncodingFormat.Default, this).execute();
        }
    }
}
