/*
 * Checks the legacy toolbar on a main activity that is only created. It expects ToolbarManager to
 * be in legacy mode while the test sets no properties. It sets a title and idles the main looper
 * so any posted work runs before the title view is read. Then it clicks the toggle and idles again
 * before checking that the drawer is open at the start edge.
 */
package com.calletro.zapproot.toolbar.defaults;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.testing.TestApplication;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.toolbar.ToolbarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's legacy toolbar: the screen title and the drawer toggle that opens the side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DefaultLegacyToolbarPluginTest {

    @Test
    public void showsTheTitleAndTheDrawerToggle() {
        GenericMainFragmentActivity activity = Robolectric.buildActivity(GenericMainFragmentActivity.class).create().get();
        assertTrue(ToolbarManager.getInstance().isLegacy());
        activity.setTitle("Shows");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shows", ((TextView) activity.findViewById(AppResources.id.title)).getText().toString());

        View toggle = activity.findViewById(AppResources.id.action_icon_container);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The click goes to the container around the icon, not to action_icon itself.
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DrawerLayout) activity.findViewById(AppResources.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }
}
