/*
 * Checks the search screen end to end. A SEARCH navigation item starts GenericSearchActivity, and
 * typing in its field filters the SuggestionProvider's searchable items by title. The ListView
 * adapter reflects each setText without any wait, and the no-results view switches between GONE
 * and VISIBLE with the match count.
 */
package com.calletro.genericapp.activities;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.loader.image.ImageLoader;
import com.calletro.testing.TestApplication;
import com.calletro.util.search.SuggestionProvider;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GenericSearchActivityTest {

    @Test
    public void theSearchMenuItemOpensTheSearchWhichListsTheMatchingCells() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain FragmentActivity is only the caller whose started intent is read back.
        NavigationUtils.handleNavigationClick(caller, new NavigationMenuItem(NavigationMenuItem.Type.SEARCH));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(GenericSearchActivity.class.getName(), intent.getComponent().getClassName());

        // Two cells stand for loaded ones (ImageHoldersUtil adds each loaded cell).
        SuggestionProvider.addSearchableItem(new ImageLoader.ImageHolder("Episode 1", "40", null));
        // The ids "40" and "500" are only carried along; just the first title matches the query
        // below.
        SuggestionProvider.addSearchableItem(new ImageLoader.ImageHolder("Morning News", "500", null));
        GenericSearchActivity search = Robolectric.buildActivity(GenericSearchActivity.class, intent).setup().get();
        EditText query = search.findViewById(R.id.search_edit_text);
        ListView results = search.findViewById(R.id.search_results_list);
        // The upper-case "EPI" still finds "Episode 1", so matching ignores case; setting the text
        // alone triggers the filtering.
        query.setText("EPI");
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Episode 1", ((ImageLoader.ImageHolder) results.getAdapter().getItem(0)).getTitle());
        assertEquals(View.GONE, search.findViewById(R.id.search_no_results).getVisibility());
        // No title contains "quiz", so the adapter empties and the no-results view becomes
        // visible.
        query.setText("quiz");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_no_results).getVisibility());
    }
}
