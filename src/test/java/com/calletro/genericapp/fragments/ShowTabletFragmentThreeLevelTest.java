/*
 * Starts the app through the intro into the main activity on a large landscape screen, sets the
 * showTabletFlavor property to 3, and opens show 60 as a menu item of type SHOW would. It waits
 * until content_frame holds a ShowTabletFragmentThreeLevel and the item text has loaded, then
 * checks that the tab and inner tab titles appear among the screen's texts.
 */
package com.calletro.genericapp.fragments;

import android.provider.Settings;
import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.model.APCategory;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.calletro.genericapp.activities.GenericIntroActivityTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a tablet the show screen with a three-level flavor: the show's children as tabs, theirs as inner tabs, then items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, qualifiers = "sw720dp-land")
public class ShowTabletFragmentThreeLevelTest {

    @Test
    public void tabletShowScreenShowsItsLevels() {
        // A fixed device id is stored before the intro runs, as in the other tests that start from
        // the intro.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(intro::isFinishing);
        GenericMainFragmentActivity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        View content = main.findViewById(R.id.content_frame);

        // The property is set before addShowFragment, the step whose resulting fragment class the
        // wait below checks.
        AppData.setProperty("showTabletFlavor", "3");
        main.addShowFragment(new Gson().fromJson("{\"id\":\"60\",\"name\":\"Demo Series\"}", APCategory.class)); // a menu item of type SHOW
        // Both conditions are needed: the fragment class shows flavor 3 took effect, and Chapter 1
        // shows the deepest level's items have arrived from the server.
        TestServer.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ShowTabletFragmentThreeLevel
                && texts(content, new ArrayList<>()).contains("Chapter 1"));
        List<String> texts = texts(content, new ArrayList<>());
        // Show 60 -> tab Season 1 (61) -> inner tab Week 1 (62) -> its item.
        assertTrue(texts.toString(), texts.stream().anyMatch("Season 1"::equalsIgnoreCase) && texts.stream().anyMatch("Week 1"::equalsIgnoreCase));
    }
}
