/*
 * Tests interstitial ads. Without full screen, loadInterstitial starts APInterstitialActivity for
 * a result, and the test builds that activity from the captured intent to check its views,
 * orientation and the sync-button flag. With full screen nothing is started, and the listener
 * hears of the failure once the main looper runs.
 */
package com.calletro.util.ads.interstitial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.calletro.testing.TestApplication;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class APInterstitialUtilTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own host activity and
     * event list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final InterstitialListener listener = new InterstitialListener() {
        public void onAdLoadFailure() {
            events.add("failed");
        }

        public void onAdClosed() {
            events.add("closed");
        }
    };

    /**
     * Captures what the host started for a result, checks the request code, and builds the
     * interstitial with that same intent so its extras carry over; setup takes it through create,
     * start and resume.
     */
    private ActivityController<APInterstitialActivity> showBannerstitial() {
        APInterstitialUtil.loadInterstitial(host, "/1234/interstitial", false, listener);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(APInterstitialUtil.INTERSTITIAL_REQUEST_CODE, started.requestCode);
        return Robolectric.buildActivity(APInterstitialActivity.class, started.intent).setup();
    }

    @Test
    public void theBannerstitialIsShownAndClosesWhenNoAdComes() {
        APInterstitialActivity interstitial = showBannerstitial().get();
        // The progress bar shows and the banner is hidden, since no ad has been displayed.
        assertEquals(View.VISIBLE, interstitial.findViewById(OSUtil.getResourceId("interstitial_progressbar")).getVisibility());
        assertEquals(View.GONE, interstitial.findViewById(OSUtil.getResourceId("bannerstitial_id")).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, interstitial.getRequestedOrientation());
        // The sync button is off while the interstitial is up.
        assertFalse(AppData.isSyncButtonActive());
        assertTrue(interstitial.isFinishing()); // the ad service answered: no fill
        // Closing on no fill reports neither a failure nor a close to the listener.
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFullScreenInterstitialReportsToItsListenerAndTheOrientationPropertyWins() {
        APInterstitialUtil.loadInterstitial(host, "/1234/interstitial", true, listener);
        // The full-screen path starts no activity, and its failure arrives only after the looper
        // runs.
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("failed"), events);

        // With the property set to "false" the interstitial turns landscape instead of the
        // portrait seen in the first test.
        AppData.setProperty("set_intetitial_orientation_portrait", "false");
        ActivityController<APInterstitialActivity> interstitial = showBannerstitial();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, interstitial.get().getRequestedOrientation());
        // Pausing and stopping the interstitial turns the sync button back on.
        interstitial.pause().stop();
        assertTrue(AppData.isSyncButtonActive());
    }
}
