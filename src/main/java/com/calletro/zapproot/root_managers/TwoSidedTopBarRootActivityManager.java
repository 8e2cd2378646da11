/*
 * Runs a root screen with no drawer and no data to preload: preloadContent reports ready at once,
 * and the state and configuration calls do nothing. Its configurator asks the host to show the
 * requested type, or HOME, as homeItem when content is configured. Later selections go through
 * onNavigationMenuItemSelected, which records currentItem, and addFragment copies currentItem into
 * rootItem. Back presses go to the fragment, then pop the back stack, then return to homeItem, and
 * finally finish the activity.
 */
package com.calletro.zapproot.root_managers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.RootActivityManager;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.calletro.zapproot.datatype.NavigationMenuViewHolder;
import com.calletro.zapproot.internal.helpers.BackNavigationHelper;
import com.calletro.zapproot.internal.helpers.NavigationDataLoadingSynchronizer;
import com.calletro.zapproot.internal.navigation.NavigationProvider;
import com.calletro.zapproot.toolbar.ToolbarManager;

import java.util.ArrayList;
import java.util.Map;

public class TwoSidedTopBarRootActivityManager extends RootActivityManager implements NavigationDataLoadingSynchronizer.Listener
{
	@Override
	public void restoreNavigationDataState(Bundle state)
	{
		// no op
	}

	@Override
	public void saveState(Bundle outState)
	{
		// no op
	}

	@Override
	public void setConfiguration(Map<String, String> configuration)
	{
		// no op
	}

	@Override
	public void preloadContent(PreloadListener preloadListener)
	{
		// Called synchronously, since there is nothing to load.
		preloadListener.onPreloadReady();
	}

	@Override
	public ContentConfigurator getContentConfigurator(Activity activity, NavigationListener listener)
	{
		return new TwoSidedTopBarContentConfigurator(activity, listener);
	}

	@Override
	public void onAllNavigationDataLoadingFinished(ArrayList<NavigationDataLoadingSynchronizer.Result> results)
	{
		// no op
	}

	@Override
	public void onNavigationDataLoadingFailure(Exception e)
	{
		// no op
	}

	/**
	 * homeItem is created in selectInitialItem, while rootItem and currentItem start null;
	 * rootItem and homeItem are compared by identity, not by type.
	 */
	private class TwoSidedTopBarContentConfigurator extends ContentConfigurator implements NavigationProvider.Listener
	{
		private FragmentManager fragmentManager;
		private NavigationMenuItem homeItem;
		private NavigationMenuItem rootItem;
		private NavigationMenuItem currentItem;

		public TwoSidedTopBarContentConfigurator(Activity activity, NavigationListener navigationListener)
		{
			super(activity, navigationListener);
		}

		@Override
		public int getContentViewResourceId()
		{
			return AppResources.layout.two_sided_top_bar_base_layout;
		}

		@Override
		public void configureContent(Activity activity, boolean isRoot, FragmentManager fragmentManager, LayoutInflater inflater, View activityView, NavigationMenuItem.Type requestedType, String screenId)
		{
			this.fragmentManager = fragmentManager;
			selectInitialItem(requestedType);
		}

		@Override
		public void handleBackPress(String currentScreenId)
		{
			int nestedEntriesCount = fragmentManager.getBackStackEntryCount();
			// A fragment that consumes the press ends the chain; the entry count is read before it
			// runs.
			if (BackNavigationHelper.handleBackPressedInFragmentIfNeeded(fragmentManager, navigationListener.getFragmentContainerID()))
			{
				// No handling required
				return;
			}
			else if (nestedEntriesCount > 0)
			{
				fragmentManager.popBackStack();
			}
			else if (rootItem != null)
			{
				// Example, assuming each host selection ends in addFragment: at start currentItem
				// is null, so rootItem is null and back finishes. After picking item X, rootItem
				// is X, so back sets currentItem to homeItem and selects it; that addFragment
				// makes rootItem homeItem, and the next back finishes.
				if (homeItem != rootItem)
				{
					currentItem = homeItem;
					navigationListener.handleNavigationMenuItemSelection(homeItem);
				}
				else
				{
					navigationListener.finishActivity();
				}
			}
			else
			{
				navigationListener.finishActivity();
			}
		}

		@Override
		public void openMenu()
		{
			//no op
		}

		@Override
		public void closeMenu()
		{
			//no op
		}

		@Override
		public boolean isMenuOpen()
		{
			return false;
		}

		@Override
		public boolean hasToggleableMenu()
		{
			return false;
		}

		@Override
		public void addFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean popPreviousEntries, NavigationMenuItem.Type fragmentType)
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setTransition(0);

			if (addToBackStack)
			{
				// A back-stack add of the home type clears the whole stack instead of stacking, so
				// home never sits above other entries. fragmentType and homeItem must be non-null
				// here, so configureContent has to run first.
				if (fragmentType.equals(homeItem.type))
				{
					fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				else
				{
					fragmentTransaction.addToBackStack((String) null);
				}
			}
			else if (fragmentManager.getBackStackEntryCount() > 0)
			{
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); //clears the stack when navigating between top level items
			}

			// rootItem becomes the item last selected through onNavigationMenuItemSelected, or
			// null before any such selection.
			setRootItem(currentItem);

			fragmentTransaction.replace(containerId == 0 ? AppResources.id.content_frame : containerId, fragment);
			fragmentTransaction.commit();
			ToolbarManager.getInstance().setActionButton(activityWeakReference.get(), fragmentManager, this);
		}

		@Override
		public NavigationMenuViewHolder getNavigationMenuViewHolder(NavigationProvider navigationProvider, NavigationMenuItem navigationMenuItem)
		{
			// Delegate generation to host
			return navigationListener.getNavigationMenuViewHolder(navigationMenuItem);
		}

		@Override
		public void loadChildNavigationMenuItems(NavigationProvider navigationProvider, NavigationMenuItem parentMenuItem)
		{
			// no op
		}

		@Override
		public void onNavigationMenuItemSelected(NavigationProvider navigationProvider, NavigationMenuItem navigationMenuItem)
		{
			// Re-selecting the instance already recorded as root is ignored, so the host is not
			// asked to show it again.
			if (navigationMenuItem == rootItem)
			{
				return;
			}
			currentItem = navigationMenuItem;
			navigationListener.handleNavigationMenuItemSelection(navigationMenuItem);
		}

		private void selectInitialItem(NavigationMenuItem.Type homeScreenType)
		{
			if (homeScreenType == null)
			{
				homeScreenType = NavigationMenuItem.Type.HOME;
			}
			// A fresh item of that type, not one from any menu list, so identity checks match only
			// this instance.
			homeItem = new NavigationMenuItem(homeScreenType);
			navigationListener.handleNavigationMenuItemSelection(homeItem);
		}

		private void setRootItem(NavigationMenuItem item)
		{
			rootItem = item;
		}
	}
}
