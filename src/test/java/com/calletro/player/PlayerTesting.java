/*
 * Loads the account and video feed through the app's own loaders. A single static results list is
 * filled by the collect listener and read by await, so each load must be started and awaited
 * before the next. The helpers also take the player intent the test activity started, build the
 * Player from it, and walk the view tree to reach its VideoView and Robolectric shadow.
 */
package com.calletro.player;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.model.APAccount;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the player tests: the account and the video feed from the server stand-in, the started player. */
public final class PlayerTesting {

    /**
     * Only static helpers; no instances.
     */
    private PlayerTesting() {
    }

    /** Loads the server's account and makes it the app's account, as the start does. */
    public static APAccount loadAccount() {
        APAccountLoader loader = new APAccountLoader(collect(), "100");
        loader.loadBean();
        APAccount account = (APAccount) await();
        // Stored in AppData so the player and preroll code reading the app's account see the
        // loaded one.
        AppData.getInstance().setAccount(account);
        return account;
    }

    /** An entry of the server's video feed. */
    public static APAtomEntry videoEntry(int index) {
        // The feed is loaded again on every call, so two entries used in one test come from two
        // separate loads.
        new APAtomFeedLoader(collect(), TestServer.url() + "/feeds/videos.xml").loadBean();
        return ((APAtomFeed) await()).getEntries().get(index);
    }

    /**
     * Static and shared by every load; collect clears it first, so element zero is the first
     * result reported after the latest clear.
     */
    private static final List<Object> results = new ArrayList<>();

    private static AsyncTaskListener<Object> collect() {
        results.clear();
        return new AsyncTaskListener<Object>() {
            public void onTaskStart() {
            }

            public void onTaskComplete(Object result) {
                results.add(result);
            }

            public void handleException(Exception e) {
                results.add(e);
            }
        };
    }

    /**
     * Blocks until a result has been reported and returns it, which may be an exception; callers
     * cast it.
     */
    private static Object await() {
        TestServer.await(() -> !results.isEmpty());
        return results.get(0);
    }

    /** The intent the activity started last, or null. */
    public static Intent started(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call
        // returns the following one or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the player the activity asked for. */
    public static Player openPlayer(Activity from) {
        Intent intent = started(from);
        // A missing intent or one for another activity fails with the intent in the message, for
        // example when a preroll is holding the player back.
        if (intent == null || !Player.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no player started: " + intent);
        }
        // setup takes the activity through create, start and resume with the intent, so the player
        // has built its views before it is returned.
        return Robolectric.buildActivity(Player.class, intent).setup().get();
    }

    /** The first VideoView under the view. */
    public static VideoView videoView(View view) {
        // Depth-first search in child order; returns null when the tree holds no VideoView.
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = videoView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static ShadowVideoView video(View view) {
        return shadowOf(videoView(view));
    }

    public static ShadowVideoView video(Activity activity) {
        return video(activity.getWindow().getDecorView());
    }
}
