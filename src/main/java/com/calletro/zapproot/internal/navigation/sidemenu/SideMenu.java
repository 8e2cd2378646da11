/*
 * Builds the drawer menu in a view stub and keeps a flat row list: each top level item, followed
 * by its children when it is unfolded, with a depth per row that the RecyclerView adapter binds.
 * Clicks go through onItemClicked. In TWO_LEVEL, a top level item with unknown children sets
 * pendingExpansion and asks the listener to load them, and onChildNavigationMenuItemsLoaded later
 * unfolds or selects it; otherwise the item is selected, the rows are redrawn and the listener is
 * told. Colours come from SideMenuListStyle.INSTANCE, and view holders come from the listener and
 * are cached per item.
 */
package com.calletro.zapproot.internal.navigation.sidemenu;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calletro.util.StringUtil;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.navigation.NavigationProvider;
import com.calletro.zapproot.internal.navigation.sidemenu.list.SideMenuListStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drawer's menu: a list of navigation items, optionally with a search field on top. SIMPLE
 * lists the top level items; TWO_LEVEL also unfolds an item's children under it (loading them
 * through the listener when not known yet); DRAG_AND_DROP lets the user reorder the items.
 */
public class SideMenu implements NavigationProvider {

    public enum Flavor {
        SIMPLE,
        TWO_LEVEL,
        DRAG_AND_DROP;

        /**
         * The flavor of that name, SIMPLE for null or an unknown name.
         */
        public static Flavor tryParse(String name) {
            // The match is exact and case-sensitive, so "two_level" gives SIMPLE.
            if (name != null) {
                for (Flavor flavor : values()) {
                    if (flavor.name().equals(name)) {
                        return flavor;
                    }
                }
            }
            return SIMPLE;
        }
    }

    /**
     * Read when the content is configured and at each bind: rtl and displaySearch shape the view,
     * showIcons affects the rows, and flavor drives click and drag handling.
     */
    public static class Configuration {
        public String uiTag;
        public boolean displaySearch;
        public boolean showIcons;
        public boolean rtl;
        public Flavor flavor = Flavor.SIMPLE;
    }

    public interface Listener extends NavigationProvider.Listener {
        void onSearchFocus(SideMenu sideMenu);
    }

    /**
     * May be null, which shows an empty list; DRAG_AND_DROP reorders this list in place.
     */
    public List<NavigationMenuItem> navigationMenuItems;
    public NavigationMenuItem selectedNavigationMenuItem;

    private final Configuration configuration;
    private final Listener listener;
    /**
     * Holds one view holder per item, asked from the listener once. A null answer is cached too,
     * since presence is checked with containsKey.
     */
    private final Map<NavigationMenuItem, NavigationMenuViewHolder> viewHolders = new HashMap<>();
    /**
     * The top level items that are currently unfolded; clicks toggle membership.
     */
    private final List<NavigationMenuItem> expandedItems = new ArrayList<>();
    /** Rows shown: the top level items and the children of unfolded items, with their depth. */
    private final List<NavigationMenuItem> rows = new ArrayList<>();
    /**
     * Parallel to rows, giving the depth at each index: 0 for top level items and 1 for children.
     */
    private final List<Integer> rowDepths = new ArrayList<>();
    /**
     * The item whose children were requested by a click; only this item is unfolded or selected
     * when loading finishes.
     */
    private NavigationMenuItem pendingExpansion;
    /**
     * Null until configureContent runs, so refreshRows called before that only rebuilds the rows.
     */
    private MenuAdapter adapter;

    public SideMenu(Configuration configuration, List<NavigationMenuItem> navigationMenuItems, Listener listener) {
        this.configuration = configuration;
        this.navigationMenuItems = navigationMenuItems;
        this.listener = listener;
    }

    /**
     * Inflates the menu into the stub and fills it.
     */
    public void configureContent(ViewStub viewStub, boolean isRoot) {
        viewStub.setLayoutResource(AppResources.layout.side_menu_layout);
        // A ViewStub inflates once, so this method runs once per stub, and the layout must be set
        // before inflating.
        View menuView = viewStub.inflate();
        SideMenuListStyle style = SideMenuListStyle.INSTANCE;
        menuView.setBackgroundColor(style.backgroundColor);
        if (configuration.rtl) {
            menuView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        ImageView logo = menuView.findViewById(AppResources.id.side_menu_logo);
        // The logo stays as the layout has it unless a logo URL is set; a missing logo view is
        // skipped.
        if (logo != null && StringUtil.isNotEmpty(style.logoUrl)) {
            logo.setVisibility(View.VISIBLE);
            Glide.with(logo.getContext()).load(style.logoUrl).into(logo);
        }

        View search = menuView.findViewById(AppResources.id.side_menu_search);
        if (search != null) {
            search.setVisibility(configuration.displaySearch ? View.VISIBLE : View.GONE);
            // The field only opens the search screen (it takes no focus or text itself).
            search.setOnClickListener(view -> listener.onSearchFocus(this));
        }

        RecyclerView list = menuView.findViewById(AppResources.id.side_menu_list);
        list.setLayoutManager(new LinearLayoutManager(menuView.getContext()));
        adapter = new MenuAdapter();
        list.setAdapter(adapter);
        // Only DRAG_AND_DROP gets the touch helper that lets rows be dragged.
        if (configuration.flavor == Flavor.DRAG_AND_DROP) {
            new ItemTouchHelper(new DragCallback()).attachToRecyclerView(list);
        }
        refreshRows();
    }

    /**
     * The index counts top level items only, not rows: with item 0 unfolded to two children, index
     * 1 is the fourth row.
     */
    public void selectNavigationMenuItemAt(int index) {
        selectNavigationMenuItem(navigationMenuItems.get(index));
    }

    public void selectNavigationMenuItem(NavigationMenuItem navigationMenuItem) {
        // Rows are redrawn before the listener hears, so the highlight already follows the new
        // selection.
        selectedNavigationMenuItem = navigationMenuItem;
        refreshRows();
        listener.onNavigationMenuItemSelected(this, navigationMenuItem);
    }

    /**
     * Selects the first item (the root manager takes its type as the back target); nothing when
     * the menu is empty.
     */
    public void selectDefaultNavigationMenuItem() {
        if (navigationMenuItems != null && !navigationMenuItems.isEmpty()) {
            selectNavigationMenuItemAt(0);
        }
    }

    /**
     * Called when the children of parent have been loaded into parent.children: unfolds it, or
     * selects it when it turned out to have none.
     */
    public void onChildNavigationMenuItemsLoaded(NavigationMenuItem parent) {
        // Any other parent only has its rows rebuilt, which shows its new children if it is
        // already unfolded.
        if (parent != pendingExpansion) {
            refreshRows();
            return;
        }
        pendingExpansion = null;
        // Null or empty children make the item a leaf, so the click that started the load ends as
        // a selection.
        if (parent.children != null && !parent.children.isEmpty()) {
            expandedItems.add(parent);
            refreshRows();
        } else {
            selectNavigationMenuItem(parent);
        }
    }

    private void onItemClicked(NavigationMenuItem item, int depth) {
        // Only top level rows of a TWO_LEVEL menu fold; child rows, and every row in the other
        // flavors, are selected directly.
        if (configuration.flavor == Flavor.TWO_LEVEL && depth == 0) {
            // Null means the children are not loaded yet: the load is started, and nothing else
            // happens until onChildNavigationMenuItemsLoaded is called.
            if (item.children == null) {
                pendingExpansion = item;
                listener.loadChildNavigationMenuItems(this, item);
                return;
            }
            // An empty child list marks a leaf, which falls through to selection.
            if (!item.children.isEmpty()) {
                // remove returns false when the item was folded, so this toggles: one click
                // unfolds the item and the next folds it.
                if (!expandedItems.remove(item)) {
                    expandedItems.add(item);
                }
                refreshRows();
                return;
            }
        }
        selectNavigationMenuItem(item);
    }

    /**
     * Rebuilds the rows from scratch: each top level item, then its children when it is unfolded
     * and they are known. Children's own children are never listed.
     */
    private void refreshRows() {
        rows.clear();
        rowDepths.clear();
        if (navigationMenuItems != null) {
            for (NavigationMenuItem item : navigationMenuItems) {
                rows.add(item);
                rowDepths.add(0);
                if (expandedItems.contains(item) && item.children != null) {
                    for (NavigationMenuItem child : item.children) {
                        rows.add(child);
                        rowDepths.add(1);
                    }
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private NavigationMenuViewHolder getViewHolder(NavigationMenuItem item) {
        if (!viewHolders.containsKey(item)) {
            viewHolders.put(item, listener.getNavigationMenuViewHolder(this, item));
        }
        return viewHolders.get(item);
    }

    private class MenuAdapter extends RecyclerView.Adapter<RowHolder> {

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.side_menu_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder rowHolder, int position) {
            NavigationMenuItem item = rows.get(position);
            int depth = rowDepths.get(position);
            NavigationMenuViewHolder viewHolder = getViewHolder(item);
            SideMenuListStyle style = SideMenuListStyle.INSTANCE;
            // Without a view holder the selected item is highlighted; with one,
            // shouldHighlightOnSelection decides.
            boolean highlighted = item == selectedNavigationMenuItem && (viewHolder == null || viewHolder.shouldHighlightOnSelection);

            rowHolder.title.setText(item.title != null ? item.title : item.getName());
            rowHolder.title.setTextColor(highlighted ? style.selectedTextColor : style.textColor);
            rowHolder.itemView.setBackgroundColor(highlighted ? style.selectedBackgroundColor : style.backgroundColor);
            // Start padding grows by one side_menu_child_indent per level, e.g. none at depth 0
            // and one indent at depth 1; relative padding follows RTL.
            rowHolder.itemView.setPaddingRelative(depth * rowHolder.itemView.getResources().getDimensionPixelSize(AppResources.dimen.side_menu_child_indent), 0, 0, 0);

            String iconUrl = item.iconUrl;
            // A non-empty default image URL from the view holder overrides the item's own icon
            // URL.
            if (viewHolder != null && viewHolder.defaultImageHolder != null && StringUtil.isNotEmpty(viewHolder.defaultImageHolder.getUrl())) {
                iconUrl = viewHolder.defaultImageHolder.getUrl();
            }
            if (configuration.showIcons && StringUtil.isNotEmpty(iconUrl)) {
                rowHolder.icon.setVisibility(View.VISIBLE);
                Glide.with(rowHolder.icon.getContext()).load(iconUrl).into(rowHolder.icon);
            } else {
                rowHolder.icon.setVisibility(View.GONE);
            }
            rowHolder.itemView.setOnClickListener(view -> onItemClicked(item, depth));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        RowHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(AppResources.id.side_menu_item_icon);
            title = itemView.findViewById(AppResources.id.side_menu_item_title);
        }
    }

    /**
     * Moves an item up or down the menu; the items' positions follow their new order.
     */
    private class DragCallback extends ItemTouchHelper.SimpleCallback {

        DragCallback() {
            // Only up and down drags are allowed; swipe directions are 0, so onSwiped is never
            // called.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            int fromIndex = from.getAdapterPosition();
            int toIndex = to.getAdapterPosition();
            Collections.swap(navigationMenuItems, fromIndex, toIndex);
            Collections.swap(rows, fromIndex, toIndex);
            // Every item's position is renumbered after each swap, e.g. dragging the item at 2
            // above the one at 1 gives them positions 1 and 2.
            for (int i = 0; i < navigationMenuItems.size(); i++) {
                navigationMenuItems.get(i).position = i;
            }
            // Notifies a move instead of redrawing all rows, so the drag in progress is kept.
            adapter.notifyItemMoved(fromIndex, toIndex);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
