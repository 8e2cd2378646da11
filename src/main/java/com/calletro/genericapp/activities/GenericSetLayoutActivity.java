package com.calletro.genericapp.activities;

import android.os.Bundle;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.util.ui.APUIUtils;

/**
 * A screen whose content goes into the frame of generic_set_layout, in the app's orientation and
 * status bar setting.
 */
public abstract class GenericSetLayoutActivity extends GenericBaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.generic_set_layout;
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.generic_set_fragment_frame;
    }
}
