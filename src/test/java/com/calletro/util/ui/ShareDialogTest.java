/*
 * Builds a real inline player for the first video entry of the loaded account inside a bare
 * activity, presses its share control and inspects the intent the activity recorded: a chooser
 * wrapping a send intent whose subject is the video's name and whose text starts with its public
 * page URL followed by a query string.
 */
package com.calletro.util.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.testing.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.calletro.player.PlayerTesting.loadAccount;
import static com.calletro.player.PlayerTesting.videoEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inline player's share button offers the video's public page to the share apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareDialogTest {

    @Test
    public void playerShareSendsAChooserWithThePublicPageLink() {
        // Loads the test account before the video entry is looked up.
        loadAccount();
        Activity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout cell = new FrameLayout(screen);
        screen.setContentView(cell);
        Playable entry = videoEntry(0).getPlayable();
        // The player is created through the PlayersManager singleton and used only through the
        // PlayerContract interface.
        PlayerContract player = PlayersManager.getInstance().createPlayer(entry, screen);
        player.attachInline(cell);
        player.playInline(new PlayableConfiguration());

        ArrayList<View> share = new ArrayList<>();
        // The share control is found by its content description "Share", not by id; with this flag
        // findViewsWithText matches content descriptions rather than shown text, and share.get(0)
        // throws if nothing matched.
        cell.findViewsWithText(share, "Share", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        share.get(0).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(entry.getPlayableName(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the prefix up to the "?" is checked, so the query parameters after it may vary; the
        // full text serves as the failure message.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith(entry.getPublicPageURL() + "?"));
    }
}
