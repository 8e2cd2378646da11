package com.calletro.genericapp.views;

import android.view.View;

/**
 * A screen part (a fragment) that takes the activity's key events while it is visible.
 */
public interface KeyEventListener extends View.OnKeyListener {

    boolean isVisible();

    View getView();
}
