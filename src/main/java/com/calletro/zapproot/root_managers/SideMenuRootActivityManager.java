/*
 * Hosts a root screen whose navigation is a drawer side menu. setConfiguration copies map values
 * into a SideMenu.Configuration and must run before preloadContent, which reads
 * settings.config.uiTag to decide whether to request menu data from a
 * NavigationDataLoadingSynchronizer. The loaded items are stored under the same data tag that
 * saveState and restoreNavigationDataState use to carry them across recreation. The inner
 * configurator builds the SideMenu from those items inside the drawer, swaps fragments in the
 * content frame, locks the drawer while a back-stack entry is shown, and walks a fixed chain of
 * fallbacks on back press.
 */
package com.calletro.zapproot.root_managers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.BackNavigationHelper;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;
import com.calletro.zapproot.internal.helpers.NavigationMenuItemChildrenLoader;
import com.calletro.zapproot.internal.navigation.NavigationProvider;
import com.calletro.zapproot.internal.navigation.sidemenu.SideMenu;
import com.calletro.zapproot.internal.navigation.sidemenu.list.SideMenuListStyle;
import com.calletro.zapproot.model.NavigationStyle;
import com.calletro.zapproot.toolbar.ToolbarManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SideMenuRootActivityManager extends RootActivityManager implements NavigationDataLoadingSynchronizer.Listener
{
	/**
	 * Fragment last passed to addFragment; its menu and user-visible hint are turned off when
	 * another fragment replaces it. It lives on the outer manager, so every configurator this
	 * manager creates shares it.
	 */
	private Fragment currentFragment;
	/**
	 * Keys looked up in the map given to setConfiguration.
	 */
	public interface ConfigurationKeys
	{
		String SIDE_MENU_UI_TAG = "side-menu-ui-tag";
		String TOP_BAR_UI_TAG = "top-bar-ui-tag";
		String HIDE_TOP_BAR = "hide-top-bar";
		String SIDE_MENU_FLAVOR = "side-menu-flavor";
		String SIDE_MENU_DISPLAY_SEARCH = "display-side-menu-search";
		String SIDE_MENU_SHOW_ICONS = "side-menu-show_icons";
		String SIDE_MENU_RTL = "side-menu-rtl";
	}

	/**
	 * Side menu items, set from the loader result, from a restored bundle, or from
	 * navigationDataManager in configureContent when the UI builder root API is enabled. It stays
	 * null until one of these runs, and saveState writes nothing while it is null.
	 */
	private List<NavigationMenuItem> menuItems;

	private SideMenuSettings settings;

	private class SideMenuSettings
	{
		public SideMenu.Configuration config = new SideMenu.Configuration();
	}

	@Override
	public void restoreNavigationDataState(Bundle bundle)
	{
		// A bundle without the key gives an empty list instead of leaving the field null.
		if (bundle.containsKey("SIDE_MENU_DATA_TAG"))
		{
			menuItems = bundle.getParcelableArrayList("SIDE_MENU_DATA_TAG");
		}
		else
		{
			menuItems = new ArrayList<>();
		}
	}

	@Override
	public void saveState(Bundle bundle)
	{
		if (menuItems != null)
		{
			// Copied into an ArrayList because putParcelableArrayList takes an ArrayList while the
			// field is typed as List.
			bundle.putParcelableArrayList("SIDE_MENU_DATA_TAG", new ArrayList<>(menuItems));
		}
	}

	@Override
	public void setConfiguration(Map<String, String> configuration)
	{
		// Each call builds fresh settings, so nothing from an earlier configuration is kept.
		// Boolean.parseBoolean gives false for a missing key (null) and for anything but "true" in
		// any case, e.g. "yes" gives false.
		settings = new SideMenuSettings();

		settings.config.uiTag = configuration.get(ConfigurationKeys.SIDE_MENU_UI_TAG);
		settings.config.displaySearch = Boolean.parseBoolean(configuration.get(ConfigurationKeys.SIDE_MENU_DISPLAY_SEARCH));
		settings.config.showIcons = Boolean.parseBoolean(configuration.get(ConfigurationKeys.SIDE_MENU_SHOW_ICONS));
		settings.config.rtl = Boolean.parseBoolean(configuration.get(ConfigurationKeys.SIDE_MENU_RTL));

		// The flavor set here may be replaced in configureContent when the UI builder root API is
		// enabled.
		settings.config.flavor = SideMenu.Flavor.tryParse(configuration.get(ConfigurationKeys.SIDE_MENU_FLAVOR));
	}

	@Override
	public void preloadContent(PreloadListener preloadListener)
	{
		this.preloadListener = preloadListener;
		navigationDataLoadingSynchronizer = new NavigationDataLoadingSynchronizer();

		// loadAll below runs whether or not this request was added.
		if (settings.config.uiTag != null)
		{
			// The second argument is the data tag that onAllNavigationDataLoadingFinished matches
			// to pick out the side-menu result.
			navigationDataLoadingSynchronizer.addRequest(new NavigationDataLoader.ParentRequest(settings.config.uiTag, "SIDE_MENU_DATA_TAG"));
		}
		navigationDataLoadingSynchronizer.loadAll(navigationDataLoader, this);
	}

	@Override
	public ContentConfigurator getContentConfigurator(Activity activity, NavigationListener navigationListener)
	{
		return new SideMenuContentConfigurator(activity, navigationListener);
	}

	@Override
	public void onAllNavigationDataLoadingFinished(ArrayList<NavigationDataLoadingSynchronizer.Result> results)
	{
		// Only results tagged SIDE_MENU_DATA_TAG are kept, and if several carry it the last one
		// wins. With no such result menuItems keeps its previous value.
		for(NavigationDataLoadingSynchronizer.Result r : results)
		{
			if(r.dataTag.equals("SIDE_MENU_DATA_TAG"))
			{
				menuItems = r.navigationMenuItems;
			}
		}


		// The synchronizer is dropped before the listener is told, here and on failure alike.
		navigationDataLoadingSynchronizer = null;
		preloadListener.onPreloadReady();
	}

	@Override
	public void onNavigationDataLoadingFailure(Exception e)
	{
		navigationDataLoadingSynchronizer = null;
		preloadListener.handleException(e);
	}

	/**
	 * Holds the fragment manager, drawer and SideMenu set up in configureContent, which must run
	 * before handleBackPress or addFragment because both use fragmentManager. selectedType records
	 * the type of the initial menu item and is where a back press returns to.
	 */
	private class SideMenuContentConfigurator extends ContentConfigurator implements SideMenu.Listener
	{
		private NavigationMenuItem.Type selectedType;
		private FragmentManager fragmentManager;
		private DrawerLayout drawerLayout;
		private SideMenu sideMenu;

		public SideMenuContentConfigurator(Activity activity, NavigationListener navigationListener)
		{
			super(activity, navigationListener);
		}

		@Override
		public int getContentViewResourceId()
		{
			return AppResources.layout.side_menu_base_layout;
		}

		@Override
		public void configureContent(
			Activity activity,
			boolean isRoot,
			FragmentManager fragmentManager,
			LayoutInflater inflater,
			View activityView,
			NavigationMenuItem.Type requestedType,
			String screenId)
		{
			this.fragmentManager = fragmentManager;
			// drawerLayout stays null when the layout has no drawer; then no SideMenu is built and
			// the open, close and lock calls do nothing.
			this.drawerLayout = (DrawerLayout) activityView.findViewById(AppResources.id.drawer_layout);

			ToolbarManager.getInstance().setActionButton(activity, fragmentManager, this);

			// Called before the drawer check so that, without a drawer, the generic fragment frame
			// is adjusted instead.
			applyOverlayLayout(screenId, activityView, activity);

			if (drawerLayout != null)
			{
				// The list style is initialised before any style or assets from
				// navigationDataManager are applied to it.
				SideMenuListStyle.INSTANCE.init(activity.getBaseContext());

				// With the UI builder root API the preloaded items and configured flavor are
				// overridden: a nested menu gives TWO_LEVEL, otherwise SIMPLE.
				if (AppData.isUiBuilderRootApiEnabled()) {
					menuItems = navigationDataManager.getNavigationMenuItemList(activity);
					settings.config.flavor = navigationDataManager.isNestedMenu() ? SideMenu.Flavor.TWO_LEVEL : SideMenu.Flavor.SIMPLE;

					SideMenuListStyle.INSTANCE.setMenuStyle(navigationDataManager.getMenuStyle());
					SideMenuListStyle.INSTANCE.setMenuAssets(navigationDataManager.getMenuAssets());
				}

				sideMenu = new SideMenu(settings.config, menuItems, this);
				sideMenu.configureContent((ViewStub) drawerLayout.findViewById(AppResources.id.side_menu_stub), isRoot);

				// Without a navigationDataManager an empty id is passed, which makes
				// selectInitialMenuItem fall back to the default item.
				selectInitialMenuItem(navigationDataManager != null ? navigationDataManager.getHomeScreenId() : "");
			}
		}

		/**
		 * In overlay toolbar state the RelativeLayout BELOW rule is removed from the drawer, or
		 * from the generic fragment frame when there is no drawer, so that view starts at the top
		 * of its parent instead of below another view. Both casts require the parent to be a
		 * RelativeLayout.
		 */
		private void applyOverlayLayout(String screenId, View activityView, Activity activity) {
			if (NavigationStyle.State.OVERLAY.equals(ToolbarManager.getInstance().getToolbarState(activity, screenId))) {
				if (drawerLayout != null) {
					((RelativeLayout.LayoutParams) drawerLayout.getLayoutParams()).removeRule(RelativeLayout.BELOW);
				} else {
					final View fragmentFrame = activityView.findViewById(OSUtil.getResourceId("generic_set_fragment_frame"));

					if (fragmentFrame != null){
						((RelativeLayout.LayoutParams) fragmentFrame.getLayoutParams()).removeRule(RelativeLayout.BELOW);
					}
				}
			}
		}

		/**
		 * Order of handling: close an open drawer; otherwise let the fragment in the container
		 * consume the press; otherwise pop one back-stack entry; otherwise return to the initial
		 * menu item; finally finish the activity.
		 */
		@Override
		public void handleBackPress(String currentScreenId)
		{
			if (isDrawerOpen())
			{
				closeMenu();
			}
			else
			{
				int nestedEntriesCount = fragmentManager.getBackStackEntryCount();
				if (!handleFragmentBack())
				{
					if (nestedEntriesCount > 0)
					{
						popBackStackTo(nestedEntriesCount);
					}
					else if (sideMenu != null)
					{
						selectBackTargetItem();
					}
					else
					{
						finishHost();
					}
				}
			}
		}

		/* ===========================================
		 * Helper Back Navigation Handling Methods
		 * ===========================================
		 */
		private void selectBackTargetItem()
		{
			// Finds the menu item whose type equals selectedType, the type taken from the initial
			// item.
			NavigationMenuItem backNavigationTarget = NavigationMenuItem.getNavigationMenuItemByType(sideMenu.navigationMenuItems, selectedType);
			// When the displayed item already has that type, or no matching item exists, the
			// activity finishes.
			if (isDifferentFromSelected(backNavigationTarget))
			{
				selectMenuItem(backNavigationTarget);
			}
			else
			{
				finishHost();
			}
		}

		/**
		 * Pops one entry. count is the depth before the pop, so count 1 means the screen is top
		 * level again, e.g. depth 1 unlocks the drawer locked by addFragment and resets the action
		 * button, while depth 3 does neither.
		 */
		private void popBackStackTo(int count)
		{
			fragmentManager.popBackStack();
			if (count == 1 && sideMenu != null)
			{
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
			refreshActionButton(count);
		}

		private boolean handleFragmentBack()
		{
			// A true result stops the rest of the back chain in handleBackPress.
			return BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fragmentManager, navigationListener.getFragmentContainerID());
		}

		private void finishHost()
		{
			navigationListener.finishActivity();
		}

		private boolean isDifferentFromSelected(NavigationMenuItem menuItem)
		{
			// Compares types, not instances: the displayed item's type against selectedType. A
			// null target counts as not different, which leads to finishing.
			return menuItem != null && sideMenu.selectedNavigationMenuItem.type != selectedType;
		}
		private void selectMenuItem(NavigationMenuItem menuItem)
		{
			// Items found in the top-level list are selected by index; any other item goes to
			// selectNavigationMenuItem.
			if (sideMenu.navigationMenuItems.contains(menuItem))
			{
				sideMenu.selectNavigationMenuItemAt(sideMenu.navigationMenuItems.indexOf(menuItem));
			}
			else
			{
				sideMenu.selectNavigationMenuItem(menuItem);
			}
		}
		/* ===========================================
		 * End Helper Back Navigation Handling Methods
		 * ===========================================
		 */

		private void refreshActionButton(int count)
		{
			// Only after popping the last entry (count 1) is the action button set again.
			if (count == 1)
			{
				ToolbarManager.getInstance().setActionButton(activityWeakReference.get(), fragmentManager, this);
			}
		}

		/**
		 * Replaces the content of containerId, where 0 means content_frame. A back-stack add locks
		 * the drawer closed; a top-level add clears the whole back stack and unlocks the drawer.
		 */
		@Override
		public void addFragment(
			Fragment fragment,
			int containerId,
			boolean addToBackStack,
			boolean popPreviousEntries,
			NavigationMenuItem.Type fragmentType)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Transition 0 means no transition animation.
			fragmentTransaction.setTransition(0);

			if (addToBackStack)
			{
				fragmentTransaction.addToBackStack((String) null);
			}
			else if (fragmentManager.getBackStackEntryCount() > 0) {
				// A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack.
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

			if (sideMenu != null) {
				if (addToBackStack)
				{
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				} else {
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				}
			}

			fragmentTransaction.replace(containerId == 0 ? AppResources.id.content_frame : containerId, fragment);
			fragmentTransaction.commit();

			// The action button is set again after each replace.
			ToolbarManager.getInstance().setActionButton(activityWeakReference.get(), fragmentManager, this);

			// Moves menu and user-visible status from the old fragment to the new one; passing the
			// same fragment again changes neither.
			if (fragment != currentFragment) {
				if (currentFragment != null) {
					currentFragment.setMenuVisibility(false);
					currentFragment.setUserVisibleHint(false);
				}

				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				currentFragment = fragment;
			}
		}

		@Override
		public void openMenu()
		{
			if (drawerLayout != null)
			{
				drawerLayout.openDrawer(Gravity.START);
			}
		}

		@Override
		public void closeMenu()
		{
			if (drawerLayout != null)
			{
				drawerLayout.closeDrawer(Gravity.START);
			}
		}

		@Override
		public boolean isMenuOpen()
		{
			return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
		}

		private boolean isDrawerOpen()
		{
			return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
		}

		@Override
		public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationProvider navigationProvider, NavigationMenuItem navigationMenuItem)
		{
			return navigationListener.getNavigationMenuViewHolder(navigationMenuItem);
		}

		@Override
		public void loadChildNavigationMenuItems(NavigationProvider navigationProvider, NavigationMenuItem parentMenuItem)
		{
			// Children are loaded only for this configurator's own SideMenu; requests from other
			// providers are ignored.
			if (navigationProvider == sideMenu)
			{
				new NavigationMenuItemChildrenLoader(navigationDataLoader, parentMenuItem, sideMenu).load();
			}
		}

		@Override
		public boolean hasToggleableMenu()
		{
			return true;
		}

		@Override
		public void onNavigationMenuItemSelected(NavigationProvider navigationProvider, NavigationMenuItem navigationMenuItem)
		{
			// The host handles the selection first, then the drawer closes.
			navigationListener.handleNavigationMenuItemSelection(navigationMenuItem);
			closeMenu();
		}

		@Override
		public void onSearchFocus(SideMenu sideMenu)
		{
			// Search focus is reported as the selection of a new SEARCH item, so the host handles
			// it like any menu entry and the drawer closes.
			onNavigationMenuItemSelected(this.sideMenu, new NavigationMenuItem(NavigationMenuItem.Type.SEARCH));
		}

		/**
		 * Picks the item whose id equals homeScreenId, and if several match the last one wins.
		 * Without a match selectedType takes the first item's type (unchanged for an empty list)
		 * and SideMenu picks its default. A null item list skips selection entirely.
		 */
		private void selectInitialMenuItem(String homeScreenId)
		{
			if (sideMenu.navigationMenuItems != null)
			{
				NavigationMenuItem homeItem = null;
				if (StringUtil.isNotEmpty(homeScreenId))
				{
					for (NavigationMenuItem item :sideMenu.navigationMenuItems)
					{
						if (homeScreenId.equals(item.id))
							homeItem = item;
					}
				}

				if (homeItem != null) {
					selectedType = homeItem.type;
					sideMenu.selectNavigationMenuItem(homeItem);
				} else {
					if (sideMenu.navigationMenuItems.size() > 0)
					{
						selectedType = sideMenu.navigationMenuItems.get(0).type;
					}
					sideMenu.selectDefaultNavigationMenuItem();
				}
			}
		}
	}
}
