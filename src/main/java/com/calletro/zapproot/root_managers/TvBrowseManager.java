/*
 * Fills a Leanback BrowseFragment with one row per navigation menu item on a TV root screen.
 * setConfiguration must run before preloadContent, which queues the side-menu UI tag, when set,
 * next to a fixed home-collection request on a NavigationDataLoadingSynchronizer. When loading
 * finishes the side-menu result becomes menuItems. configureContent then finds the BrowseFragment
 * already in content_frame and builds its row adapter from those items. The configurator's drawer,
 * fragment and back-press hooks are empty and it reports no toggleable menu.
 */
package com.calletro.zapproot.root_managers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ListRowPresenter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.APHeaderItem;
import com.calletro.zapproot.datatype.APPageRow;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;
import com.calletro.zapproot.internal.navigation.sidemenu.SideMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TvBrowseManager extends RootActivityManager implements NavigationDataLoadingSynchronizer.Listener
{
	List<NavigationMenuItem> menuItems;
	/**
	 * Rebuilt on every configureContent call; the previous adapter is replaced.
	 */
	ArrayObjectAdapter rowsAdapter;
	private TvBrowseSettings settings;

	public interface ConfigurationKeys
	{
		String SIDE_MENU_UI_TAG = "side-menu-ui-tag";
		String SIDE_MENU_DISPLAY_SEARCH = "display-side-menu-search";
		String SIDE_MENU_SHOW_ICONS = "side-menu-show_icons";
		String SIDE_MENU_RTL = "side-menu-rtl";
		/**
		 * Unlike the other keys, this value is passed straight to the loader as a UI tag and is
		 * not looked up in the configuration map.
		 */
		String HOME_COLLECTION_UI_TAG = "tv_home_collection";
	}

	private class TvBrowseSettings
	{
		public SideMenu.Configuration config = new SideMenu.Configuration();
	}

	@Override
	public void restoreNavigationDataState(Bundle bundle)
	{
		menuItems = bundle.getParcelableArrayList("SIDE_MENU_DATA_TAG");
		menuItems = bundle.getParcelableArrayList("HOME_COLLECTION_DATA_TAG");
	}

	@Override
	public void saveState(Bundle bundle)
	{
		// Both tags store a copy of the same list, or null when there is none.
		bundle.putParcelableArrayList("SIDE_MENU_DATA_TAG", menuItems != null ? new ArrayList<NavigationMenuItem>(menuItems) : null);
		bundle.putParcelableArrayList("HOME_COLLECTION_DATA_TAG", menuItems != null ? new ArrayList<NavigationMenuItem>(menuItems) : null);
	}

	@Override
	public void setConfiguration(Map<String, String> configuration)
	{
		// Reads the same keys as the side-menu manager except flavor; parseBoolean makes a missing
		// key false.
		settings = new TvBrowseSettings();

		settings.config.uiTag = configuration.get(ConfigurationKeys.SIDE_MENU_UI_TAG);
		settings.config.displaySearch = Boolean.parseBoolean(configuration.get(ConfigurationKeys.SIDE_MENU_DISPLAY_SEARCH));
		settings.config.showIcons = Boolean.parseBoolean(configuration.get(ConfigurationKeys.SIDE_MENU_SHOW_ICONS));
		settings.config.rtl = Boolean.parseBoolean(configuration.get(ConfigurationKeys.SIDE_MENU_RTL));
	}

	@Override
	public void preloadContent(PreloadListener preloadListener)
	{
		this.preloadListener = preloadListener;
		navigationDataLoadingSynchronizer = new NavigationDataLoadingSynchronizer();
		if (settings.config.uiTag != null)
		{
			navigationDataLoadingSynchronizer.addRequest(new NavigationDataLoader.ParentRequest(settings.config.uiTag, "SIDE_MENU_DATA_TAG"));
		}
		// Added even without a side-menu tag, so loadAll always gets at least one request.
		navigationDataLoadingSynchronizer.addRequest(new NavigationDataLoader.ParentRequest(ConfigurationKeys.HOME_COLLECTION_UI_TAG, "HOME_COLLECTION_DATA_TAG"));

		navigationDataLoadingSynchronizer.loadAll(navigationDataLoader, this);
	}

	@Override
	public ContentConfigurator getContentConfigurator(Activity activity, NavigationListener navigationListener)
	{

		return new ContentConfigurator(activity, navigationListener)
		{

			@Override
			public int getContentViewResourceId()
			{
				// Returns 0 instead of a layout id; configureContent relies on a BrowseFragment
				// already present in content_frame.
				return 0;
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
				// Uses the platform FragmentManager, not the support one passed in, because this
				// BrowseFragment is a platform fragment. content_frame must hold a BrowseFragment:
				// another type fails the cast and a missing one fails at setAdapter.
				populateRows((BrowseFragment) activity.getFragmentManager().findFragmentById(AppResources.id.content_frame));
			}

			private void populateRows(BrowseFragment rowsFragment)
			{
				// The adapter is attached before rows are added, so each add reaches the fragment
				// as an insertion.
				ListRowPresenter listRowPresenter = new ListRowPresenter();
				rowsAdapter = new ArrayObjectAdapter(listRowPresenter);
				rowsFragment.setAdapter(rowsAdapter);

				// menuItems is null when no side menu data was loaded. A null or empty list gives
				// a browse screen with no rows.
				if (menuItems != null)
				for (NavigationMenuItem item : menuItems)
				{
					// The same model backs both the header and the page row, e.g. three menu items
					// give three rows in list order.
					APHeaderItem subMenu = new APHeaderItem(item.getAPModel());
					APPageRow menuItem = new APPageRow(subMenu, item.getAPModel());
					rowsAdapter.add(menuItem);
				}
			}

			@Override
			public void openMenu()
			{

			}

			@Override
			public void closeMenu()
			{

			}

			@Override
			public boolean isMenuOpen()
			{
				return false;
			}

			@Override
			public void addFragment(
					Fragment fragment,
					int containerId,
					boolean addToBackStack,
					boolean popPreviousEntries,
					NavigationMenuItem.Type fragmentType)
			{

			}

			@Override
			public void handleBackPress(String currentScreenId)
			{

			}

			@Override
			public boolean hasToggleableMenu()
			{
				return false;
			}
		};
	}

	@Override
	public void onAllNavigationDataLoadingFinished(ArrayList<NavigationDataLoadingSynchronizer.Result> results)
	{
		for (NavigationDataLoadingSynchronizer.Result r : results)
		{
			// Only the result tagged SIDE_MENU_DATA_TAG becomes menuItems, and the last match
			// wins.
			if (r.dataTag.equals("SIDE_MENU_DATA_TAG"))
			{
				menuItems = r.navigationMenuItems;
			}
		}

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
	 * Logs a menu-open analytics event each time the headers transition stops, whether headers end
	 * up shown or hidden, since withHeaders is not checked.
	 */
	public static class BrowseTransitionListener extends BrowseFragment.BrowseTransitionListener
	{
		@Override
		public void onHeadersTransitionStop(boolean withHeaders)
		{
			AnalyticsAgentUtil.logEvent("Menu: Open Menu");
		}

		@Override
		public void onHeadersTransitionStart(boolean withHeaders)
		{
		}
	}
}
