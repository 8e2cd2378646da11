package com.calletro.util.facebooksdk.loader;

import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.HttpTask;

import java.util.HashMap;

/**
 * Likes a post, or removes the like when userLikes (the post is liked already); the listener
 * gets Boolean.TRUE. onTaskStart runs on the calling (UI) thread before the request.
 */
public class APLikeRequest extends APGraphRequest {

    private final String postId;
    private final boolean userLikes;

    public APLikeRequest(String postId, AsyncTaskListener listener, boolean userLikes) {
        super(listener);
        this.postId = postId;
        this.userLikes = userLikes;
    }

    @Override
    protected String getPath() {
        return postId + "/likes";
    }

    @Override
    protected HttpTask.ActionType getActionType() {
        return userLikes ? HttpTask.ActionType.DELETE : HttpTask.ActionType.POST;
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("user_id", String.valueOf(com.calletro.util.AppData.getProperty("facebookUserProfileID")));
        return params;
    }

    @Override
    protected Object parse(String json) {
        return Boolean.TRUE;
    }
}
