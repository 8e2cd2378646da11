/*
 * Asks the NavigationDataLoader for one item's children. On success it stores them on the item and
 * then tells the side menu, which reads them from there; on failure it only logs.
 */
package com.calletro.zapproot.internal.helpers;

import com.calletro.util.APLogger;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.internal.navigation.sidemenu.SideMenu;

import java.util.List;

/**
 * Loads the children of a menu item, stores them on the item and shows them in the side menu.
 */
public class NavigationMenuItemChildrenLoader {

    private static final String TAG = NavigationMenuItemChildrenLoader.class.getSimpleName();

    private final NavigationDataLoader navigationDataLoader;
    private final NavigationMenuItem parent;
    private final SideMenu sideMenu;

    public NavigationMenuItemChildrenLoader(NavigationDataLoader navigationDataLoader, NavigationMenuItem parent, SideMenu sideMenu) {
        this.navigationDataLoader = navigationDataLoader;
        this.parent = parent;
        this.sideMenu = sideMenu;
    }

    public void load() {
        navigationDataLoader.loadChildNavigationMenuItems(parent, new NavigationDataLoader.Listener() {
            @Override
            public void onNavigationMenuItemsLoaded(List<NavigationMenuItem> navigationMenuItems) {
                // This must come before the call below: SideMenu unfolds the item when this list
                // is non-empty, and selects the item instead when the list is empty or null.
                parent.children = navigationMenuItems;
                sideMenu.onChildNavigationMenuItemsLoaded(parent);
            }

            @Override
            public void onNavigationMenuItemsLoadingFailure(Exception e) {
                // The side menu is not told, so the item's children stay as they were.
                APLogger.error(TAG, "failed to load the children of " + parent.title, e);
            }
        });
    }
}
