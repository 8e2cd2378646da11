/*
 * Tests the audio playback work. Launching must leave a scheduled job that targets the service.
 * Handling a work item with an audioUri extra must start the service's static player. The static
 * pause and isPlaying calls act on that same player. Robolectric's shadow player stands in for
 * real media, so each URL needs media info registered before use. The main looper is idled so that
 * preparation can complete before playing is checked.
 */
package com.calletro.services;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AudioPlayerServiceTest {

    /** launchService enqueues the work; the work plays the URI, and the static controls pause it. */
    @Test
    public void launchedWorkPlaysTheUri() {
        Application app = RuntimeEnvironment.getApplication();
        String url = TestServer.url() + "/audio/stream.mp3";
        // The shadow player knows only the data sources given media info here, with a 60000 ms
        // duration and no preparation delay; the URL itself is never fetched.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));

        AudioPlayerService.launchService(app, url);
        // The launch must leave a pending job with id 1002 whose component is the service class.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1002);
        assertEquals(AudioPlayerService.class.getName(), job.getService().getClassName());

        // Rather than running the scheduled job, the test creates the service and calls
        // onHandleWork itself, with the same audioUri extra.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        service.onHandleWork(new Intent(app, AudioPlayerService.class).putExtra("audioUri", url));
        // Preparation completes through the main looper, so it is idled before isPlaying is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(AudioPlayerService.isPlaying());

        // The controls are static, so the test needs no service reference to pause the player the
        // work started.
        AudioPlayerService.pausePlayer();
        assertFalse(AudioPlayerService.isPlaying());
    }

    @Test
    public void aSecondUriSentAfterThePausePlays() {
        Application app = RuntimeEnvironment.getApplication();
        String first = TestServer.url() + "/audio/first.mp3";
        String second = TestServer.url() + "/audio/second.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(60000, 0));

        // The service keeps its player in a static field named mediaPlayer, already set once the
        // service is created; reflection reaches it to switch its shadow to emulated state checks.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Calls in a wrong state fail as on a device.
        shadowOf((MediaPlayer) ReflectionHelpers.getStaticField(AudioPlayerService.class, "mediaPlayer"))
                .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        service.onHandleWork(new Intent(app, AudioPlayerService.class).putExtra("audioUri", first));
        shadowOf(getMainLooper()).idle();
        AudioPlayerService.pausePlayer();

        // The second URI arrives while the player is paused after the first; with state checks
        // emulated, this passes only if handling it makes no call the paused player rejects.
        service.onHandleWork(new Intent(app, AudioPlayerService.class).putExtra("audioUri", second));
        shadowOf(getMainLooper()).idle();
        assertTrue(AudioPlayerService.isPlaying());
    }
}
