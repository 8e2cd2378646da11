/*
 * Declares the navigation data the frame reads: toolbar metadata for an activity and screen id,
 * the menu's items and view holders for an activity, the menu's style, assets, plugin id and
 * nesting, and the home screen id.
 */
package com.calletro.zapproot;

import android.app.Activity;
import android.content.Context;

import com.calletro.listeners.results.SuccessListener;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.model.ToolbarNavigationMetaData;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The navigation data of the app's screens: toolbar items and style per screen, and the menu.
 */
public interface NavigationDataManager {

    ToolbarNavigationMetaData getToolbarNavigationMetaData(Activity activity, String screenId);

    /**
     * Is handed a NavigationDataLoader and reports through the given success listener.
     */
    void preloadLegacyToolBarData(Context context, NavigationDataLoader navigationDataLoader, SuccessListener listener);

    String getMenuNavigationMetaDataJson();

    List<NavigationMenuViewHolder> getNavigationMenuViewHolderList(Activity activity);

    List<NavigationMenuItem> getNavigationMenuItemList(Activity activity);

    String getHomeScreenId();

    JsonObject getMenuStyle();

    JsonObject getMenuAssets();

    boolean isNestedMenu();

    String getMenuPluginId();
}
