/*
 * Runs the intro into the main activity and waits for the home cell Demo Live. It then taps side
 * menu rows 1 and 2 and checks that the content frame switches to each item's screen. Row 1 must
 * replace the home cells with the show screen's name and episodes, and row 2 must show the Content
 * category's children. The click helper lays the menu out itself so that its rows exist as child
 * views.
 */
package com.calletro.genericapp.utils;

import android.app.Activity;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.zapproot.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.calletro.genericapp.activities.GenericIntroActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Side-menu selections other than the first, in the running main activity, reach their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NavigationUtilsTest {

    @Test
    public void menuItemsReachTheirScreens() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(intro::isFinishing);
        Activity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        View content = main.findViewById(AppResources.id.content_frame);
        // The home content must be loaded before tapping, because the first check waits for Demo
        // Live to disappear.
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("Demo Live"));
        RecyclerView menu = main.findViewById(AppResources.id.side_menu_list);

        // "Demo Show" (screen_type show): the show screen with its episodes, the home cells gone.
        click(menu, 1);
        TestServer.await(() -> !texts(content, new ArrayList<>()).contains("Demo Live"));
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("Episode 2"));
        // The exact list fixes the order (the show name, then each episode's title and
        // description) and shows that nothing else is left in the frame.
        assertEquals("[Demo Show, Episode 1, The first episode, Episode 2, The second episode]", texts(content, new ArrayList<>()).toString());

        // "Content" (a top-level category without screen_type): its child items as cells.
        click(menu, 2);
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("News"));
        List<String> shown = texts(content, new ArrayList<>());
        // Only the first two texts are compared; any later texts in the frame are not checked.
        assertEquals("[News, Demo Show]", shown.subList(0, 2).toString());
    }

    /**
     * Measures the list at exactly 480 by 2000 pixels and lays it out, so the RecyclerView creates
     * its row views. getChildAt indexes the laid-out children, which match adapter positions here
     * because the list sits at the top and rows 1 and 2 fall within the 2000 pixels.
     */
    static void click(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.getChildAt(row).performClick();
    }
}
