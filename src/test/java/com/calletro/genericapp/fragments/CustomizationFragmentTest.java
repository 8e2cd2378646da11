/*
 * Walks the app from the intro into the main activity, opens the customization screen, stars one
 * of the listed shows, then opens the favourites screen. The assertions tie the star tap to the
 * ids FavoritesClientUtil holds, and then to the titles the favourites screen lists, so the two
 * fragment steps must run in this order.
 */
package com.calletro.genericapp.fragments;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.FavoritesClientUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.calletro.genericapp.activities.GenericIntroActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customization screen's stars (the content category's shows) fill the favourites screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CustomizationFragmentTest {

    @Test
    public void aStarredShowIsListedOnTheFavouritesScreen() {
        // A fixed device id is stored before the intro starts, so each run of the intro sees the
        // same device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        // The intro is done once it is finishing, and the intent it started is the one the main
        // activity is built from below.
        TestServer.await(intro::isFinishing);
        GenericMainFragmentActivity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        View content = main.findViewById(R.id.content_frame);

        main.addCustomizationFragment(); // as a menu item of type CUSTOMIZATION does
        // The list is filled asynchronously, so the wait covers both the list view appearing and
        // its two shows arriving.
        TestServer.await(() -> main.findViewById(R.id.lvCustomization) != null && ((ListView) main.findViewById(R.id.lvCustomization)).getCount() == 2);
        ListView shows = main.findViewById(R.id.lvCustomization);
        // The list is measured and laid out by hand so its rows exist as child views; without
        // this, getChildAt(1) would find no row.
        shows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        shows.layout(0, 0, 480, 800);
        assertEquals("[News, Demo Show]", texts(shows, new ArrayList<>()).toString());
        ((ViewGroup) shows.getChildAt(1)).findViewById(R.id.customization_item_star).performClick();
        // Row 1 is Demo Show, which is id 13 in this data; News, id 12, stays unstarred.
        assertTrue(FavoritesClientUtil.isInFavorites("13"));
        assertFalse(FavoritesClientUtil.isInFavorites("12"));

        main.addFavoritesFragment(); // as a menu item of type FAVORITES does
        // Waiting for lvCustomization to be gone makes sure the customization screen has left
        // content_frame, so the texts read next come from the favourites screen alone.
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("Demo Show") && main.findViewById(R.id.lvCustomization) == null);
        assertFalse(texts(content, new ArrayList<>()).contains("News"));
    }
}
