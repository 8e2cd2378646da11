/*
 * Graph request for the "me" path: APGraphRequest builds the URL and adds the token, and parse
 * turns the reply into the FBModel that the listener receives.
 */
package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBModel;
import com.google.gson.Gson;

/**
 * Loads the signed-in user (me); the listener gets an FBModel.
 */
public class APUserProfileRequest extends APGraphRequest {

    public APUserProfileRequest(AsyncTaskListener listener) {
        super(listener);
    }

    @Override
    protected String getPath() {
        return "me";
    }

    @Override
    protected Object parse(String json) {
        // A Gson parse failure throws a RuntimeException, which ParsingTaskListener passes to the
        // listener's handleException.
        return new Gson().fromJson(json, FBModel.class);
    }
}
