/*
 * Tests CalletroNavigationDataLoader against the test server's collections. It loads menu items
 * for a UI tag whose collection id is stored in AppData under the tag's name, and a category's
 * children on request. It also covers a tag with no stored collection and a collection id the
 * server can't serve. One listener records the loaded list or the failure in fields that the tests
 * poll with TestServer.await; JUnit makes a new instance per test, so both fields start null.
 */
package com.calletro.genericapp.zapp_root;

import com.calletro.model.APCategory;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The side menu's items for a UI tag and an item's children, from the account's collections on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CalletroNavigationDataLoaderTest {

    private final CalletroNavigationDataLoader loader = new CalletroNavigationDataLoader();
    private List<NavigationMenuItem> items;
    private Exception failure;

    /**
     * One callback is expected per load, and the tests check that the other field stays null.
     */
    private final NavigationDataLoader.Listener listener = new NavigationDataLoader.Listener() {
        @Override
        public void onNavigationMenuItemsLoaded(List<NavigationMenuItem> navigationMenuItems) {
            items = navigationMenuItems;
        }

        @Override
        public void onNavigationMenuItemsLoadingFailure(Exception e) {
            failure = e;
        }
    };

    @Before
    public void account() {
        AppData.setProperty("accountId", "100");
        AppData.setProperty("broadcasterId", "1");
    }

    private List<String> titles(List<NavigationMenuItem> list) {
        List<String> titles = new ArrayList<>();
        for (NavigationMenuItem item : list) {
            titles.add(item.title);
        }
        return titles;
    }

    @Test
    public void loadsTheItemsOfTheUiTagsCollectionWithTheirChildren() {
        // The tag name is the AppData key holding the collection id, here 22. The items come back
        // in order with their positions and children filled in.
        AppData.setProperty("side_menu_collection_android", "22");
        loader.loadNavigationMenuItems(new NavigationDataLoader.ParentRequest("side_menu_collection_android", "SIDE"), listener);
        TestServer.await(() -> items != null || failure != null);
        assertNull(failure);
        assertEquals("[Home, Demo Show, Content, Guide, Settings]", titles(items).toString());
        // Content, the third item, has position 2, so positions count from 0, and its first child
        // is News.
        assertEquals(2, items.get(2).position);
        assertEquals("News", items.get(2).children.get(0).title);
    }

    @Test
    public void loadsACategorysChildrenOnDemand() {
        APCategory content = new APCategory();
        content.setId("11");
        // A NavigationMenuItem built around category 11 at position 0 asks for that category's
        // children. These are the same two that the all-shows screen shows as tabs.
        loader.loadChildNavigationMenuItems(new NavigationMenuItem(content, 0, "content"), listener);
        TestServer.await(() -> items != null || failure != null);
        assertNull(failure);
        assertEquals("[News, Demo Show]", titles(items).toString());
    }

    @Test
    public void aUiTagWithoutCollectionGivesNoItems() {
        loader.loadNavigationMenuItems(new NavigationDataLoader.ParentRequest("no_such_tag", "SIDE"), listener);
        // There is no await here: for a tag with no collection, the listener must get an empty
        // list before loadNavigationMenuItems returns.
        assertEquals(0, items.size());
    }

    @Test
    public void aMissingCollectionReportsAFailure() {
        // For collection 999 the loader must report through onNavigationMenuItemsLoadingFailure
        // and deliver no items.
        AppData.setProperty("missing_tag", "999");
        loader.loadNavigationMenuItems(new NavigationDataLoader.ParentRequest("missing_tag", "SIDE"), listener);
        TestServer.await(() -> items != null || failure != null);
        assertNull(items);
        assertNotNull(failure);
    }
}
