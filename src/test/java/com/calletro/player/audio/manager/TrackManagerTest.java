/*
 * Runs the audio TrackManager the way the application starts it, with the intents it sends to
 * MediaService delivered by hand and playback through Robolectric's ShadowMediaPlayer. setUp
 * records every shadow player created and every local broadcast about the playlist, item state and
 * progress. stream registers media info or an IOException for a URL according to a HEAD request to
 * the TestServer. run drains the started-service queue into one MediaService controller, idling
 * the main looper between intents, so after each TrackManager call the test sees the state it
 * settled in.
 */
package com.calletro.player.audio.manager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calletro.R;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.services.MediaService;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.calletro.player.audio.data.MediaItem.State.ENDED;
import static com.calletro.player.audio.data.MediaItem.State.ERROR;
import static com.calletro.player.audio.data.MediaItem.State.LOADING;
import static com.calletro.player.audio.data.MediaItem.State.PAUSED;
import static com.calletro.player.audio.data.MediaItem.State.PLAYING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TrackManager as the Application starts it, playing through MediaService and Android's MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TrackManagerTest.AudioApplication.class)
public class TrackManagerTest {

    /** As GenericApplication (not in the build yet) starts audio: it inits TrackManager and gives a root intent. */
    public static class AudioApplication extends TestApplication {
        @Override
        public void onCreate() {
            super.onCreate();
            // Called after the base onCreate, so getSharedInstance in setUp returns the manager
            // this app created.
            TrackManager.init();
        }

        @Override
        public Intent getRootActivityIntent() {
            return new Intent(Intent.ACTION_MAIN).setPackage(getPackageName());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is the action name, plus a space and the item's state when the broadcast carries
     * an item, for example the state-changed action followed by ERROR.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every shadow player created during the test, in order; player() reads the newest, which
     * after a failed stream is the one tried last.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Built from the first intent and reused, so every later intent reaches the same service
     * instance.
     */
    private ServiceController<MediaService> service;
    private TrackManager tracks;

    @Before
    public void setUp() {
        // The manifest's provider gives Picasso its context on a device; Robolectric installs none by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        tracks = TrackManager.getSharedInstance();
        // The listener runs for each MediaPlayer the code creates, so each one is recorded before
        // it is used.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Calls in a wrong state fail as on a device.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        IntentFilter filter = new IntentFilter(TrackManager.Events.PLAYLIST_UPDATED);
        filter.addAction(TrackManager.Events.MEDIA_ITEM_STATE_CHANGED);
        filter.addAction(TrackManager.Events.MEDIA_ITEM_PROGRESS_UPDATED);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Some broadcasts carry no item; PLAYLIST_UPDATED is then recorded as the bare
                // action.
                MediaItem item = intent.getParcelableExtra(TrackManager.Keys.MEDIA_ITEM);
                events.add(intent.getAction() + (item != null ? " " + item.state : ""));
            }
        }, filter);
    }

    /** The player opens what the server has and fails on what it has not, as on a device. */
    private String stream(String path) throws IOException {
        String url = TestServer.url() + path;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // HEAD asks only for the status. A 200 registers 60000 ms of media with no preparation
        // delay; any other code makes the shadow player throw an IOException when given that data
        // source.
        connection.setRequestMethod("HEAD");
        // The key must equal the DataSource the player is later given for the same URI, or the
        // registered info is not found.
        DataSource source = DataSource.toDataSource(app, Uri.parse(url));
        if (connection.getResponseCode() == 200) {
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        } else {
            ShadowMediaPlayer.addException(source, new IOException("HTTP " + connection.getResponseCode()));
        }
        return url;
    }

    private static MediaItem item(String url, boolean live) {
        // The last argument marks the item live, which the notification tests show removes rewind
        // and fast-forward; the other strings are passed as shown.
        return new MediaItem("Morning show", "17-12-2026", "Podcasts", "Episode 1", url, null, true, live);
    }

    /** Hands the intents the app started to MediaService, as the system would, and runs the main looper. */
    private MediaService run() {
        // Idling first lets work TrackManager posted on the main looper start its service intents
        // before the queue is read.
        shadowOf(getMainLooper()).idle();
        // Intents are taken until none remain, idling after each so that intents started while
        // handling one are delivered too.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; shadowOf(getMainLooper()).idle()) {
            assertEquals(MediaService.class.getName(), intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(MediaService.class, intent).create();
            }
            // withIntent attaches each intent in turn to the controller built from the first;
            // start id 1 is passed for every command.
            service.withIntent(intent).startCommand(0, 1);
        }
        return service.get();
    }

    private ShadowMediaPlayer player() {
        // Throws IndexOutOfBoundsException if no player has been created.
        return players.get(players.size() - 1);
    }

    @Test
    public void addedTrackStartsServiceAndPlays() throws IOException {
        MediaItem item = item(stream("/audio/stream.mp3"), false);
        tracks.addTrack(item);
        run();

        assertEquals(PLAYING, item.state);
        assertSame(item, tracks.getCurrentMediaItem());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void plsPlaysNextStreamWhenFirstFails() throws IOException {
        String gone = stream("/audio/gone.mp3");
        // Both stream URLs are registered before the .pls is added; the server's live.pls lists
        // the failing one first, and the player tries them in order.
        String good = stream("/audio/stream.mp3");
        MediaItem item = item(TestServer.url() + "/audio/live.pls", false);
        tracks.addTrack(item);
        // The .pls is fetched and parsed asynchronously, so the test waits for internalStreamUrls
        // before checking its order and delivering service intents.
        TestServer.await(() -> item.internalStreamUrls != null);
        assertEquals(Arrays.asList(gone, good), item.internalStreamUrls);
        run();

        assertEquals(PLAYING, item.state);
        assertEquals(good, item.getMediaUrl());
        // The newest player holds the second URL, so the failed first stream was left and the next
        // one was set on a player.
        assertEquals(DataSource.toDataSource(app, Uri.parse(good)), player().getDataSource());
    }

    @Test
    public void plsWithNoWorkingStreamEndsInError() throws IOException {
        stream("/audio/gone.mp3");
        stream("/audio/gone2.mp3");
        MediaItem item = item(TestServer.url() + "/audio/dead.pls", false);
        tracks.addTrack(item);
        TestServer.await(() -> item.internalStreamUrls != null);
        run();

        assertEquals(ERROR, item.state);
        // Index 1 is the last of the two entries: both streams were tried and neither played.
        assertEquals(1, item.internalStreamIndex);
        // The broadcast carries the item; it is let go after.
        assertNull(tracks.getCurrentMediaItem());
        assertEquals(TrackManager.Events.MEDIA_ITEM_STATE_CHANGED + " " + ERROR, events.get(events.size() - 1));
    }

    @Test
    public void plsTheServerDoesNotHaveEndsInError() {
        // A 404 on the playlist ends in ERROR before any service intent is run, so the test waits
        // only for the state to leave LOADING.
        MediaItem item = item(TestServer.url() + "/audio/missing.pls", false); // answered 404
        tracks.addTrack(item);
        TestServer.await(() -> item.state != LOADING);

        assertEquals(ERROR, item.state);
        assertNull(tracks.getCurrentMediaItem());
        // The state broadcast is delivered on the main looper, so it is idled before the last
        // event is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(TrackManager.Events.MEDIA_ITEM_STATE_CHANGED + " " + ERROR, events.get(events.size() - 1));
    }

    @Test
    public void pauseSeekPreviousAndNext() throws IOException {
        MediaItem item = item(stream("/audio/stream.mp3"), false);
        tracks.addTrack(item);
        run();

        // Each control only sends an intent to MediaService, so run is needed after every call
        // before the item's state changes.
        tracks.togglePlay();
        run();
        assertEquals(PAUSED, item.state);
        tracks.togglePlay();
        run();
        assertEquals(PLAYING, item.state);

        // startSeeking then endSeeking(20000) seeks to 20000 ms and playback resumes from that raw
        // position.
        tracks.startSeeking();
        tracks.endSeeking(20000);
        run();
        assertEquals(PLAYING, item.state);
        assertEquals(20000, player().getCurrentPositionRaw());

        // The app's playlist holds the one current item: there is nothing before it, and after it playback ends.
        tracks.playPrevious();
        run();
        assertEquals(PLAYING, item.state);
        tracks.playNext();
        // Next past the only item ends it, clears the current item and makes the service stop
        // itself; run returns that service.
        MediaService stopped = run();
        assertEquals(ENDED, item.state);
        assertNull(tracks.getCurrentMediaItem());
        assertTrue(shadowOf(stopped).isStoppedBySelf());
        // The ended play is reported.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsAgentUtil").stream().anyMatch(log -> log.msg.contains("Play Audio Episode")
                && log.msg.contains("Episode title=Morning show") && log.msg.contains("Duration=01:00")));
    }

    /** A track added again while it plays is ignored until resetTrack; it then starts at the given position. */
    @Test
    public void onlyIdleTrackIsAdded() throws IOException {
        MediaItem item = item(stream("/audio/stream.mp3"), false);
        tracks.addTrack(item);
        run();
        // The item is already playing, so this add starts no service; peekNextStartedService
        // checks that without taking anything from the queue.
        tracks.addTrack(item, 15000);
        assertNull(shadowOf(app).peekNextStartedService());

        // resetTrack puts the item back into a state where it can be added again, and the 15000 ms
        // start position then reaches the player.
        tracks.resetTrack(item);
        tracks.addTrack(item, 15000);
        run();
        assertEquals(PLAYING, item.state);
        assertEquals(15000, player().getCurrentPositionRaw());
    }

    @Test
    public void stateAndProgressAreBroadcast() throws IOException {
        MediaItem item = item(stream("/audio/stream.mp3"), false);
        tracks.addTrack(item);
        run();
        // 2500 ms of looper time lets progress updates fire while playing, which is why the
        // position must reach at least 2000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));

        // Only the first three events have a fixed order; later ones are checked by presence and
        // by the last entry.
        assertEquals(Arrays.asList(TrackManager.Events.PLAYLIST_UPDATED,
                TrackManager.Events.MEDIA_ITEM_STATE_CHANGED + " " + LOADING,
                TrackManager.Events.MEDIA_ITEM_PROGRESS_UPDATED + " " + LOADING), events.subList(0, 3));
        assertTrue(events.contains(TrackManager.Events.MEDIA_ITEM_STATE_CHANGED + " " + PLAYING));
        assertEquals(TrackManager.Events.MEDIA_ITEM_PROGRESS_UPDATED + " " + PLAYING, events.get(events.size() - 1));
        assertEquals(60000, tracks.getCurrentMediaItemProgress().getDuration());
        assertTrue(tracks.getCurrentMediaItemProgress().getPosition() >= 2000);
    }

    private View postedNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The audio notification is looked up under id 1564, and its big content view is applied
        // into a throwaway FrameLayout so its buttons can be found and clicked.
        Notification notification = shadowOf(manager).getNotification(1564);
        assertNotNull(notification);
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    /** Fast-forward and rewind move 30 s, rewind stops at 0, and fast-forward goes to the end when less than 35 s remain. */
    @Test
    public void notificationIsPostedWithRewindAndFastForward() throws IOException {
        MediaItem item = item(stream("/audio/stream.mp3"), false);
        tracks.addTrack(item);
        MediaService mediaService = run();
        Notification foreground = shadowOf(mediaService).getLastForegroundNotification();
        assertTrue(shadowOf(foreground.contentIntent).getSavedIntent().getData().toString()
                .startsWith("calletro://audioPlayer?title=Morning%20show&"));

        View view = postedNotification();
        assertEquals("Morning show", ((TextView) view.findViewById(R.id.playlistcore_big_notification_title)).getText().toString());
        View rewind = view.findViewById(R.id.playlistcore_big_notification_rewind);
        View forward = view.findViewById(R.id.playlistcore_big_notification_fast_forward);
        assertEquals(View.VISIBLE, rewind.getVisibility());
        assertEquals(View.VISIBLE, forward.getVisibility());

        // Traced with 60000 ms of media: forward from 0 goes to 30000 and rewind from 30000 to 0.
        // Forward again reaches 30000, leaving 30000, less than 35000, so the next forward jumps
        // to the end and the item ends.
        forward.performClick();
        run();
        assertEquals(30000, player().getCurrentPositionRaw());
        rewind.performClick();
        run();
        assertEquals(0, player().getCurrentPositionRaw());
        forward.performClick();
        run();
        forward.performClick();
        run();
        assertEquals(ENDED, item.state);
    }

    @Test
    public void liveTrackNotificationHasNoRewindOrFastForward() throws IOException {
        // The same stream as the other notification test, but with the live flag set, so both skip
        // buttons must be GONE.
        tracks.addTrack(item(stream("/audio/stream.mp3"), true));
        run();

        View view = postedNotification();
        assertEquals(View.GONE, view.findViewById(R.id.playlistcore_big_notification_rewind).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.playlistcore_big_notification_fast_forward).getVisibility());
    }
}
