package com.calletro.zapproot.root_managers;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.genericapp.zapp_root.RootManager;
import com.calletro.plugin_manager.Parser;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.zapproot.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A "menu" plugin naming this class becomes the main screen's root: the top bar layout without a drawer or drawer
 * toggle, the home item selected first through the navigation handler, back on home leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TwoSidedTopBarRootActivityManagerTest {

    @Test
    public void rootPluginShowsHomeUnderTheTopBar() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        ActivityController<GenericIntroActivity> introController = Robolectric.buildActivity(GenericIntroActivity.class).create();
        // The app's own plugin list plus the root plugin, kept over the remote list.
        AppData.setProperty("avoidRemotePluginConfigurationsFetching", "true");
        List<Plugin> plugins = new Parser().parsePlugins(OSUtil.readRawTextFile(RuntimeEnvironment.getApplication(), OSUtil.getResourceIdentifier("plugin_configurations", "raw")));
        plugins.addAll(new Parser().parsePlugins("[{\"plugin\": {\"name\": \"Top Bar\", \"identifier\": \"top_bar\", \"type\": \"menu\", \"api\": {\"class_name\": \""
                + TwoSidedTopBarRootActivityManager.class.getName() + "\"}}, \"configuration_json\": {}}]"));
        PluginManager.getInstance().setPlugins(plugins);
        GenericIntroActivity intro = introController.start().postCreate(null).resume().visible().get();
        TestServer.await(intro::isFinishing);
        assertTrue(RootManager.getInstance().rootActivityManager() instanceof TwoSidedTopBarRootActivityManager);

        // Created only: in UI-builder mode the home item's screen (componentsMetaData _home) names a layout code
        // that is not among the UI-builder layouts (see the report).
        GenericMainFragmentActivity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).create().get();
        assertNull(main.findViewById(AppResources.id.drawer_layout));
        assertEquals(View.GONE, main.findViewById(AppResources.id.action_icon_container).getVisibility());
        main.getSupportFragmentManager().executePendingTransactions();
        GenericSetBaseFragment home = (GenericSetBaseFragment) main.getSupportFragmentManager().findFragmentById(AppResources.id.content_frame);
        Bundle args = home.getArguments();
        assertEquals("home", args.getString("analytics_screen_name"));

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
