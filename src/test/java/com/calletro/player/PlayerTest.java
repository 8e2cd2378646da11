/*
 * Drives the video Player activity through the VideoAdsUtil and Player entry points under
 * Robolectric, with the account and video feed loaded from the TestServer by PlayerTesting. Each
 * launch records a started intent on the screen activity; openPlayer builds the Player from it,
 * and the tests inspect the ShadowVideoView for the URI, listeners and state. Prerolls are set by
 * writing vod_preroll into the account extensions, either one ad unit for every item or a map
 * keyed by item id. When a preroll applies, no player intent appears until the main looper runs.
 */
package com.calletro.player;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.calletro.model.APVodItem;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.calletro.player.PlayerTesting.loadAccount;
import static com.calletro.player.PlayerTesting.openPlayer;
import static com.calletro.player.PlayerTesting.started;
import static com.calletro.player.PlayerTesting.video;
import static com.calletro.player.PlayerTesting.videoEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PlayerTest {

    /**
     * Activity the player is launched from; a new FragmentActivity is set up before each test.
     */
    private Activity screen;

    @Before
    public void setUp() {
        // The account must be in AppData before any launch, since the preroll tests change its
        // extensions through AppData.getAPAccount.
        loadAccount();
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aVodItemStartsThePlayerWithTheStreamUrlLoadedFromTheServer() {
        // An APVodItem with only an id and a name has no stream URL yet; it is fetched from the
        // server, so the test waits until the video URI is set.
        VideoAdsUtil.launchPlayerActivity(screen, new APVodItem("40", "Episode 1", null));
        Player player = openPlayer(screen);
        ShadowVideoView video = video(player);
        TestServer.await(() -> video.getVideoURIString() != null);
        assertEquals(TestServer.url() + "/streams/ep1.mp4", video.getVideoURIString());
        assertEquals("40", player.getItemId());
    }

    @Test
    public void anAtomVideoEntryStartsThePlayerWithItsStreamUrl() {
        // An Atom entry's playable already carries its stream URL, so the video URI is set as soon
        // as the player is built, with no wait.
        VideoAdsUtil.launchPlayerActivity(screen, videoEntry(0).getPlayable());
        Player player = openPlayer(screen);
        assertEquals(TestServer.url() + "/streams/clip1.mp4", video(player).getVideoURIString());
        assertEquals("First clip", player.getPlayable().getPlayableName());
    }

    @Test
    public void aPrerollThatIsNotFilledGoesOnToPlayback() {
        // A string value applies the preroll to every item. The unfilled ad request is handled on
        // the main looper, so no player intent exists until the looper is idled, and then playback
        // goes ahead.
        AppData.getAPAccount().getExtensions().put("vod_preroll", "/1234/preroll");
        VideoAdsUtil.launchPlayerActivity(screen, videoEntry(0).getPlayable());
        assertNull("the player waits for the ad", started(screen));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TestServer.url() + "/streams/clip1.mp4", video(openPlayer(screen)).getVideoURIString());
    }

    @Test
    public void prerollsByItemIdHoldBackOnlyTheirOwnItem() {
        // With a map, only an item whose id is a key gets a preroll: entry 1 starts the player at
        // once, while entry 0, whose id is video-1, is held back.
        Map<String, Object> byItem = new HashMap<>();
        byItem.put("video-1", "/1234/preroll");
        AppData.getAPAccount().getExtensions().put("vod_preroll", byItem);
        VideoAdsUtil.launchPlayerActivity(screen, videoEntry(1).getPlayable());
        assertEquals(Player.class.getName(), started(screen).getComponent().getClassName());
        VideoAdsUtil.launchPlayerActivity(screen, videoEntry(0).getPlayable());
        assertNull("the player waits for the ad", started(screen));
    }

    @Test
    public void aStreamThatFailsToPlayShowsAnErrorAndClosesThePlayer() {
        VideoAdsUtil.launchPlayerActivity(screen, videoEntry(0).getPlayable());
        Player player = openPlayer(screen);
        // The error listener is called directly with what 1 and extra -1004, Android's unknown
        // error with an I/O cause; the player must show the toast and finish.
        video(player).getOnErrorListener().onError(null, 1, -1004);
        assertTrue(player.isFinishing());
        assertEquals("Error playing the video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anItemTheServerDoesNotKnowShowsAnErrorAndClosesThePlayer() {
        // Id 404 has no document on the server, so the stream lookup fails and the player finishes
        // without ever setting a video URI.
        VideoAdsUtil.launchPlayerActivity(screen, new APVodItem("404", "Gone", null));
        Player player = openPlayer(screen);
        TestServer.await(player::isFinishing);
        assertEquals("Error playing the video", ShadowToast.getTextOfLatestToast());
        assertNull(video(player).getVideoURIString());
    }

    @Test
    public void aPlaylistPlaysEachItemInTurnAndThenReturnsOk() {
        Playable first = videoEntry(0).getPlayable();
        Playable second = videoEntry(1).getPlayable();
        Player.startPlayerActivity(screen, new Playable[]{first, second}, 7);
        Player player = openPlayer(screen);
        ShadowVideoView video = video(player);
        // Each completion advances the playlist: the first loads the second playable's URL, and
        // the second, with nothing left, finishes the player with RESULT_OK.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(second.getContentVideoURL(), video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void aSegmentStartsAtItsStartAndEndsAtItsEnd() {
        // The item is built from JSON with its stream URL in place, so no server lookup is needed;
        // the segment runs from 2000 ms to 5000 ms.
        APVodItem item = SerializationUtils.fromJson("{\"id\":\"40\",\"stream_url\":\"http://127.0.0.1/ep1.mp4\"}", APVodItem.class);
        VideoAdsUtil.startPlayerSegment(screen, item, 7, 2000, 5000);
        Player player = openPlayer(screen);
        ShadowVideoView video = video(player);
        // Firing onPrepared is what starts the segment: the player seeks to 2000 and starts the
        // video.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(2000, player.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The end is checked on the main looper; one second of running with the position short of
        // 5000 must leave the player open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(player.isFinishing());
        // Seeking the real VideoView to the segment end and running the looper again lets the next
        // check see the end, pause the video and finish.
        PlayerTesting.videoView(player.getWindow().getDecorView()).seekTo(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isFinishing());
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }
}
