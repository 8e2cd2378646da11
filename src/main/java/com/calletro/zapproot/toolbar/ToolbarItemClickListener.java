/*
 * Callback that receives the navigation menu item a toolbar click selected.
 */
package com.calletro.zapproot.toolbar;

import com.calletro.zapproot.datatype.NavigationMenuItem;

public interface ToolbarItemClickListener {
    void onItemClick(NavigationMenuItem navigationMenuItem);
}
