package com.calletro.genericapp.fragments;

/**
 * The tablet show screen with four text levels: the show's title and 3 levels of tabs.
 */
public class ShowTabletFragmentFourLevel extends TabSelectorFragment {
    @Override
    protected int getDefaultLevels() {
        return 4;
    }
}
