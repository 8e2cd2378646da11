package com.calletro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.calletro.testing.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class APRaterTest {

    /** As the main activity does on each start: counts the launch and asks once it is due. */
    private static AlertDialog launch() {
        ShadowAlertDialog.reset();
        new APRater(Robolectric.buildActivity(Activity.class).setup().get()).appLaunched(true);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Moves the first counted launch the prompt's days back, as if they had passed. */
    private static void daysPass() {
        long first = Long.parseLong(PreferenceUtil.getInstance().getStringPref("apRater_first_launch", "0"));
        PreferenceUtil.getInstance().setStringPref("apRater_first_launch", String.valueOf(first - Duration.ofDays(APRater.DAYS_UNTIL_PROMPT).toMillis()));
    }

    @Test
    public void asksAfterEnoughLaunchesAndDaysAndRemembersANo() {
        for (int i = 1; i < APRater.LAUNCHES_UNTIL_PROMPT; i++) {
            assertNull(launch());
        }
        assertNull(launch()); // enough launches, but not yet enough days since the first
        daysPass();
        AlertDialog ask = launch();
        assertTrue(ask.isShowing());

        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // "later" starts the count again
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(launch());
        for (int i = 2; i < APRater.LAUNCHES_UNTIL_PROMPT; i++) {
            launch();
        }
        daysPass();
        ask = launch();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "no": never asked again
        shadowOf(Looper.getMainLooper()).idle();
        daysPass();
        for (int i = 0; i < APRater.LAUNCHES_UNTIL_PROMPT; i++) {
            assertNull(launch());
        }
    }
}
