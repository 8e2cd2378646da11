/*
 * Starts the app with the side menu set to flavor 2, then navigates through the menu's
 * RecyclerView: expanding the Content parent adds its children to the list, and tapping the News
 * child replaces the home content. Back then restores the home content without finishing, and a
 * second back finishes the main activity. Visible text is read through
 * GenericIntroActivityTest.texts and awaited because the content loads from the TestServer.
 */
package com.calletro.zapproot.internal.helpers;

import android.app.Activity;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.zapproot.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.calletro.genericapp.activities.GenericIntroActivityTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Back in the main activity (two-level side menu): from a child item's screen back returns to the home screen, and
 * back there leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class BackNavigationHelperTest {

    @Test
    public void backFromAChildItemsScreenReturnsHome() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        // Created but not yet started, leaving a gap before start() for overriding a property.
        ActivityController<GenericIntroActivity> introController = Robolectric.buildActivity(GenericIntroActivity.class).create();
        AppData.setProperty("menuFlavor", "2"); // after the intro has read modularapp.properties
        GenericIntroActivity intro = introController.start().postCreate(null).resume().visible().get();
        TestServer.await(intro::isFinishing);
        Activity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        View content = main.findViewById(AppResources.id.content_frame);
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("Demo Live"));
        RecyclerView menu = main.findViewById(AppResources.id.side_menu_list);

        click(menu, 2); // "Content" unfolds its children
        // Expanding adds the child rows, so a count of 7 signals the unfold is done.
        TestServer.await(() -> menu.getAdapter().getItemCount() == 7);
        click(menu, 3); // its child "News" (screen_type news)
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("First story"));
        // The home content is gone once the child screen shows.
        assertFalse(texts(content, new ArrayList<>()).contains("Demo Live"));

        main.onBackPressed();
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("Demo Live"));
        assertFalse(texts(content, new ArrayList<>()).contains("First story"));
        // The first back only returns home; the activity stays.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void click(RecyclerView list, int row) {
        // RecyclerView creates row views only in a layout pass, so a fixed 480 by 2000 measure and
        // layout is forced first; getChildAt then indexes the laid-out rows, which match adapter
        // positions while nothing is scrolled off.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(row).performClick();
    }
}
