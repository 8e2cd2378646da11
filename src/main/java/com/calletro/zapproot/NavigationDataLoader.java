package com.calletro.zapproot;

import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.util.List;

/**
 * Loads navigation menu items: the items a UI tag names, and the children of an item.
 */
public interface NavigationDataLoader {

    /**
     * A request for the items of uiTag; dataTag names the result for the requester.
     */
    class ParentRequest {
        public final String uiTag;
        public final String dataTag;

        public ParentRequest(String uiTag, String dataTag) {
            this.uiTag = uiTag;
            this.dataTag = dataTag;
        }
    }

    interface Listener {
        void onNavigationMenuItemsLoaded(List<NavigationMenuItem> navigationMenuItems);

        void onNavigationMenuItemsLoadingFailure(Exception e);
    }

    void loadNavigationMenuItems(ParentRequest request, Listener listener);

    void loadChildNavigationMenuItems(NavigationMenuItem parent, Listener listener);
}
