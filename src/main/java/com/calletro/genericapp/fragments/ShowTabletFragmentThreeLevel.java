package com.calletro.genericapp.fragments;

/**
 * The tablet show screen with three text levels: the show's title and 2 levels of tabs.
 */
public class ShowTabletFragmentThreeLevel extends TabSelectorFragment {
    @Override
    protected int getDefaultLevels() {
        return 3;
    }
}
