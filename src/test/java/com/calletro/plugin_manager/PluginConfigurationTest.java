package com.calletro.plugin_manager;

import com.calletro.loader.json.APPluginsLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.asynctask.AsyncTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PluginConfigurationTest {

    @Test
    public void remoteConfigurationFromTheServerReplacesTheStaticEntriesItShares() {
        final List<String> reply = new ArrayList<>();
        new APPluginsLoader(RuntimeEnvironment.getApplication(), new AsyncTaskListener<String>() {
            public void onTaskStart() {
            }

            public void onTaskComplete(String result) {
                reply.add(result);
            }

            public void handleException(Exception e) {
                reply.add(null);
            }
        }).doQuery();
        TestServer.await(() -> !reply.isEmpty());

        PluginManager.getInstance().setRemotePluginConfiguration(reply.get(0));

        // static {player, login, dfp} and remote {default_player, login}: only the remote login stays
        List<PluginManager.InitiatedPlugin> all = PluginManager.getInstance().getAllInitiatedPlugins();
        assertEquals(1, all.size());
        assertEquals("ran_fighting_login", all.get(0).plugin.identifier);
        assertEquals(TestServer.url() + "/login.html", all.get(0).configuration.get("login_url"));
        assertNull(PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.PLAYER));
    }

    @Test
    public void parserSkipsBadEntriesAndKeepsTheRest() {
        List<Plugin> plugins = new Parser().parsePlugins("[{\"plugin\":{\"identifier\":\"x\",\"type\":\"unknown\",\"api\":{}}},"
                + "{\"plugin\":{\"identifier\":\"p\",\"type\":\"player\",\"api\":{\"class_name\":\"a.B\"}}},"
                + "{\"configuration_json\":{}}]");
        assertEquals(1, plugins.size());
        assertEquals(Plugin.Type.PLAYER, plugins.get(0).type);
        assertTrue(new Parser().parsePlugins("not json").isEmpty());
    }
}
