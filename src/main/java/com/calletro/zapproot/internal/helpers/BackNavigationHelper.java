package com.calletro.zapproot.internal.helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calletro.zapproot.AppResources;
import com.calletro.zapproot.internal.liseners.BackNavigationFragmentI;

public class BackNavigationHelper {

    /**
     * Offers the back press to the fragment shown in the container (0 = content_frame).
     *
     * @return true when that fragment consumed it
     */
    public static boolean handleBackPressedInFragmentIfNeeded(FragmentManager fragmentManager, int containerId) {
        Fragment fragment = fragmentManager.findFragmentById(containerId == 0 ? AppResources.id.content_frame : containerId);
        return fragment instanceof BackNavigationFragmentI && ((BackNavigationFragmentI) fragment).handlebBack();
    }
}
