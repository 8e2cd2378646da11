/*
 * Robolectric tests of the combined feed screen for timeline t1 against the test server, plus
 * static helpers that FeedItemActivityTest also uses. open starts the activity with an on-air
 * episode, keys turns each adapter cell into a "CellType:id" string, and await retries
 * TestServer.await so slow loads still pass. The tests cover the merged order, the periodic
 * refresh, a failing source, and closing the screen after the episode ended.
 */
package com.calletro.feed.activities;

import android.content.Intent;
import android.os.Looper;

import com.calletro.feed.adapter.CombinedFeedAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CombinedFeedActivityTest {

    /** Episode e1 of timeline t1 as the server data has it: on air now, with a Facebook page and its hashtag. */
    static String episode(String facebookPage) {
        // Times are in seconds: with now at 10000 the episode starts at 8200 and ends at 13600, so
        // it stays on air for another hour.
        long now = System.currentTimeMillis() / 1000;
        return "{\"id\":\"e1\",\"name\":\"Game Night: The Final\",\"starts\":" + (now - 1800) + ",\"ends\":" + (now + 3600)
                + ",\"facebook_page\":\"" + facebookPage + "\",\"hashtags\":[\"#gamenight\"]}";
    }

    static CombinedFeedActivity open(String timelineId) {
        // The Facebook page defaults to gamenight, whose posts the tests expect.
        return open(timelineId, "gamenight");
    }

    static CombinedFeedActivity open(String timelineId, String facebookPage) {
        return build(timelineId, episode(facebookPage)).setup().get();
    }

    static ActivityController<CombinedFeedActivity> build(String timelineId, String episode) {
        // What the account load at the app's start leaves for Twitter (the account's keys, else placeholders).
        AppData.setProperty("twitterKey", "YOUR_TWITTER_CONSUMER_KEY");
        AppData.setProperty("twitterSecret", "YOUR_TWITTER_CONSUMER_SECRET");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CombinedFeedActivity.class)
                .putExtra("timelineId", timelineId).putExtra("episode", episode);
        // Returns the controller before setup, so a caller can drive the lifecycle, as the closing
        // test does with destroy.
        return Robolectric.buildActivity(CombinedFeedActivity.class, intent);
    }

    static List<String> keys(CombinedFeedAdapter adapter) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageLoader.ImageHolder h = adapter.getItem(i);
            // A feed entry id wins over a post id; for example, a Twitter cell with POST_ID 501
            // and no feed_entry_id gives "Twitter:501".
            String id = h.getExtension("feed_entry_id") != null ? h.getExtension("feed_entry_id") : h.getExtension("POST_ID");
            keys.add(CombinedFeedAdapter.getCellType(h) + ":" + id);
        }
        return keys;
    }

    /** TestServer.await, allowed a minute: a loaded machine takes longer for the feed's many requests. */
    static void await(BooleanSupplier condition) {
        // Allows up to six attempts. An AssertionError on attempts one to five is swallowed and
        // the wait begins again, the one on the sixth is rethrown, and any other exception ends
        // the loop at once.
        for (int i = 1; ; i++) {
            try {
                TestServer.await(condition);
                return;
            } catch (AssertionError e) {
                if (i == 6) throw e;
            }
        }
    }

    @Test
    public void theFeedScreenListsStarsEntriesAndEachSocialSourceNewestFirst() {
        CombinedFeedActivity activity = open("t1");
        // Waits until at least 11 cells are listed before any assertion reads the adapter.
        await(() -> activity.getIntegratorFragment() != null && activity.getIntegratorFragment().getAdapter() != null
                && keys(activity.getIntegratorFragment().getAdapter()).size() >= 11);
        CombinedFeedAdapter adapter = activity.getIntegratorFragment().getAdapter();
        List<String> keys = keys(adapter);
        assertTrue(keys.toString(), keys.containsAll(Arrays.asList("Stars:n1", "Stars:n2", "Stars:n3", "Stars:n4", "Stars:n5",
                "Twitter:501", "Twitter:502", "Facebook:gamenight_1", "Facebook:gamenight_2", "Instagram:ig1")));
        assertTrue("private feed's entry is not shown", !keys.contains("Stars:n6"));
        assertTrue("the poll policy asks for one Instagram post", !keys.contains("Instagram:ig2"));
        // Each CREATION_TIME must be at least the next one's, so the list runs newest first; ties
        // are allowed.
        for (int i = 1; i < adapter.getCount(); i++) {
            assertTrue(keys.toString(), Long.parseLong(adapter.getItem(i - 1).getExtension("CREATION_TIME"))
                    >= Long.parseLong(adapter.getItem(i).getExtension("CREATION_TIME")));
        }
        // n5 is thus the newest cell across all sources.
        assertEquals("Stars:n5", keys.get(0));
    }

    /** The server gets a new feed entry and a new page post; the 30 s refresh brings both on top and no cell twice. */
    @Test
    public void aRefreshAddsNewItemsOnTopAndNoCellTwice() throws Exception {
        CombinedFeedActivity activity = open("t1");
        await(() -> activity.getIntegratorFragment() != null && activity.getIntegratorFragment().getAdapter() != null
                && keys(activity.getIntegratorFragment().getAdapter()).size() >= 11);
        String entries = FeedItemActivityTest.get("/feed/stars/timelines/t1/entries.json");
        // Adds n7 as the first array element by replacing the first "[", which must open the entry
        // list. Its timestamp is now, which makes it the newest entry.
        send("PUT", "/feed/stars/timelines/t1/entries.json", entries.replaceFirst("\\[", "[{\"id\":\"n7\",\"feed_ids\":[\"f1\"],"
                + "\"type\":\"message\",\"text\":\"Goal!\",\"timestamp\":" + System.currentTimeMillis() / 1000 + "},"));
        // The server's reply carries the new post's id, which becomes the key to look for.
        String post = send("POST", "/feed/facebook/gamenight/feed", "message=Goal");
        String postKey = "Facebook:" + new JsonParser().parse(post).getAsJsonObject().get("id").getAsString();
        // Advances the main looper by 30 s so the refresh timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        CombinedFeedAdapter adapter = activity.getIntegratorFragment().getAdapter();
        await(() -> keys(adapter).contains("Stars:n7") && keys(adapter).contains(postKey));
        List<String> keys = keys(adapter);
        // The two new cells take the top two places, in either order.
        assertEquals(new HashSet<>(Arrays.asList("Stars:n7", postKey)), new HashSet<>(keys.subList(0, 2)));
        // 11 cells before plus 2 new give 13, and a set the same size as the list proves that no
        // key appears twice.
        assertEquals(keys.toString(), 13, new HashSet<>(keys).size());
        assertEquals(keys.toString(), 13, keys.size());
    }

    @Test
    public void aSourceThatFailsLeavesTheOthersListed() {
        // With the closedpage page, the Facebook source fails while the others still load.
        CombinedFeedActivity activity = open("t1", "closedpage");
        await(() -> activity.getIntegratorFragment() != null && activity.getIntegratorFragment().getAdapter() != null
                && keys(activity.getIntegratorFragment().getAdapter()).containsAll(Arrays.asList("Stars:n5", "Twitter:501", "Instagram:ig1")));
        assertTrue(keys(activity.getIntegratorFragment().getAdapter()).stream().noneMatch(k -> k.startsWith("Facebook:")));
        // The progress view is hidden even though one source failed.
        assertEquals(android.view.View.GONE, activity.findViewById(com.calletro.util.OSUtil.getResourceId("feed_progress")).getVisibility());
    }

    /** The episode ends while the screen is open, and the screen is closed before the end's notice ran on the UI thread. */
    @Test
    public void closingAfterTheEpisodeEndedButBeforeItsNoticeRan() throws Exception {
        // The episode ends 10 s from now, counted in seconds like the episode JSON.
        long ends = System.currentTimeMillis() / 1000 + 10;
        ActivityController<CombinedFeedActivity> controller = build("t1", episode("gamenight").replaceFirst("\"ends\":\\d+", "\"ends\":" + ends));
        CombinedFeedActivity activity = controller.setup().get();
        await(() -> activity.getIntegratorFragment() != null);
        // Setup must finish before the end, so that the end's notice is queued while the screen is
        // open.
        assertTrue("the episode's end is still ahead", System.currentTimeMillis() < ends * 1000);
        Thread.sleep(ends * 1000 + 1000 - System.currentTimeMillis()); // the end's notice now waits on the main looper
        // Destroy runs before the queued notice; idling then runs the notice on the destroyed
        // screen, and the test passes if nothing throws.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String send(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        // POST bodies go form-encoded, and any other method sends JSON.
        connection.setRequestProperty("Content-Type", method.equals("POST") ? "application/x-www-form-urlencoded" : "application/json");
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Returns the response body; HttpURLConnection throws an IOException for an error status,
        // which fails the caller.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
