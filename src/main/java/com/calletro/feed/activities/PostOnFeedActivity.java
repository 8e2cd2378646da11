/*
 * Lets the user type a message and sends it to the Facebook Graph API. The message becomes a
 * comment on the passed post, or a new post on the page feed when no post is passed.
 * launchActivityForResult packs the page id, the post as Gson JSON, the timeline and the challenge
 * flag into the intent, and onCreate unpacks them. The send button runs send, whose HTTP success
 * path leads to onSent. onSent records analytics, fires a challenge action in challenge mode,
 * returns the created item and finishes.
 */
package com.calletro.feed.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.calletro.achievement.commons.AchievementCenterInterface;
import com.calletro.feed.analytics.FeedAnalytics;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.FacebookUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.model.FBPost;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;
import com.calletro.util.ui.Toaster;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Writes a comment on a Facebook post, or without a post a post on the page. On success the
 * result (OK) carries the new comment or post as "post" JSON.
 */
public class PostOnFeedActivity extends AppCompatActivity {

    private String facebookPageId;
    private FBPost post;
    private String timelineId;
    /**
     * When true and the timeline is found, a successful send also counts as a challenge action.
     */
    private boolean challengeMode;
    private EditText editText;

    public static void launchActivityForResult(Activity activity, String facebookPageId, FBPost post, int requestCode,
                                               String timelineId, boolean challengeMode) {
        Intent intent = new Intent(activity, PostOnFeedActivity.class);
        intent.putExtra("facebook_page_id", facebookPageId);
        // A null post serializes to the JSON literal null, which onCreate reads back as null,
        // putting the screen in page-post mode.
        intent.putExtra("post", new Gson().toJson(post));
        intent.putExtra("timeline_id", timelineId);
        intent.putExtra("is_challenge_mode", challengeMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OSUtil.getLayoutResourceIdentifier("post_on_feed"));
        facebookPageId = getIntent().getStringExtra("facebook_page_id");
        post = new Gson().fromJson(getIntent().getStringExtra("post"), FBPost.class);
        timelineId = getIntent().getStringExtra("timeline_id");
        challengeMode = getIntent().getBooleanExtra("is_challenge_mode", false);
        editText = (EditText) findViewById(OSUtil.getResourceId("post_edit_text"));
        // The hint key follows the mode: the comment text when a post was passed, the post text
        // otherwise.
        editText.setHint(StringUtil.getTextFromKey(post != null ? "combined_feed_write_a_comment" : "combined_feed_write_a_post"));
        findViewById(OSUtil.getResourceId("post_send_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(editText.getText().toString());
            }
        });
        // Only page-post mode records entering the screen.
        if (post == null) {
            FeedAnalytics.sendWriteAPostEnteredAnalytics(timelineId);
        }
    }

    private void send(final String message) {
        // Whitespace-only input sends nothing and gives no feedback.
        if (StringUtil.isEmpty(message.trim())) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("message", message);
        // Without an access token the request is still sent, only without the access_token
        // parameter.
        if (FacebookUtil.getAccessToken() != null) {
            params.put("access_token", FacebookUtil.getAccessToken());
        }
        // For example, a post with id 12_34 posts to 12_34/comments, while page 555 without a post
        // posts to 555/feed; either path is appended to the Graph base URL.
        String path = post != null ? post.getId() + "/comments" : facebookPageId + "/feed";
        new HttpTask(FacebookUtil.getGraphUrl() + path, HttpTask.ActionType.POST, params, null,
                ServerUtil.EncodingFormat.Default, new AsyncTaskListener<String>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(String result) {
                // The reply body is parsed as an FBPost, which supplies the id for page-post
                // analytics and becomes the result.
                onSent(message, new Gson().fromJson(result, FBPost.class));
            }

            @Override
            public void handleException(Exception e) {
                // On failure the screen stays open and the typed text remains, so the user can
                // press send again.
                Toaster.makeLightToast(PostOnFeedActivity.this, StringUtil.getTextFromKey("general_error"));
            }
        }).execute();
    }

    private void onSent(String message, FBPost created) {
        if (post != null) {
            FeedAnalytics.sendCommentPostAnalytics(timelineId, post.getId(), post.getMessage(), message);
        } else {
            // A reply that parses to null records the page post without an id.
            FeedAnalytics.sendWriteFBPostAnalytics(timelineId, created != null ? created.getId() : null, message);
        }
        APTimeline timeline = FeedUtil.getTimeline(timelineId);
        if (challengeMode && timeline != null) {
            // The challenge action name follows the mode: facebook_comment for a comment,
            // facebook_post for a page post.
            AchievementCenterInterface.fireChallengeAction(timeline.getArn(), post != null ? "facebook_comment" : "facebook_post",
                    null, this, true);
        }
        Intent result = new Intent();
        // created may be null, in which case the extra holds the JSON literal null.
        result.putExtra("post", new Gson().toJson(created));
        setResult(RESULT_OK, result);
        finish();
    }
}
