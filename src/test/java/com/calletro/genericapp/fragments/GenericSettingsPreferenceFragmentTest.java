/*
 * Tests the settings screen's rows. Each row opens a details screen in a
 * GenericSetFragmentActivity, and the tests check the about version, the contact mail intent and
 * the sign-in switches of the two social rows. openDetails hosts the settings fragment in a plain
 * FragmentActivity, clicks a row, takes the intent that row started and builds the details
 * activity from it. The AppData properties and the account a test needs are set before openDetails
 * is called, ahead of the details screen being built.
 */
package com.calletro.genericapp.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericSetFragmentActivity;
import com.calletro.model.APAccount;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GenericSettingsPreferenceFragmentTest {

    /** Opens the settings, clicks a row and shows the details screen it starts. */
    private GenericSetFragmentActivity openDetails(int row) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GenericSettingsPreferenceFragment settings = new GenericSettingsPreferenceFragment();
        // commitNow attaches the fragment synchronously, so getView returns its view on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        settings.getView().findViewById(row).performClick();
        // The row click starts an activity rather than changing this screen; Robolectric records
        // the intent, and the details screen is then built from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        GenericSetFragmentActivity details = Robolectric.buildActivity(GenericSetFragmentActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup, so the details views are
        // filled before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return details;
    }

    @Test
    public void aboutShowsTheAppVersion() {
        assertEquals("1.0", ((TextView) openDetails(R.id.settings_about).findViewById(R.id.tvVersionLabel)).getText().toString());
    }

    @Test
    public void contactUsOpensAMailToSupport() {
        GenericSetFragmentActivity details = openDetails(R.id.settings_contact_us);
        details.findViewById(R.id.llSendFeedBackContainer).performClick();
        // The feedback click starts a chooser, whose EXTRA_INTENT carries the actual mail intent;
        // the assertions check that inner intent, not the chooser.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void withAFacebookAppIdTheFacebookRowOpensItsLoginSwitchOff() {
        // With an app id set, the row's switch is visible, and the switch is unchecked because no
        // one is signed in yet.
        AppData.setProperty("facebookAppId", "123");
        CompoundButton login = openDetails(R.id.settings_facebook).findViewById(R.id.settings_switch_button);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertFalse(login.isChecked());
    }

    @Test
    public void theTwitterAndFacebookSwitchesSignInAndShowTheUser() {
        // The account and the three properties are set once before the loop, so both rows open
        // with what their sign-in needs.
        AppData.getInstance().setAccount(SerializationUtils.fromJson("{\"id\":\"100\",\"twitter_consumer_key\":\"key\"}", APAccount.class));
        AppData.setProperty("twitterKey", "key");
        AppData.setProperty("twitterSecret", "secret");
        AppData.setProperty("facebookAppId", "123");
        // Each pair holds the settings row to click and the text view where that row's screen
        // shows the signed-in user's name; both rows go through the same steps.
        int[][] rows = {{R.id.settings_twitter, R.id.tvTwitterUserName}, {R.id.settings_facebook, R.id.tvFacebookUserName}};
        for (int[] row : rows) {
            GenericSetFragmentActivity details = openDetails(row[0]);
            CompoundButton login = details.findViewById(R.id.settings_switch_button);
            // Checking the switch starts the sign-in. The name arrives later, hence the wait, and
            // the switch must still be on afterwards.
            login.setChecked(true);
            TextView name = details.findViewById(row[1]);
            TestServer.await(() -> "Dana Viewer".equals(name.getText().toString()));
            assertTrue(login.isChecked());
        }
    }
}
