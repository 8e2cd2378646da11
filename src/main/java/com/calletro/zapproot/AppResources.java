/*
 * Gathers the layout, view id, drawable and dimension resources of the navigation frame as
 * constants copied from R, so frame code such as SideMenu and BackNavigationHelper refers to
 * AppResources.id.content_frame rather than to R directly. Each nested class mirrors one R
 * resource type and keeps the R field's name, so a reference reads the same apart from its prefix.
 */
package com.calletro.zapproot;

import com.calletro.genericapp.R;

/**
 * The resources the navigation frame (root managers, side menu, toolbars) uses, in one place.
 */
public final class AppResources {

    /**
     * Only holds constants, so no instances are made.
     */
    private AppResources() {
    }

    /**
     * SideMenu inflates side_menu_layout into the drawer's view stub and side_menu_item once for
     * each menu row.
     */
    public static final class layout {
        public static final int side_menu_base_layout = R.layout.side_menu_base_layout;
        public static final int two_sided_top_bar_base_layout = R.layout.two_sided_top_bar_base_layout;
        public static final int react_root_base_layout = R.layout.react_root_base_layout;
        public static final int side_menu_layout = R.layout.side_menu_layout;
        public static final int side_menu_item = R.layout.side_menu_item;
        public static final int uibuilder_toolbar = R.layout.uibuilder_toolbar;
        public static final int navbar_button = R.layout.navbar_button;
        public static final int legacy_toolbar_main_screen = R.layout.legacy_toolbar_main_screen;
        public static final int legacy_toolbar_inner_screen = R.layout.legacy_toolbar_inner_screen;
        public static final int legacy_toolbar_center_aligned_style = R.layout.legacy_toolbar_center_aligned_style;
    }

    public static final class id {
        /**
         * BackNavigationHelper looks up the fragment in this container when it is given container
         * id 0.
         */
        public static final int content_frame = R.id.content_frame;
        public static final int react_root_container = R.id.react_root_container;
        public static final int drawer_layout = R.id.drawer_layout;
        public static final int side_menu_stub = R.id.side_menu_stub;
        /**
         * This is the RecyclerView that holds the side menu rows. SideMenu expects it in
         * side_menu_layout, unlike the logo and search views, which it checks for null.
         */
        public static final int side_menu_list = R.id.side_menu_list;
        public static final int side_menu_search = R.id.side_menu_search;
        public static final int side_menu_logo = R.id.side_menu_logo;
        public static final int side_menu_item_icon = R.id.side_menu_item_icon;
        public static final int side_menu_item_title = R.id.side_menu_item_title;
        public static final int toolbar = R.id.toolbar;
        public static final int title = R.id.title;
        public static final int logo = R.id.logo;
        public static final int title_and_logo_container = R.id.title_and_logo_container;
        public static final int action_icon = R.id.action_icon;
        public static final int action_icon_container = R.id.action_icon_container;
        public static final int action_menu_view = R.id.action_menu_view;
        public static final int top_bar_icon = R.id.top_bar_icon;
    }

    public static final class drawable {
        public static final int toolbar_default_button_icon = R.drawable.toolbar_default_button_icon;
        public static final int toolbar_default_back = R.drawable.toolbar_default_back;
        public static final int toolbar_default_hamburger = R.drawable.toolbar_default_hamburger;
        public static final int icon_default_button = R.drawable.icon_default_button;
        public static final int up_arrow_selector = R.drawable.up_arrow_selector;
        public static final int top_bar_drawer_toggle = R.drawable.top_bar_drawer_toggle;
    }

    public static final class dimen {
        public static final int top_bar_height = R.dimen.top_bar_height;
        public static final int top_bar_button_image_height = R.dimen.top_bar_button_image_height;
        /**
         * SideMenu pads each row's start by this size times the row's depth, so top level rows get
         * no indent and children get one.
         */
        public static final int side_menu_child_indent = R.dimen.side_menu_child_indent;
    }
}
