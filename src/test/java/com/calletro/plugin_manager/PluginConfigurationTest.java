/*
 * Tests how plugin configuration is read. One test fetches the remote plugin JSON with
 * APPluginsLoader from the test server, gives it to PluginManager and checks which plugin each
 * type resolves to. The other feeds the Parser a hand-written array with bad entries, and then
 * text that is not JSON.
 */
package com.calletro.plugin_manager;

import com.calletro.dfpplugin.DfpPlugin;
import com.calletro.loader.json.APPluginsLoader;
import com.calletro.plugin_manager.push_plugin.calletroProvider.CalletroPushProvider;
import com.calletro.ranfightingplayerplugin.RanFightingPlayerPlugin;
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
        // Holds the loader's single result; on an exception null is added, so the await below ends
        // on failure too and the test fails at the first assertion that needs real data.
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
        // The loader answers asynchronously, so the test blocks until one reply has arrived.
        TestServer.await(() -> !reply.isEmpty());

        PluginManager.getInstance().setRemotePluginConfiguration(reply.get(0));

        // the remote entries are the app's default plugins, all of them bundled; no menu plugin: the default root
        assertTrue(PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.PLAYER).instance instanceof RanFightingPlayerPlugin);
        // The login plugin's configuration points at the login page served by the test server.
        assertEquals(TestServer.url() + "/login.html", PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.LOGIN).configuration.get("login_url"));
        assertTrue(PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.ADVERTISEMENT).instance instanceof DfpPlugin);
        assertTrue(PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.PUSH).instance instanceof CalletroPushProvider);
        // No root activity manager is configured remotely, so the lookup gives null.
        assertNull(PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.ROOT_ACTIVITY_MANAGER));
    }

    @Test
    public void parserSkipsBadEntriesAndKeepsTheRest() {
        // Three entries: an unknown type, a player with class name a.B, and an entry with no
        // "plugin" object. Only the second one is kept.
        List<Plugin> plugins = new Parser().parsePlugins("[{\"plugin\":{\"identifier\":\"x\",\"type\":\"unknown\",\"api\":{}}},"
                + "{\"plugin\":{\"identifier\":\"p\",\"type\":\"player\",\"api\":{\"class_name\":\"a.B\"}}},"
                + "{\"configuration_json\":{}}]");
        assertEquals(1, plugins.size());
        assertEquals(Plugin.Type.PLAYER, plugins.get(0).type);
        // Unparsable input gives an empty list instead of an exception.
        assertTrue(new Parser().parsePlugins("not json").isEmpty());
    }
}
