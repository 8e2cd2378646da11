/*
 * Starts the app to its main screen, then simulates a tap on a cell whose ImageHolder describes an
 * ended program, and follows the intermediate dialog that CellClickListener opens. The holder's
 * extensions carry everything the dialog uses: the description, the share url, and the show's id
 * and name. The test then uses the share button, the favourites star and the show page button in
 * turn. After each, it checks the intent that was started, the favourites store, or the show
 * screen that the started intent builds.
 */
package com.calletro.genericapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericIntroActivityTest;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.OSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the start, the intermediate dialog a tap on an ended program's cell opens: its share, favourites star and show page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GenericAppUIUtilTest {

    @Test
    public void endedProgramDialogSharesItsLinkStarsItAndOpensItsShow() {
        Activity activity = GenericIntroActivityTest.startToMainScreen(); // from the start
        // The first two arguments, Evening News and p7, come back later as the share text's title,
        // the favourite's title and the favourite's id.
        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder("Evening News", "p7", null);
        holder.setExtension("cell type", "PROGRAM");
        // These two extensions set up the case under test: a program cell in the ended state.
        holder.setExtension("cell program state", "ENDED");
        holder.setExtension("cell description", "The day's news");
        holder.setExtension("share url", "http://public-page.example/p7");
        holder.setExtension("cell show id", "13");
        holder.setExtension("cell show name", "Demo Show");
        View cell = new View(activity);
        // onClick is called directly with a bare View, so no cell layout is needed;
        // ShadowDialog.getLatestDialog then returns the dialog that the click showed.
        new CellClickListener(activity, cell, holder, null).onClick(cell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The day's news", ((android.widget.TextView) dialog.findViewById(R.id.intermediate_description_text)).getText().toString());

        // Native share: a chooser around a text share that carries the item's link.
        dialog.findViewById(OSUtil.getResourceId("intermediate_native_share_button")).performClick();
        // The share is wrapped: the started intent is the chooser, and the actual ACTION_SEND
        // intent travels in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected text is the holder's title, a space, and then the share url extension.
        assertEquals("Evening News http://public-page.example/p7", share.getStringExtra(Intent.EXTRA_TEXT));

        // The cell's star adds the item to the favourites, a second tap takes it out again.
        View star = dialog.findViewById(OSUtil.getResourceId("item_favorites_button"));
        // The star toggles. The first click stores the item under id p7 with the holder's title,
        // and the second click removes it again.
        star.performClick();
        assertTrue(FavoritesClientUtil.isInFavorites("p7"));
        assertEquals("Evening News", FavoritesClientUtil.getFavorites().get(0).getTitle());
        star.performClick();
        assertFalse(FavoritesClientUtil.isInFavorites("p7"));

        // The show page button opens the show's screen with its episodes and closes the dialog.
        dialog.findViewById(R.id.intermediate_show_page_icon).performClick();
        // The show button's intent targets ShowComponentActivity. The test then uses that intent
        // to build the activity, whose content must show the show's second episode once it has
        // loaded.
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowComponentActivity.class.getName(), show.getComponent().getClassName());
        // The same click that starts the show screen also dismisses the dialog.
        assertFalse(dialog.isShowing());
        View content = Robolectric.buildActivity(ShowComponentActivity.class, show).setup().get().findViewById(android.R.id.content);
        TestServer.await(() -> GenericIntroActivityTest.texts(content, new ArrayList<>()).contains("Episode 2"));
    }
}
