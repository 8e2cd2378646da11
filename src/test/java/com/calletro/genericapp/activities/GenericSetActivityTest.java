/*
 * Checks that tapping a sub-category cell opens the right screen and that the screen shows the
 * server's items. The first test loads the UI-builder screens and has CellClickListener handle a
 * cell whose metadata names target screen "show". It expects the started intent to carry that
 * screen id, then builds GenericSetActivity from that intent. The second test starts from the
 * intro, switches to the legacy path by setting isUIBuilder to false, and for subcategoryFlavor
 * "1" and then "2" expects the matching sub-category activity class to open and show its items.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.serialization.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GenericSetActivityTest {

    @Test
    public void aSubCategoryCellOpensItsUiBuilderScreenWithTheServersContent() {
        // The screens, as the intro loads them (isUIBuilder=true).
        com.calletro.genericapp.zapp.ScreensManagerTest.loadScreens();

        // A bare FragmentActivity acts only as the caller whose started intents are read back.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        APCategory category = SerializationUtils.fromJson("{\"id\":\"13\",\"name\":\"Demo Show\"}", APCategory.class);
        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder("Demo Show", "13", null);
        // The extensions mark the holder as a sub-category cell with category 13 as its model.
        holder.setExtension("cell type", "SUBCATEGORY");
        holder.setExtension("model_key", category);
        ComponentMetaData meta = new ComponentMetaData();
        // The target screen id set here is what comes back as the intent's ui_builder_screen_id
        // extra.
        meta.setTargetScreen("show");
        View cell = new View(caller);
        // onClick is called directly on a plain View, and the started intent is then read from the
        // caller's shadow.
        new CellClickListener(caller, cell, holder, meta).onClick(cell);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals("show", intent.getStringExtra("ui_builder_screen_id"));

        GenericSetActivity screen = Robolectric.buildActivity(GenericSetActivity.class, intent).setup().get();
        View content = screen.findViewById(android.R.id.content);
        // "Episode 2" is in the test server's content for this screen; waiting for it shows the
        // load reached the screen's views.
        TestServer.await(() -> GenericIntroActivityTest.texts(content, new ArrayList<>()).contains("Episode 2"));
    }

    @Test
    public void fromTheStartALegacySubCategoryCellOpensItsScreenWithItsItems() {
        // Reaching the main screen first leaves the account and properties loaded as after a
        // normal start.
        Activity main = GenericIntroActivityTest.startToMainScreen();
        AppData.setProperty("isUIBuilder", "false");
        for (Class<? extends Activity> screenClass : java.util.Arrays.asList(SubCategoryActivity.class, SubCategoryActivity2.class)) {
            // The flavor is set before each click because the test expects the listener to choose
            // the activity class at click time: "1" opens SubCategoryActivity and "2" opens
            // SubCategoryActivity2.
            AppData.setProperty("subcategoryFlavor", screenClass == SubCategoryActivity.class ? "1" : "2");
            ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder("Demo Show", "13", null);
            holder.setExtension("cell type", "SUBCATEGORY");
            holder.setExtension("category_nature", "Season");
            View cell = new View(main);
            // The metadata is null here, since the legacy path has no UI-builder target screen.
            new CellClickListener(main, cell, holder, null).onClick(cell);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Each pass checks both the started class and, below, that the opened screen shows
            // "Episode 2".
            assertEquals(screenClass.getName(), intent.getComponent().getClassName());
            View content = Robolectric.buildActivity(screenClass, intent).setup().get().findViewById(android.R.id.content);
            TestServer.await(() -> GenericIntroActivityTest.texts(content, new ArrayList<>()).contains("Episode 2"));
        }
    }
}
