/*
 * Robolectric tests for the default player's inline mode and its switch to fullscreen. setUp gives
 * each test a fresh FragmentActivity whose only content view is one FrameLayout cell, and
 * playInline attaches a player to that cell and starts it. The assertions read the VideoView
 * inside the cell through its Robolectric shadow. The fullscreen test clicks the inline player's
 * own button, opens the Player that the click started and checks the position it resumes from.
 */
package com.calletro.player.defaultplayer;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.calletro.model.APVodItem;
import com.calletro.player.Player;
import com.calletro.player.defaultplayer.gmf.view.VideoCellView;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Collections;

import static com.calletro.player.PlayerTesting.loadAccount;
import static com.calletro.player.PlayerTesting.openPlayer;
import static com.calletro.player.PlayerTesting.video;
import static com.calletro.player.PlayerTesting.videoEntry;
import static com.calletro.player.PlayerTesting.videoView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DefaultPlayerWrapperTest {

    /**
     * Host activity, rebuilt before every test; players are created against it.
     */
    private Activity screen;
    /**
     * The only content view; inline players put their views here, and the assertions inspect its
     * first child.
     */
    private FrameLayout cell;

    @Before
    public void setUp() {
        loadAccount();
        // setup() takes the activity through create, start and resume, so the cell set below sits
        // in a live, visible activity.
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        cell = new FrameLayout(screen);
        screen.setContentView(cell);
    }

    /**
     * Attaches before playing, with a configuration whose only set value is the start time, and
     * returns the same player so a test can create and play it in one expression.
     */
    private PlayerContract playInline(PlayerContract player, int startTime) {
        player.attachInline(cell);
        PlayableConfiguration configuration = new PlayableConfiguration();
        configuration.setStartTime(startTime);
        player.playInline(configuration);
        return player;
    }

    @Test
    public void theInlinePlayerAttachesToACellAndPlays() {
        Playable entry = videoEntry(0).getPlayable();
        PlayerContract player = playInline(PlayersManager.getInstance().createPlayer(entry, screen), 0);
        // Attaching puts a VideoCellView in as the cell's first child.
        assertTrue(cell.getChildAt(0) instanceof VideoCellView);
        ShadowVideoView video = video(cell);
        assertEquals(entry.getContentVideoURL(), video.getVideoURIString());
        // START means start() reached the shadow VideoView, which does not report real playback.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(player.isPlayerPlaying());

        player.removeInline(cell);
        // Removing leaves no children at all behind in the cell.
        assertEquals(0, cell.getChildCount());
    }

    @Test
    public void aVodItemWithoutStreamIsLoadedFromTheServerBeforeItPlaysInline() {
        // The item's third argument is null, which the test name calls a missing stream, so no
        // VideoView can show up until the server replies; hence the await below instead of an
        // immediate check.
        playInline(PlayersManager.getInstance().createPlayer(new APVodItem("41", "Episode 2", null), screen), 0);
        TestServer.await(() -> videoView(cell) != null);
        // The URL comes from the test server's reply, not from the item.
        assertEquals(TestServer.url() + "/streams/ep2.mp4", video(cell).getVideoURIString());
    }

    @Test
    public void withInlineAutoPlayOffTheVideoLoadsButWaits() {
        // Built directly rather than through PlayersManager so the plugin parameters are set
        // before either init call.
        DefaultPlayerWrapper player = new DefaultPlayerWrapper();
        player.setPluginConfigurationParams(Collections.singletonMap("inline_auto_play", "false"));
        player.init(screen);
        Playable entry = videoEntry(0).getPlayable();
        player.init(entry, screen);
        playInline(player, 0);
        assertEquals(entry.getContentVideoURL(), video(cell).getVideoURIString());
        // The URI is set even though auto play is off, so loading and starting are separate steps.
        assertFalse(videoView(cell).isPlaying());
    }

    @Test
    public void fullscreenGoesOnFromTheInlinePositionAndPausesTheInlinePlayer() {
        // Starts inline at 4000, the same value the fullscreen player must report as its position
        // at the end.
        PlayerContract player = playInline(PlayersManager.getInstance().createPlayer(videoEntry(0).getPlayable(), screen), 4000);
        ArrayList<View> fullscreen = new ArrayList<>();
        // The fullscreen button is found by its content description "Fullscreen".
        cell.findViewsWithText(fullscreen, "Fullscreen", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        fullscreen.get(0).performClick();
        // The click alone does not pause the inline player; it pauses only once the fullscreen
        // player is open.
        assertTrue(player.isPlayerPlaying());

        Player fullscreenPlayer = openPlayer(screen);
        assertFalse("the fullscreen player pauses the inline one", player.isPlayerPlaying());
        // The prepared callback is fired by hand with a null player, and the position is read only
        // after it.
        video(fullscreenPlayer).getOnPreparedListener().onPrepared(null);
        assertEquals(4000, fullscreenPlayer.getCurrentPosition());
    }
}
