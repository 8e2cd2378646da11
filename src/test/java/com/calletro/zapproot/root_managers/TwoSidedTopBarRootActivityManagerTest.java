package com.calletro.zapproot.root_managers;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericIntroActivityTest;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.zapp_root.RootManager;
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
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A "menu" plugin of the remote configuration naming this class becomes the main screen's root: the top bar layout
 * without a drawer or drawer toggle, the home item selected first through the navigation handler (the home collection's
 * cells), the top bar's logo and button (which opens its screen), back on home leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TwoSidedTopBarRootActivityManagerTest {

    @Test
    public void rootPluginShowsHomeUnderTheTopBar() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        // The remote plugin configuration names the app's two-sided top bar as the menu.
        TestServer.put("/zapp/accounts/200/apps/com.calletro.genericapp/google_play/1.0/plugin_configurations/plugin_configurations.json",
                "[{\"plugin\": {\"name\": \"Top Bar\", \"identifier\": \"two_sided_top_bar\", \"type\": \"menu\", \"api\": {\"class_name\": \""
                + TwoSidedTopBarRootActivityManager.class.getName() + "\"}}, \"configuration_json\": {}}]");
        ActivityController<GenericIntroActivity> introController = Robolectric.buildActivity(GenericIntroActivity.class).create();
        AppData.setProperty("ui_builder_navigation_bar_api", "true"); // the UI-builder toolbar: logo and buttons
        GenericIntroActivity intro = introController.start().postCreate(null).resume().visible().get();
        TestServer.await(intro::isFinishing);
        assertTrue(RootManager.getInstance().rootActivityManager() instanceof TwoSidedTopBarRootActivityManager);

        GenericMainFragmentActivity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        assertNull(main.findViewById(AppResources.id.drawer_layout));
        // The home item has no screen id: componentsMetaData _home lists the home collection's cells.
        View content = main.findViewById(AppResources.id.content_frame);
        TestServer.await(() -> GenericIntroActivityTest.texts(content, new ArrayList<>()).containsAll(Arrays.asList("Demo Show", "Episode 1", "Episode 2")));
        Bundle args = main.getSupportFragmentManager().findFragmentById(AppResources.id.content_frame).getArguments();
        assertEquals("home", args.getString("analytics_screen_name"));

        // The home screen's nav bar: its logo in place of the title, its button, no menu toggle (no side menu).
        Toolbar toolbar = main.findViewById(AppResources.id.toolbar);
        ImageView logo = toolbar.findViewById(AppResources.id.logo);
        ViewGroup buttons = (ViewGroup) toolbar.getChildAt(toolbar.getChildCount() - 1);
        TestServer.await(() -> logo.getDrawable() != null && buttons.getChildCount() == 1 && buttons.getChildAt(0).hasOnClickListeners());
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.GONE, toolbar.findViewById(AppResources.id.title).getVisibility());
        assertEquals(View.GONE, toolbar.findViewById(AppResources.id.action_icon).getVisibility());
        buttons.getChildAt(0).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericSetActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("show", show.getStringExtra("ui_builder_screen_id"));

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
