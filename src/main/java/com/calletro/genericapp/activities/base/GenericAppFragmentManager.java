/*
 * Declares one way to put a fragment on screen, leaving to each subclass how it is shown.
 */
package com.calletro.genericapp.activities.base;

import android.support.v4.app.Fragment;

import com.calletro.zapproot.datatype.NavigationMenuItem;

/**
 * Presents a fragment in an activity's content.
 */
public abstract class GenericAppFragmentManager {
    public abstract void presentFragment(Fragment fragment, int containerID, boolean addToBackStack,
                                         NavigationMenuItem.Type navigationItemType);
}
