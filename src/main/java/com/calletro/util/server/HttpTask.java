/*
 * Runs one HTTP request as an AsyncTask. onPreExecute reports the start, doInBackground makes the
 * call and keeps any exception in a field, and onPostExecute hands the listener that exception or
 * the reply body. The exception field is the only state passed from the background step to the
 * main-thread step. httpClient is read in doInBackground, so it is set before execute. A set
 * client serves only GET and POST; PUT and DELETE, and every request without a client, go to
 * ServerUtil's APHttpClient.
 */
package com.calletro.util.server;

import android.os.AsyncTask;

import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil.EncodingFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicHeader;

/**
 * Runs one HTTP request off the main thread and hands the reply body (or the failure) to the
 * listener on the main thread. Requests go through APHttpClient unless a client is set with
 * setHttpClient, which then serves GET and POST.
 */
public class HttpTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "HttpTask";

    public enum ActionType {
        GET,
        PUT,
        DELETE,
        POST
    }

    private final String url;
    private final ActionType actionType;
    /**
     * Request parameters: form-encoded as the body for a set client's POST, passed as they are to
     * APHttpClient for PUT, POST and DELETE.
     */
    private final Map<String, String> params;
    private final HashMap<String, String> headers;
    private final EncodingFormat encodingFormat;
    private final AsyncTaskListener<String> listener;
    /**
     * Null keeps every request on APHttpClient.
     */
    private ConnectionManager.HttpClientContract httpClient;
    /**
     * Set only when doInBackground fails; checked first in onPostExecute.
     */
    private Exception exception;

    public HttpTask(String url, AsyncTaskListener<String> listener) {
        this(url, ActionType.GET, EncodingFormat.Default, listener);
    }

    public HttpTask(String url, ActionType actionType, EncodingFormat encodingFormat, AsyncTaskListener<String> listener) {
        this(url, actionType, null, null, encodingFormat, listener);
    }

    public HttpTask(String url, ActionType actionType, Map<String, String> params, HashMap<String, String> headers,
                    EncodingFormat encodingFormat, AsyncTaskListener<String> listener) {
        this.url = url;
        this.actionType = actionType;
        this.params = params;
        this.headers = headers;
        this.encodingFormat = encodingFormat;
        this.listener = listener;
    }

    public void setHttpClient(ConnectionManager.HttpClientContract httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // A set client takes precedence but has no PUT or DELETE, so those fall through to
            // APHttpClient.
            if (httpClient != null && actionType == ActionType.GET) {
                return httpClient.doGet(url, headers);
            }
            if (httpClient != null && actionType == ActionType.POST) {
                return httpClient.doPost(url, formBody(), headers);
            }
            APHttpClient client = ServerUtil.getHttpClient();
            switch (actionType) {
                case PUT:
                    return client.doPutOrPost(url, new HttpPut(url), headerList(), params);
                case POST:
                    return client.doPutOrPost(url, new HttpPost(url), headerList(), params);
                case DELETE:
                    return String.valueOf(client.doDelete(url, params));
                // GET is the only action left here, and the only one that uses encodingFormat.
                default:
                    return client.doGet(url, encodingFormat, headerList());
            }
        } catch (Exception e) {
            APLogger.error(TAG, actionType + " " + url + " failed", e);
            exception = e;
            // The null result is not what the listener gets; onPostExecute sees the stored
            // exception instead.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (exception != null) {
            listener.handleException(exception);
        } else {
            listener.onTaskComplete(result);
        }
    }

    private List<Header> headerList() {
        // With no headers, APHttpClient gets null rather than an empty list.
        if (headers == null) {
            return null;
        }
        List<Header> list = new ArrayList<Header>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            list.add(new BasicHeader(header.getKey(), header.getValue()));
        }
        return list;
    }

    private String formBody() throws Exception {
        if (params == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Pairs are joined with '&', each key and value URL-encoded in UTF-8, in the map's
            // order: {q: "a b", n: "1"} gives q=a+b&n=1.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(java.net.URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(java.net.URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return body.toString();
    }
}
