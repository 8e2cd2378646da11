/*
 * Carries what a toolbar shows for one screen as four final references, set once in the
 * constructor and read back unchanged through the getters.
 */
package com.calletro.zapproot.model;

import com.calletro.zapproot.datatype.NavigationMenuViewHolder;

import java.util.List;

/**
 * What a toolbar shows for one screen: its primary and secondary items, style and assets.
 */
public class ToolbarNavigationMetaData {

    private final List<NavigationMenuViewHolder> primaryItems;
    private final List<NavigationMenuViewHolder> secondaryItems;
    private final NavigationStyle style;
    private final NavigationAssets assets;

    /**
     * Stores the lists and objects as given, with no copy and no null check, so a caller that
     * later changes a list also changes what the getters return.
     */
    public ToolbarNavigationMetaData(List<NavigationMenuViewHolder> primaryItems,
                                     List<NavigationMenuViewHolder> secondaryItems,
                                     NavigationStyle style,
                                     NavigationAssets assets) {
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
        this.style = style;
        this.assets = assets;
    }

    public List<NavigationMenuViewHolder> getPrimaryItems() {
        return primaryItems;
    }

    public List<NavigationMenuViewHolder> getSecondaryItems() {
        return secondaryItems;
    }

    public NavigationStyle getStyle() {
        return style;
    }

    public NavigationAssets getAssets() {
        return assets;
    }
}
