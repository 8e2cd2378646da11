/*
 * Checks the state the test application leaves after its start: the account and URL-scheme
 * properties, the first-launch flag, the initiated player plugin and the player it creates, and
 * the general HTTP client.
 */
package com.calletro.app;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.ranfightingplayerplugin.RanFightingPlayerPlugin;
import com.calletro.testing.TestApplication;
import com.calletro.util.AppData;
import com.calletro.util.server.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CustomApplicationTest {

    @Test
    public void startSetsUpPropertiesPluginsPlayersAndClients() {
        assertEquals("100", AppData.getProperty("accountId"));
        assertEquals("calletro", AppData.getProperty(APProperties.URL_SCHEME_PREFIX));
        assertTrue(CustomApplication.isFirstLaunchOfTheApp());

        // Looks up the plugin initiated for the PLAYER type and checks its identifier.
        PluginManager.InitiatedPlugin player = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.PLAYER);
        assertEquals("ran_fighting_player", player.plugin.identifier);
        // A freshly built APAtomEntry's playable is enough: the manager builds the configured
        // player plugin, which is checked by its class.
        PlayerContract created = PlayersManager.getInstance().createPlayer(new APAtomEntry().getPlayable(), RuntimeEnvironment.getApplication());
        assertTrue(created instanceof RanFightingPlayerPlugin);
        assertNotNull(ConnectionManager.getGeneralClient());
    }
}
