/*
 * Sends the navigation frame's analytics through AnalyticsAgentUtil, each event with a map of
 * string parameters. Menu clicks carry the item's title, type and origin, and navigations carry
 * the screen name under a forward or back event name.
 */
package com.calletro.zapproot.internal.analytics;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the navigation frame.
 */
public class AnalyticsTracker {

    public void sendMenuItemClickEvent(NavigationMenuViewHolder holder) {
        NavigationMenuItem item = holder.navigationMenuItem;
        Map<String, String> params = new HashMap<>();
        // A holder without an item still logs the click, just with no parameters.
        if (item != null) {
            params.put("Item Title", item.title);
            // Enum values are sent by their constant name; a missing one is put in as a null
            // value.
            params.put("Item Type", item.type != null ? item.type.name() : null);
            params.put("Menu Origin", item.menuOrigin != null ? item.menuOrigin.name() : null);
        }
        AnalyticsAgentUtil.logEvent("Toolbar: Item Clicked", params);
    }

    /**
     * @param back true for a back navigation out of the screen
     */
    public void sendNavigationEvent(String screenName, boolean back) {
        Map<String, String> params = new HashMap<>();
        params.put("Screen Name", screenName);
        AnalyticsAgentUtil.logEvent(back ? "Navigation: Back" : "Navigation: Forward", params);
    }
}
