/*
 * Checks which activity a cell tap starts for each cell type. tap builds a fresh FragmentActivity
 * and puts the cell type, the model and any extra key/value extensions on an ImageHolder. It then
 * clicks a CellClickListener with metadata naming a target screen and returns the next started
 * intent from the shadow, or null if nothing was started. The tests cover the player, set-screen,
 * Atom article and web link targets, a cell marked unclickable, and an on-air program whose
 * channel is not in the account.
 */
package com.calletro.genericapp.components.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calletro.activities.OrientedWebView;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.activities.ArticleAtomActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.google.gson.Gson;
import com.calletro.testing.TestApplication;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CellClickListenerTest {

    /** Taps a cell of the given type holding the model and returns the activity the tap started (or null). */
    private static Intent tap(String type, Serializable model, String... extensions) {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder("Title", "id1", "http://img/1.png");
        holder.setExtension("cell type", type);
        holder.setExtension("model_key", model);
        // Extensions come as key, value pairs, so callers must pass an even count.
        for (int i = 0; i < extensions.length; i += 2) {
            holder.setExtension(extensions[i], extensions[i + 1]);
        }
        ComponentMetaData meta = new ComponentMetaData();
        // Every tap carries the same metadata with a target screen, so cell types differ only in
        // their holder.
        meta.setTargetScreen("screen-7");
        View cell = new View(activity);
        new CellClickListener(activity, cell, holder, meta).onClick(cell);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachCellKindOpensItsTarget() {
        Intent player = tap("VOD", null, "cell show name", "Show");
        String playerClass = player.getComponent().getClassName();
        // Any class with "player" in its lower-cased name passes; the assertion message shows the
        // actual class.
        assertTrue(playerClass, playerClass.toLowerCase().contains("player"));

        // Gson builds the category straight from JSON, so it has only an id and a name.
        APModel category = new Gson().fromJson("{\"id\":\"c1\",\"name\":\"News\"}", APCategory.class);
        Intent screen = tap("TLC", category);
        assertEquals(GenericSetActivity.class.getName(), screen.getComponent().getClassName());

        Intent article = tap("ATOM_ARTICLE", new APAtomEntry());
        assertEquals(ArticleAtomActivity.class.getName(), article.getComponent().getClassName());

        APCategory link = new Gson().fromJson("{\"id\":\"l1\",\"name\":\"Site\",\"link\":{\"url\":\"http://example.com/a\"}}", APCategory.class);
        Intent web = tap("LINK", link);
        assertEquals(OrientedWebView.class.getName(), web.getComponent().getClassName());
        // The link's URL is handed to the web view under URL_EXTRA.
        assertEquals("http://example.com/a", web.getStringExtra(OrientedWebView.URL_EXTRA));
    }

    @Test
    public void unclickableCellOpensNothing() {
        APModel category = new Gson().fromJson("{\"id\":\"c1\",\"name\":\"News\"}", APCategory.class);
        // With cell_is_clickable set to "false" the tap starts nothing, so getNextStartedActivity
        // returns null.
        assertNull(tap("TLC", category, "cell_is_clickable", "false"));
    }

    @Test
    public void onAirProgramOfAChannelNotInTheAccountOpensNothing() {
        // Puts an account with an empty channel list into the shared AppData, so channel 99 cannot
        // be found there.
        AppData.getInstance().setAccount(new Gson().fromJson("{\"id\":\"100\",\"channels\":[]}", APAccount.class));
        // These extensions carry the program's state, live flag and channel id for the listener.
        assertNull(tap("PROGRAM", null, "cell program state", "ON_AIR", "cell program is set as live", "true", "cell program channel id", "99"));
    }
}
