/*
 * Builds signed content API urls and runs one model request per loader instance. loadBean tells
 * the listener the task started and starts the inherited query, to which the overrides supply
 * queryUrl and GET or POST. A successful reply is parsed into a fresh instance of the concrete
 * subclass; handleLoadResult copies the model from it and the listener gets getBean, while any
 * failure is logged and passed to handleException. Subclasses must set queryUrl in their
 * constructors before loadBean is called.
 */
package com.calletro.loader.json;

import android.net.Uri;

import com.calletro.app.CustomApplication;
import com.calletro.hqme.CryptoUtil;
import com.calletro.identityservice.AISUtil;
import com.calletro.loader.APJsonLoader;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.loader.LoadersConstants;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.HttpTask;

import java.util.Map;
import java.util.TreeMap;

/**
 * Loader of one content API model. The reply is a JSON object whose root key names the model; it
 * is parsed into the loader's own class, whose field of that name then holds the model (the bean).
 */
public abstract class APLoader extends APJsonLoader {

    /**
     * Transient like queryUrl and isPost: request state of this instance, not part of the model
     * read from the reply.
     */
    protected transient AsyncTaskListener asyncTaskListener;
    protected transient String queryUrl;
    private transient boolean isPost;

    public APLoader(AsyncTaskListener asyncTaskListener, boolean isPost) {
        this.asyncTaskListener = asyncTaskListener;
        this.isPost = isPost;
    }

    /**
     * onTaskStart is called before the query begins, so the listener sees the start before
     * onTaskComplete or handleException.
     */
    public void loadBean() {
        asyncTaskListener.onTaskStart();
        doQuery();
    }

    public abstract Object getBean();

    /**
     * Takes the model out of the loader instance the reply was parsed into.
     */
    protected abstract void handleLoadResult(APLoader loader);

    @Override
    protected String getQueryUrl() {
        return queryUrl;
    }

    @Override
    protected HttpTask.ActionType getActionType() {
        return isPost ? HttpTask.ActionType.POST : HttpTask.ActionType.GET;
    }

    @Override
    protected void handleResponse(String response) {
        APLoader loader;
        try {
            // getClass() is the concrete loader, so the reply's root key fills that subclass's
            // model field; the parsed object is a new instance, not this one.
            loader = SerializationUtils.fromJson(response, getClass());
        } catch (Exception e) {
            handleError(new APException.APJsonParseException(e));
            // Returning here keeps onTaskComplete from running after a parse failure; the listener
            // gets only handleException.
            return;
        }
        // The model is copied into this instance first, because getBean reads this instance's
        // field.
        handleLoadResult(loader);
        asyncTaskListener.onTaskComplete(getBean());
    }

    @Override
    protected void handleError(Exception e) {
        APLogger.error(TAG, "failed to load " + queryUrl, e);
        asyncTaskListener.handleException(e);
    }

    /**
     * {scheme}://{authority}/v12/accounts/{accountId} of the content API.
     */
    protected static Uri.Builder accountUriBuilder(String accountId) {
        return new Uri.Builder().scheme(APLoaderRequestsHelper.getUriScheme())
                .authority(APLoaderRequestsHelper.getUriAuthority())
                .appendPath(LoadersConstants.API_VERSIONS_VALUE).appendPath(LoadersConstants.ACCOUNTS_PATH)
                .appendPath(accountId);
    }

    /** The signed query url of a broadcaster's model: .../broadcasters/{broadcasterId}/{path}/{id}.json. */
    protected String broadcasterModelUrl(String accountId, String broadcasterId, String path, String id) {
        String url = accountUriBuilder(accountId).appendPath(LoadersConstants.BROADCASTERS_PATH).appendPath(broadcasterId)
                .appendPath(path).appendPath(id + ".json").build().toString();
        // The id both names the last segment, with .json added, and prefixes the debug log line.
        return prepareQueryURL(id, url, null, true, this);
    }

    /**
     * Always signs; the same as the five-argument form with signed true.
     */
    public static String prepareQueryURL(String contentId, String url, Map<String, String> params, APLoader loader) {
        return prepareQueryURL(contentId, url, params, true, loader);
    }

    /**
     * Adds the request parameters, the API version and the device and app parameters to the url;
     * when signed, also a timestamp and a signature: md5 of the sorted parameters followed by the
     * property apiPrivateKey.
     */
    public static String prepareQueryURL(String contentId, String url, Map<String, String> params, boolean signed, APLoader loader) {
        // A TreeMap keeps keys sorted, so the signed text and the url parameters come out in the
        // same key order on every call.
        TreeMap<String, String> query = new TreeMap<String, String>();
        if (params != null) {
            query.putAll(params);
        }
        // The fixed parameters are put after the caller's, so a caller value under the same key is
        // replaced.
        query.put(LoadersConstants.API_VERSION_KEY, LoadersConstants.API_VERSION_VALUE);
        query.put(LoadersConstants.OS_TYPE_KEY, LoadersConstants.OS_TYPE_VALUE);
        query.put(LoadersConstants.BUNDLE_KEY, OSUtil.getBundleId());
        query.put(LoadersConstants.BUNDLE_VERSION_KEY, OSUtil.getAppVersion(CustomApplication.getAppContext()));
        query.put(LoadersConstants.STORE_KEY, LoadersConstants.GOOGLE_PLAY_PATH);
        query.put(LoadersConstants.DEVICE_UUID_KEY, AISUtil.getUUID());
        StringBuilder signedData = new StringBuilder();
        if (signed) {
            // Seconds, not milliseconds: a clock at 12345678 ms gives 12345.
            query.put(LoadersConstants.TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis() / 1000));
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (entry.getValue() != null) {
                    // Pairs are joined with no separator; with only a=1 and b=2 in the map the
                    // text would be a=1b=2 followed by the key property. Null values are skipped
                    // here and in the url alike.
                    signedData.append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
            signedData.append(AppData.getProperty("apiPrivateKey"));
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (signed) {
            // The signature is added last and is not part of the signed text.
            builder.appendQueryParameter(LoadersConstants.SIGNATURE_KEY, CryptoUtil.md5(signedData.toString()));
        }
        String queryUrl = builder.build().toString();
        APLogger.debug(loader != null ? loader.TAG : "APLoader", contentId + queryUrl);
        return queryUrl;
    }
}
