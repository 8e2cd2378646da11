package com.calletro.zapproot.internal.navigation;

import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

/**
 * A view that lets the user pick navigation menu items (e.g. the side menu); its listener builds
 * the item views, loads children on demand and handles selections.
 */
public interface NavigationProvider {

    interface Listener {
        NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationProvider navigationProvider, NavigationMenuItem navigationMenuItem);

        void loadChildNavigationMenuItems(NavigationProvider navigationProvider, NavigationMenuItem parentMenuItem);

        void onNavigationMenuItemSelected(NavigationProvider navigationProvider, NavigationMenuItem navigationMenuItem);
    }
}
