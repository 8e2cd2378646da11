/*
 * Sends one session-creation request to the identity service and passes the outcome to the
 * caller's listener. The constructor fills the form parameters. post starts an HttpTask to the
 * host URL plus sessions.json, forwards its start event, parses the reply text with Gson, and
 * reports either the parsed response or an exception. The parameters are fixed at construction, so
 * each call to post sends the same body.
 */
package com.calletro.identityservice.loader;

import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.model.APAuthTypes;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * POST {identity host}sessions.json with auth_type, auth_string and, when the device already has
 * them, uuid and device_auth_token; the reply JSON is an APCreateSessionResponse.
 */
public class APCreateSessionRequest {
    private static final String TAG = APCreateSessionRequest.class.getSimpleName();
    public static final String SESSIONS_PATH = "sessions.json";

    private final AsyncTaskListener<APCreateSessionResponse> listener;
    private final Map<String, String> params = new HashMap<>();

    public APCreateSessionRequest(AsyncTaskListener<APCreateSessionResponse> listener, String authString, String uuid,
                                  String deviceAuthToken, APAuthTypes authType) {
        this.listener = listener;
        // auth_type is always sent, so authType must not be null or construction throws
        // NullPointerException.
        params.put("auth_type", authType.getValue());
        putIfSet("auth_string", authString);
        putIfSet("uuid", uuid);
        putIfSet("device_auth_token", deviceAuthToken);
    }

    /**
     * Null values are left out of the body rather than sent empty; an empty string is still sent
     * as given.
     */
    private void putIfSet(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public void post() {
        new HttpTask(AISUtil.getHostUrl() + SESSIONS_PATH, HttpTask.ActionType.POST, params, null,
                ServerUtil.EncodingFormat.Default, new AsyncTaskListener<String>() {
            @Override
            public void onTaskStart() {
                listener.onTaskStart();
            }

            @Override
            public void onTaskComplete(String result) {
                // Gson gives null for empty text and throws on malformed JSON. Both cases end in
                // the same empty-reply failure below, so the listener never gets a null response.
                APCreateSessionResponse response = null;
                try {
                    response = new Gson().fromJson(result, APCreateSessionResponse.class);
                } catch (RuntimeException e) {
                    APLogger.error(TAG, "bad session reply: " + result, e);
                }
                if (response == null) {
                    listener.handleException(new Exception("empty session reply"));
                } else {
                    listener.onTaskComplete(response);
                }
            }

            @Override
            public void handleException(Exception e) {
                // Transport failures reach the caller unchanged.
                listener.handleException(e);
            }
        }).execute();
    }
}
