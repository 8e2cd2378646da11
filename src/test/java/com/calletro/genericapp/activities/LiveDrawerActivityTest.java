/*
 * Checks the live drawer's content after the intro has run against the test server. With the
 * default channel order the drawer lists one live program now and nothing next. When the channel
 * order category empties between the intro and the drawer, it shows its empty view. finishIntro
 * must run before the drawer is built, because the drawer depends on what the intro read. The
 * second test swaps the server's category JSON with TestServer.put and restores the saved body in
 * a finally block, so later tests see the original.
 */
package com.calletro.genericapp.activities;

import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.loader.image.ImageLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LiveDrawerActivityTest {

    /**
     * Server path of channel order category 10, which the intro reads and the second test
     * rewrites.
     */
    private static final String CHANNELS_ORDER = "/v12/accounts/100/broadcasters/1/categories/10.json";

    private static void finishIntro() {
        // Gives the Robolectric content resolver a fixed secure ANDROID_ID before the intro
        // starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        // Polls through TestServer.await until the intro activity is finishing.
        TestServer.await(intro::isFinishing); // after it has read the channel order category
    }

    @Test
    public void afterTheIntroTheDrawerShowsTheChannelsLiveProgramNow() {
        finishIntro(); // it finds one channel (50) in the channel order category

        LiveDrawerActivity drawer = Robolectric.buildActivity(LiveDrawerActivity.class).setup().get();
        // The drawer hides its progress view when loading is done, so waiting on that keeps the
        // lists from being read mid-load.
        TestServer.await(() -> drawer.findViewById(R.id.live_drawer_progress).getVisibility() == View.GONE);
        ListView now = drawer.findViewById(R.id.live_drawer_now_list);
        assertEquals(1, now.getAdapter().getCount()); // the live program on air; the next one is not live
        // The adapter's items are ImageLoader.ImageHolder objects, so the cast reads the program's
        // title.
        assertEquals("Morning News", ((ImageLoader.ImageHolder) now.getAdapter().getItem(0)).getTitle());
        assertEquals(0, ((ListView) drawer.findViewById(R.id.live_drawer_next_list)).getAdapter().getCount());
    }

    @Test
    public void aChannelOrderLeftWithNoChannelsShowsTheEmptyDrawer() throws Exception {
        // Saves the server's current body for the category so that the finally block can put it
        // back.
        String category = new String(new URL(TestServer.url() + CHANNELS_ORDER).openStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            // Two channels at start make the app multi-channel; by the time the drawer opens the order holds none.
            TestServer.put(CHANNELS_ORDER, "{\"category\": {\"id\": \"10\", \"name\": \"Channels\", \"ui_tag\": \"channels_order\", \"children\": ["
                    + "{\"id\": \"14\", \"name\": \"Demo Live\", \"ui_tag\": \"50\"}, {\"id\": \"15\", \"name\": \"Demo Two\", \"ui_tag\": \"51\"}]}}");
            finishIntro();
            // Empties the children only after the intro, so the drawer sees no channels while the
            // intro saw two.
            TestServer.put(CHANNELS_ORDER, "{\"category\": {\"id\": \"10\", \"name\": \"Channels\", \"ui_tag\": \"channels_order\", \"children\": []}}");

            LiveDrawerActivity drawer = Robolectric.buildActivity(LiveDrawerActivity.class).setup().get();
            TestServer.await(() -> drawer.findViewById(R.id.live_drawer_progress).getVisibility() == View.GONE);
            // The empty view is checked after progress is gone, so it reflects the finished load.
            assertEquals(View.VISIBLE, drawer.findViewById(R.id.live_drawer_empty).getVisibility());
        } finally {
            // Restores the original category even when an assertion fails, so other tests keep the
            // default data.
            TestServer.put(CHANNELS_ORDER, category);
        }
    }
}
