package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBPost;
import com.google.gson.Gson;

/**
 * Loads a post with its likes and comments; the listener gets an FBPost.
 */
public class APCommentsRequest extends APGraphRequest {

    private final String postId;

    public APCommentsRequest(String postId, AsyncTaskListener listener) {
        super(listener);
        this.postId = postId;
    }

    @Override
    protected String getPath() {
        return postId;
    }

    @Override
    protected Object parse(String json) {
        return new Gson().fromJson(json, FBPost.class);
    }
}
