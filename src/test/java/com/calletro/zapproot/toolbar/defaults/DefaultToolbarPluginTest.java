/*
 * Runs the intro activity against the test server until it finishes, then sets up the main
 * activity from the intent the intro started. It checks the UI-builder toolbar there: the logo
 * shown instead of the title, a hamburger that opens the drawer, and exactly one nav bar button.
 * Clicking that button starts GenericSetActivity for the show screen. The test builds that
 * activity from the captured intent and checks its title and that its back button finishes it.
 * Toolbar state is polled with TestServer.await rather than read at once.
 */
package com.calletro.zapproot.toolbar.defaults;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The UI-builder toolbar (setting ui_builder_navigation_bar_api): the home screen's nav_bar navigation gives the logo,
 * the hamburger and a button that opens its target screen, which shows its title and a back button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DefaultToolbarPluginTest {

    @Test
    public void showsLogoButtonsTitleAndBack() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        // The intro is built in two steps so the property below is set between its create and its
        // start.
        ActivityController<GenericIntroActivity> introController = Robolectric.buildActivity(GenericIntroActivity.class).create();
        AppData.setProperty("ui_builder_navigation_bar_api", "true"); // after the intro has read modularapp.properties
        GenericIntroActivity intro = introController.start().postCreate(null).resume().visible().get();
        TestServer.await(intro::isFinishing);
        // getNextStartedActivity returns the intent the finished intro launched, so the main
        // activity receives the same extras.
        Activity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        Toolbar toolbar = main.findViewById(AppResources.id.toolbar);
        ImageView logo = toolbar.findViewById(AppResources.id.logo);
        // The toolbar's last child is taken as the container that holds the nav bar buttons.
        ViewGroup buttons = (ViewGroup) toolbar.getChildAt(toolbar.getChildCount() - 1);
        TestServer.await(() -> logo.getDrawable() != null && buttons.getChildCount() == 1 && buttons.getChildAt(0).hasOnClickListeners());
        // The home screen shows the logo in place of the title (homescreen_show_logo).
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.GONE, toolbar.findViewById(AppResources.id.title).getVisibility());

        View hamburger = toolbar.findViewById(AppResources.id.action_icon);
        TestServer.await(hamburger::hasOnClickListeners);
        hamburger.performClick();
        DrawerLayout drawer = main.findViewById(AppResources.id.drawer_layout);
        // Twenty steps of 50 ms advance the clock one second in all. Each computeScroll call moves
        // the drawer's slide on by the elapsed time.
        for (int i = 0; i < 20; i++) { // the drawer's slide (Robolectric draws no frames)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The nav bar button opens its target screen in a new activity, with the title and a back button.
        buttons.getChildAt(0).performClick();
        // Robolectric only records the started intent and launches nothing, so the test builds
        // GenericSetActivity from it below.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericSetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("show", started.getStringExtra("ui_builder_screen_id"));
        Activity show = Robolectric.buildActivity(GenericSetActivity.class, started).setup().get();
        TextView title = show.findViewById(AppResources.id.title);
        View back = show.findViewById(AppResources.id.action_icon);
        // Waits until the title reads Demo Show and the back icon has a click listener before
        // checking either.
        TestServer.await(() -> "Demo Show".equals(title.getText().toString()) && back.hasOnClickListeners());
        assertEquals(View.VISIBLE, title.getVisibility());
        back.performClick();
        assertTrue(show.isFinishing());
    }
}
