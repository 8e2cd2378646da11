/*
 * Tests CastManager and the player's cast path with a loaded account whose extensions carry a
 * chromecast_app_id. Play services is simulated by adding its package to the shadow package
 * manager, and its presence decides whether CastManager reports a receiver app id. With services
 * installed, the cast button starts hidden and is shown after a cast state change. A player
 * started without a cast session plays the stream on the device.
 */
package com.calletro.google.cast;

import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.MediaRouteButton;
import android.view.View;

import com.calletro.player.Player;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.calletro.player.PlayerTesting.loadAccount;
import static com.calletro.player.PlayerTesting.openPlayer;
import static com.calletro.player.PlayerTesting.video;
import static com.calletro.player.PlayerTesting.videoEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CastManagerTest {

    private FragmentActivity screen;

    @Before
    public void setUp() {
        // The app id goes into the account's extensions before each test; getReceiverAppId returns
        // it only in the tests that install Play services.
        loadAccount().getExtensions().put("chromecast_app_id", "A1B2C3D4");
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void installPlayServices() {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // Only the package name is set; registering com.google.android.gms with the shadow package
        // manager is all these checks need.
        shadowOf(screen.getPackageManager()).installPackage(services);
    }

    @Test
    public void theCastButtonIsSetUpHiddenAndShownOnceADeviceIsAround() throws Exception {
        installPlayServices();
        assertEquals("A1B2C3D4", CastManager.getReceiverAppId());
        CastManager castManager = new CastManager(screen, screen.getLifecycle());
        MediaRouteButton button = new MediaRouteButton(screen);
        castManager.initCastButton(button);
        // Right after initCastButton, before any cast state is reported, the button must be GONE.
        assertEquals("no cast device", View.GONE, button.getVisibility());

        castManager.onCastStateChanged(2); // a device is around, not connected
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void withoutPlayServicesThereIsNoReceiver() {
        assertNull(CastManager.getReceiverAppId());
    }

    @Test
    public void withoutACastSessionThePlayerPlaysOnTheDevice() {
        installPlayServices();
        Player.startPlayerActivity(screen, videoEntry(0).getPlayable(), 7);
        Player player = openPlayer(screen);
        assertFalse(player.isFinishing());
        // The video view plays the clip from the test server's url, so playback stayed on the
        // device.
        assertEquals(TestServer.url() + "/streams/clip1.mp4", video(player).getVideoURIString());
    }
}
