package com.calletro.player.defaultplayer.gmf.view;

import android.view.ViewGroup;

/**
 * A view inside a scrolling list row that wants to hear when the list scrolls.
 */
public interface OnScrollListener {

    /**
     * @param selView  the list row holding the listener
     * @param selIndex the row's index among the list's children
     */
    void onScroll(ViewGroup selView, int selIndex);
}
