/*
 * Drives the main screen's side menu end to end against the test server. It first sets the
 * account, broadcaster, side-menu collection and menu flavor properties, waits for the root
 * activity manager's preload, and loads the screens. It then creates the main activity and reads
 * the menu titles from the list's laid-out children. The helpers must run in the order layout then
 * rows, because a RecyclerView has no children until it is measured and laid out. Clicking the
 * third row adds its child items after it, and back on the first item's screen finishes the
 * activity.
 */
package com.calletro.zapproot.root_managers;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.genericapp.zapp_root.RootManager;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.RootActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's side menu: items of the configured UI tag, child items, selection routed to the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SideMenuRootActivityManagerTest {

    /**
     * Reads only the children the list has attached, which is why layout must run first. Rows
     * outside the laid-out area would be missing from the result.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(AppResources.id.side_menu_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void showsTheMenuOpensChildrenAndRoutesASelection() {
        AppData.setProperty("accountId", "100");
        AppData.setProperty("broadcasterId", "1");
        AppData.setProperty("side_menu_collection_android", "22");
        AppData.setProperty("menuFlavor", "2");
        // A one-element array is used because the anonymous listener can only capture effectively
        // final locals. TestServer.await polls it.
        final boolean[] ready = {false};
        RootManager.getInstance().rootActivityManager().preloadContent(new RootActivityManager.PreloadListener() {
            @Override
            public void onPreloadReady() {
                ready[0] = true;
            }

            @Override
            public void handleException(Exception exception) {
                // Rethrows, so a failed preload fails the test.
                throw new AssertionError(exception);
            }
        });
        TestServer.await(() -> ready[0]);
        com.calletro.genericapp.zapp.ScreensManagerTest.loadScreens(); // as the intro does
        // Created only: the screens' own views (components) are not part of this job.
        GenericMainFragmentActivity activity = Robolectric.buildActivity(GenericMainFragmentActivity.class).create().get();
        RecyclerView list = activity.findViewById(AppResources.id.side_menu_list);
        layout(list);
        assertEquals("[Home, Demo Show, Content, Guide, Settings]", rows(list).toString());
        // The default (first) item's selection reached NavigationUtils, which showed its screen.
        assertTrue(shown(activity) instanceof GenericSetBaseFragment);

        // Index 2 is the Content row in the first list. After the click and a new layout, its
        // children News and Demo Show appear right after it.
        list.getChildAt(2).performClick();
        layout(list);
        assertEquals("[Home, Demo Show, Content, News, Demo Show, Guide, Settings]", rows(list).toString());

        // Back on the first item's screen leaves the app.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void layout(RecyclerView list) {
        // Exact 480 by 2000 specs give the list a fixed size, since the activity is only created
        // and no layout pass has run on it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private static Fragment shown(GenericMainFragmentActivity activity) {
        // Flushes queued fragment transactions, so the fragment committed for the default
        // selection is found in content_frame.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(AppResources.id.content_frame);
    }
}
