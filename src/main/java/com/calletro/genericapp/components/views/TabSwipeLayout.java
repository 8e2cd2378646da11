package com.calletro.genericapp.components.views;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.calletro.genericapp.components.adapters.TabSwipePagerAdapter;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.views.PagerSlidingTabStrip;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A screen of swiped tabs: one page per item of the screen's source, each page the screen its item
 * targets (the item's own screen, else the screen picker's target screen), with a tab strip that
 * the style may hide.
 */
public class TabSwipeLayout extends StandAloneComponentLayout {
    private ViewPager pager;
    private TabSwipePagerAdapter adapter;

    public TabSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabSwipeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onHoldersDataLoaded() {
        pager = (ViewPager) findViewById(OSUtil.getResourceId("tab_swipe_pager"));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(OSUtil.getResourceId("tab_swipe_tabs"));
        if (pager == null) {
            return;
        }
        if (pager.getId() == View.NO_ID) {
            pager.setId(View.generateViewId());
        }
        prepare(holders);
        adapter = new TabSwipePagerAdapter(getPagesFragmentManager(), holders, null, getMetaData().getAnalyticsScreenType());
        pager.setAdapter(adapter);
        if (tabs != null) {
            tabs.setVisibility(getMetaData().getComponentStyle().shouldHideTabs() || holders.size() < 2 ? GONE : VISIBLE);
            tabs.setViewPager(pager);
        }
        if (getMetaData().isRTL() && !holders.isEmpty()) {
            pager.setCurrentItem(holders.size() - 1);
        }
    }

    @Override
    protected void refreshAdapter(ArrayList<ImageLoader.ImageHolder> images) {
        if (adapter == null) {
            onHoldersDataLoaded();
            return;
        }
        prepare(images);
        adapter.setHolders(images);
        adapter.notifyDataSetChanged();
    }

    /** Tabs without a screen of their own take the picker's target screen; RTL reverses them. */
    private void prepare(ArrayList<ImageLoader.ImageHolder> images) {
        removeExtraItems(images, getMetaData().getMaxItemsNum());
        String targetScreen = getMetaData().getTargetScreen();
        for (ComponentMetaData child : getMetaData().getComponents()) {
            if (StringUtil.isNotEmpty(child.getTargetScreen())) {
                targetScreen = child.getTargetScreen();
                break;
            }
        }
        for (ImageLoader.ImageHolder holder : images) {
            if (StringUtil.isEmpty(holder.getExtension("cell_screen_id")) && StringUtil.isNotEmpty(targetScreen)) {
                holder.setExtension("cell_screen_id", targetScreen);
            }
        }
        if (getMetaData().isRTL()) {
            Collections.reverse(images);
        }
    }

    /** The pages are children of the hosting fragment (set by GenericSetBaseFragment). */
    private FragmentManager getPagesFragmentManager() {
        return getFragmentContainer().getChildFragmentManager();
    }
}
