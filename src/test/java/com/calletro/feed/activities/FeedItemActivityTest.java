/*
 * Robolectric tests of the item screen opened from feed cells, run against the same test server
 * and helpers as CombinedFeedActivityTest. Before each test the t1 feed is opened and loaded.
 * openItem taps a cell by its key and builds the item activity from the intent the tap started,
 * and shown returns the fragment in fragmentContainer. get reads server JSON so tests can check
 * what an action changed there.
 */
package com.calletro.feed.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.feed.adapter.CombinedFeedAdapter;
import com.calletro.feed.fragments.CombinedFeedItemFragment;
import com.calletro.feed.fragments.CombinedTwitterItemFragment;
import com.calletro.feed.fragments.CommentsListFragment;
import com.calletro.feed.fragments.InlineQuestionFragment;
import com.calletro.feed.ui.ProgressButton;
import com.calletro.loader.image.ImageLoader;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.OSUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FeedItemActivityTest {

    private CombinedFeedActivity feed;

    /**
     * Runs before every test, so each one starts from a fully loaded feed in the feed field.
     */
    @Before
    public void openFeed() {
        feed = CombinedFeedActivityTest.open("t1");
        CombinedFeedActivityTest.await(() -> feed.getIntegratorFragment() != null && feed.getIntegratorFragment().getAdapter() != null
                && CombinedFeedActivityTest.keys(feed.getIntegratorFragment().getAdapter()).size() >= 11);
    }

    /** Taps the feed cell with this key and opens the item screen it asks for. */
    private FeedItemActivity openItem(String key) {
        CombinedFeedAdapter adapter = feed.getIntegratorFragment().getAdapter();
        ListView list = (ListView) feed.findViewById(OSUtil.getResourceId("feed_list"));
        // The position is the key's index in the adapter, so the key must be listed.
        list.performItemClick(null, CombinedFeedActivityTest.keys(adapter).indexOf(key), 0);
        // The tap starts the item for a result; the test takes that intent and builds the activity
        // itself.
        Intent intent = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(FeedItemActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FeedItemActivity.class, intent).setup().get();
    }

    private static Fragment shown(FeedItemActivity item) {
        return item.getSupportFragmentManager().findFragmentById(OSUtil.getResourceId("fragmentContainer"));
    }

    /**
     * Wraps IOException in an unchecked exception, so the lambdas passed to await, which cannot
     * throw checked exceptions, can call it.
     */
    static String get(String path) {
        try (InputStream in = new URL(TestServer.url() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void eachItemKindOpensItsScreen() {
        // Stars and Instagram cells share CombinedFeedItemFragment, while tweets, Facebook posts
        // and the n4 question each get their own fragment class.
        assertTrue(shown(openItem("Stars:n2")) instanceof CombinedFeedItemFragment);
        assertTrue(shown(openItem("Instagram:ig1")) instanceof CombinedFeedItemFragment);
        assertTrue(shown(openItem("Twitter:501")) instanceof CombinedTwitterItemFragment);
        assertTrue(shown(openItem("Facebook:gamenight_1")) instanceof CommentsListFragment);
        assertTrue(shown(openItem("Stars:n4")) instanceof InlineQuestionFragment);
    }

    @Test
    public void aMessageEntryShowsItsText() {
        FeedItemActivity item = openItem("Stars:n1");
        assertEquals("Doors are open, the final starts soon!",
                ((TextView) item.findViewById(OSUtil.getResourceId("text_view"))).getText().toString());
    }

    /** An entry of a type this version does not know (null once parsed) opens as a plain post. */
    @Test
    public void anEntryOfAnUnknownTypeOpensAsAPlainPost() {
        // The type poll_v2 is the unknown one here, and the image points at the test server.
        String entry = "{\"id\":\"x1\",\"feed_ids\":[\"f1\"],\"type\":\"poll_v2\",\"text\":\"Vote now\",\"timestamp\":"
                + System.currentTimeMillis() / 1000 + ",\"image\":{\"default_image\":\"" + TestServer.url() + "/images/blue.png\"}}";
        // Built by hand because no feed cell holds this entry; the extras name the timeline and
        // the on-air episode.
        Intent intent = new Intent(feed, FeedItemActivity.class).putExtra(FeedItemActivity.POST_DATA, entry)
                .putExtra("timeline_id", "t1").putExtra("episode", CombinedFeedActivityTest.episode("gamenight"));
        assertTrue(shown(Robolectric.buildActivity(FeedItemActivity.class, intent).setup().get()) instanceof CombinedFeedItemFragment);
    }

    @Test
    public void aRetweetIsStoredOnTheServerAndReturnedToTheFeed() throws Exception {
        FeedItemActivity item = openItem("Twitter:501");
        String before = get("/feed/twitter/1.1/statuses/user_timeline.json?screen_name=gamenight");
        // Precondition: tweet 501 starts with 4 retweets, so one retweet must make 5.
        assertTrue(before, before.contains("\"id\":501") && before.contains("\"retweet_count\":4"));
        item.findViewById(OSUtil.getResourceId("retweet_button_container")).performClick();
        // The item sets RESULT_OK once the retweet is done; the server and the counter are checked
        // only after that.
        CombinedFeedActivityTest.await(() -> shadowOf(item).getResultCode() == android.app.Activity.RESULT_OK);
        assertTrue(get("/feed/twitter/1.1/statuses/user_timeline.json?screen_name=gamenight").contains("\"retweet_count\":5"));
        assertEquals("5", ((TextView) item.findViewById(OSUtil.getResourceId("retweets_counter"))).getText().toString());
        // The item's result reaches the feed only through this direct call, after which the feed
        // updates the matching cell.
        feed.onActivityResult(3, android.app.Activity.RESULT_OK, shadowOf(item).getResultIntent());
        CombinedFeedAdapter adapter = feed.getIntegratorFragment().getAdapter();
        ImageLoader.ImageHolder cell = adapter.getItem(CombinedFeedActivityTest.keys(adapter).indexOf("Twitter:501"));
        // The cell now marks the user's retweet and shows the new count of 5.
        assertEquals("true", cell.getExtension("USER_RETWEET"));
        assertEquals("5", cell.getExtension("retweet_count"));
    }

    @Test
    public void aLikeAndACommentChangeThePostOnTheServer() throws Exception {
        FeedItemActivity item = openItem("Facebook:gamenight_1");
        ListView comments = (ListView) item.findViewById(OSUtil.getResourceId("entry_list"));
        // Waits for the two rows; row 0 holds the post with its like and comment buttons.
        CombinedFeedActivityTest.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        View postRow = comments.getAdapter().getView(0, null, comments);
        postRow.findViewById(OSUtil.getResourceId("do_like_container")).performClick();
        // A like shows on the server as {"id":"u1"} in the post's JSON.
        CombinedFeedActivityTest.await(() -> get("/feed/facebook/gamenight_1").contains("{\"id\":\"u1\"}"));

        // Bound again, the row now offers to take the like back.
        comments.getAdapter().getView(0, null, comments).findViewById(OSUtil.getResourceId("do_like_container")).performClick();
        // Taking the like back removes that entry again.
        CombinedFeedActivityTest.await(() -> !get("/feed/facebook/gamenight_1").contains("{\"id\":\"u1\"}"));

        // The comment button of the first bound row opens the posting screen for a result, which
        // is built here from that intent.
        postRow.findViewById(OSUtil.getResourceId("do_comment_container")).performClick();
        Intent intent = shadowOf(item).getNextStartedActivityForResult().intent;
        PostOnFeedActivity post = Robolectric.buildActivity(PostOnFeedActivity.class, intent).setup().get();
        ((EditText) post.findViewById(OSUtil.getResourceId("post_edit_text"))).setText("Go home team");
        post.findViewById(OSUtil.getResourceId("post_send_button")).performClick();
        // Finishing means the send completed, after which the comment must be on the server.
        CombinedFeedActivityTest.await(post::isFinishing);
        assertTrue(get("/feed/facebook/gamenight_1").contains("\"message\":\"Go home team\""));
    }

    @Test
    public void anInlineQuestionCountsDownAndRecordsItsAnswer() throws Exception {
        FeedItemActivity item = openItem("Stars:n4");
        // The quiz started 300 s ago and runs 900 s: its 100 points decay to a third at the end.
        int points = Integer.parseInt(((TextView) item.findViewById(OSUtil.getResourceId("duration_text_view"))).getText().toString());
        // Both bounds are exclusive, so the points show that the decay has begun but not reached
        // its end.
        assertTrue(String.valueOf(points), points > 33 && points < 100);
        ProgressButton timeLeft = (ProgressButton) item.findViewById(OSUtil.getResourceId("time_progressbar"));
        int left = timeLeft.getProgress();
        // Real time and the main looper both move about 2 s before the progress is read again, and
        // it must then be lower.
        Thread.sleep(2100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(timeLeft.getProgress() < left);
        ViewGroup answers = (ViewGroup) item.findViewById(OSUtil.getResourceId("answer_container"));
        assertEquals("Home team", ((TextView) answers.getChildAt(0)).getText().toString());
        answers.getChildAt(0).performClick();
        // The vote is counted on the server, and the answer a1 is stored locally under episode e1
        // and question n4.
        CombinedFeedActivityTest.await(() -> get("/feed/stars/questions/q1.json").contains("\"count\":4"));
        assertEquals("a1", FeedPersistentUtil.getAnswerQuestionAnswered("e1", "n4"));
        // 3 and 1 votes before, 4 and 1 with this one.
        CombinedFeedActivityTest.await(() -> ((TextView) answers.getChildAt(0)).getText().toString().equals("Home team  80%"));
        assertEquals("Away team  20%", ((TextView) answers.getChildAt(1)).getText().toString());
    }

    @Test
    public void aPollGivesNoCountdownPointsAndAnAnsweredQuestionOpensOnItsResults() {
        FeedItemActivity item = openItem("Stars:n5");
        // A poll shows no points counter.
        assertEquals(View.GONE, item.findViewById(OSUtil.getResourceId("duration_text_view")).getVisibility());
        ((ViewGroup) item.findViewById(OSUtil.getResourceId("answer_container"))).getChildAt(1).performClick();
        // Waits for the vote to reach the server, where q2 then holds a count of 6.
        CombinedFeedActivityTest.await(() -> get("/feed/stars/questions/q2.json").contains("\"count\":6"));

        // Opening n5 again shows the stored answer b2: no countdown, and the chosen answer
        // disabled with its percentage.
        FeedItemActivity again = openItem("Stars:n5");
        assertEquals(View.GONE, again.findViewById(OSUtil.getResourceId("time_progressbar")).getVisibility());
        TextView answer = (TextView) ((ViewGroup) again.findViewById(OSUtil.getResourceId("answer_container"))).getChildAt(1);
        assertEquals("b2", FeedPersistentUtil.getAnswerQuestionAnswered("e1", "n5"));
        assertTrue(answer.getText().toString(), answer.getText().toString().matches("Second half  \\d+%") && !answer.isEnabled());
    }

    /** The question screen stopped (stopAll) while the user has its audio paused: the audio stays paused. */
    @Test
    public void stoppingAQuestionKeepsItsPausedAudioPaused() {
        String audio = TestServer.url() + "/audio/stream.mp3";
        // The test server's audio gets a 60000 ms duration and no preparation delay in the shadow
        // player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps each created player's shadow so the test can read its state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = openItem("Stars:n4").getIntent();
        // Puts the audio URL into the entry JSON in place of its "audio":null, which the entry
        // must contain literally, or no audio is set.
        intent.putExtra(FeedItemActivity.POST_DATA, intent.getStringExtra(FeedItemActivity.POST_DATA).replace("\"audio\":null", "\"audio\":\"" + audio + "\""));
        FeedItemActivity item = Robolectric.buildActivity(FeedItemActivity.class, intent).setup().get();
        CombinedFeedActivityTest.await(() -> item.findViewById(OSUtil.getResourceId("audio_player")).getVisibility() == View.VISIBLE);
        View play = item.findViewById(OSUtil.getResourceId("play_btn"));
        // The first click plays, the idle lets the player start, and the second click pauses.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());

        ((InlineQuestionFragment) shown(item)).stopAll();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
    }
}
