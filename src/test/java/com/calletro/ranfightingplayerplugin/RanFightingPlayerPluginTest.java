/*
 * Checks that the player plugin adds authorization query parameters from a playable's custom
 * configuration to the stream URL it plays fullscreen. play creates a player through
 * PlayersManager for a feed entry and adds a custom configuration only when a token is given. It
 * then plays fullscreen and reads the URL from the VideoView of the player that opens.
 */
package com.calletro.ranfightingplayerplugin;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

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

import java.util.HashMap;
import java.util.Map;

import static com.calletro.player.PlayerTesting.loadAccount;
import static com.calletro.player.PlayerTesting.openPlayer;
import static com.calletro.player.PlayerTesting.video;
import static com.calletro.player.PlayerTesting.videoEntry;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RanFightingPlayerPluginTest {

    /**
     * Host activity, rebuilt before every test, after loadAccount has run.
     */
    private Activity screen;

    @Before
    public void setUp() {
        loadAccount();
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Plays the feed's entry fullscreen through the configured player plugin; returns the URL the player plays. */
    private Uri play(int entry, String token, String expiresAt) {
        PlayerContract player = PlayersManager.getInstance().createPlayer(videoEntry(entry).getPlayable(), screen);
        PlayableConfiguration.Builder builder = new PlayableConfiguration.Builder();
        // Without a token no custom configuration is set, so the plugin has nothing to add.
        if (token != null) {
            Map<String, Object> custom = new HashMap<>();
            custom.put("player_token", token);
            custom.put("expires_at", expiresAt);
            builder.setCustomConfiguration(custom);
        }
        player.playInFullscreen(builder.build(), 7, screen);
        // The returned Uri is what the opened fullscreen player's VideoView received.
        return Uri.parse(video(openPlayer(screen)).getVideoURIString());
    }

    @Test
    public void thePlayerPluginAddsTheAuthorizationParametersOfTheConfiguration() {
        Uri url = play(0, "abc+1/2=", "2026-12-18T10:00:00Z");
        // With the query cleared, what is left must be the entry's plain stream URL.
        assertEquals(TestServer.url() + "/streams/clip1.mp4", url.buildUpon().clearQuery().toString());
        // The token keeps its +, / and = once Uri decodes the query, so these characters must
        // travel encoded in the URL.
        assertEquals("abc+1/2=", url.getQueryParameter("authorization_token"));
        // The value passes through as given; the plugin does not compare it with the current time.
        assertEquals("2026-12-18T10:00:00Z", url.getQueryParameter("expires_at"));
    }

    @Test
    public void expiredAuthorizationParametersAreReplacedNotRepeated() {
        // Entry 1 is the feed item whose older authorization parameters must be replaced; each
        // name must appear exactly once.
        Uri url = play(1, "new", "2026-12-18T10:00:00Z");
        assertEquals(singletonList("new"), url.getQueryParameters("authorization_token"));
        assertEquals(singletonList("2026-12-18T10:00:00Z"), url.getQueryParameters("expires_at"));
    }

    @Test
    public void withoutATokenTheStreamUrlIsLeftAsItIs() {
        // With no token the played URL equals the stream URL exactly, with no query added.
        assertEquals(TestServer.url() + "/streams/clip1.mp4", play(0, null, null).toString());
    }
}
