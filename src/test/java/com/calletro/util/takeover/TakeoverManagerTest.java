/*
 * Drives the takeover flow: TakeoverManager keeps a static WebView, takeOverListener, that loads a
 * listener page, and an event passed to that page's ClientInterface JavaScript bridge makes the
 * manager start TakeoverEventActivity with the event's link as the takeover_url extra. The first
 * test reaches that state from app start through the intro and main screens; the second launches
 * the listener directly on a bare activity and shows that, while the sync button is inactive, the
 * start is held back until setIsSyncButtonActive(true). Both idle the main looper so queued work
 * runs before assertions, and destroying the main screen leaves the static listener null.
 */
package com.calletro.util.takeover;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calletro.activities.TakeoverEventActivity;
import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.javascript.JSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URL;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TakeoverManagerTest {

    /** From the start: the main screen loads the listener page (custom_takeover_listener), whose event opens at once. */
    @Test
    public void theMainScreensListenerPageOpensATakeoverWithoutAnInterstitialFirst() throws Exception {
        // Gives the emulated device a fixed ANDROID_ID before the intro screen starts; the other
        // start-up tests set the same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        // Blocks until the intro screen finishes; the intent it started is then handed to the main
        // screen.
        TestServer.await(intro::isFinishing);
        ActivityController<GenericMainFragmentActivity> main = Robolectric.buildActivity(GenericMainFragmentActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup();
        // Setting up the main screen is what launches the listener page; the assertion pins its
        // URL to the server's listener.html.
        assertEquals(TestServer.url() + "/takeover/listener.html", shadowOf(TakeoverManager.takeOverListener).getLastLoadedUrl());
        // No JS runs here: the test hands over the event the page reads from the server.
        String event = new String(new URL(TestServer.url() + "/takeover/event.json").openStream().readAllBytes(), UTF_8);
        ((JSInterface) shadowOf(TakeoverManager.takeOverListener).getJavascriptInterface("ClientInterface")).sendTakeoverEvent(event);
        // Runs work queued on the main looper so the activity start triggered by the event is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TakeoverEventActivity.class.getName(), intent.getComponent().getClassName());
        // The takeover screen receives the link URL carried in the event, here show.html.
        assertEquals(TestServer.url() + "/takeover/show.html", intent.getStringExtra("takeover_url"));
        // Destroying the main screen must release the static listener WebView; a leftover one
        // would carry into later tests.
        main.pause().stop().destroy();
        assertNull(TakeoverManager.takeOverListener);
    }

    @Test
    public void anEventFromTheListenerPageWaitsForTheSyncButtonThenOpensItsScreenWhichCloses() {
        // A plain FragmentActivity hosts the listener here, skipping the app start-up of the first
        // test.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TakeoverManager.setIsSyncButtonActive(false); // while an interstitial shows
        TakeoverManager.launchTakeoverListener(activity, TestServer.url() + "/takeover/listener.html");
        JSInterface page = (JSInterface) shadowOf(TakeoverManager.takeOverListener).getJavascriptInterface("ClientInterface");
        String show = TestServer.url() + "/takeover/show.html";
        // The event JSON names the link URL and title and sets interrupt_video; only the URL is
        // checked afterward.
        page.sendTakeoverEvent("{\"link\":{\"url\":\"" + show + "\",\"name\":\"Show time\"},\"interrupt_video\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        // With the sync button inactive, no activity has been started even after the looper
        // drained.
        assertNull(shadowOf(activity).getNextStartedActivity());

        TakeoverManager.setIsSyncButtonActive(true);
        // Turning the sync button on releases the held event at once: the start is recorded
        // without another idle.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakeoverEventActivity.class.getName(), intent.getComponent().getClassName());
        TakeoverEventActivity screen = Robolectric.buildActivity(TakeoverEventActivity.class, intent).setup().get();
        // The takeover screen's WebView is found by walking the decor view tree rather than by id.
        WebView view = findWebView(screen.getWindow().getDecorView());
        assertEquals(show, shadowOf(view).getLastLoadedUrl());
        JSInterface screenPage = (JSInterface) shadowOf(view).getJavascriptInterface("ClientInterface");
        // close() is the page's bridge call for dismissing the screen; once the looper runs, the
        // activity is finishing.
        screenPage.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView met, checking a view before its children
     * in index order; returns null when the tree holds none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
