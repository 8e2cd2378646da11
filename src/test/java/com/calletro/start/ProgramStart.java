package com.calletro.start;

import com.calletro.plugin_manager.PluginManager;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.server.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start command: the API server stand-in and the app under Robolectric, from its manifest.
 * Until the launcher activity is in the build it starts the Application and prints what it set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ProgramStart {

    @Test
    public void start() {
        System.out.println("server: " + TestServer.url());
        System.out.println("properties: " + AppData.getProperties());
        for (PluginManager.InitiatedPlugin plugin : PluginManager.getInstance().getAllInitiatedPlugins()) {
            System.out.println("plugin: " + plugin.plugin.type + " " + plugin.plugin.identifier + " -> "
                    + plugin.instance.getClass().getName());
        }
        System.out.println("HTTP client: " + ConnectionManager.getGeneralClient().getClass().getName());
    }
}
