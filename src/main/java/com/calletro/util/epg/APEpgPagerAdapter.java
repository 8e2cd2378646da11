/*
 * Supplies a seven-page pager of program-guide fragments for one channel, one page per day
 * starting today, each titled with a weekday and day/month. getItem builds a fragment per position
 * and records it in a map, while instantiateItem and destroyItem keep that map in step with the
 * fragments the base adapter actually holds, so getFragment returns the live page or null.
 */
package com.calletro.util.epg;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class APEpgPagerAdapter extends FragmentStatePagerAdapter {
    
    // 0 is first day of week and 6 is last day of week
    private static String[] days = new String[7]; 

    /**
     * Position to fragment for pages currently held; a position without an entry gives null from
     * getFragment.
     */
    private Map <Integer, APEpgPageFragment> mPageReferenceMap = new HashMap<Integer, APEpgPageFragment>();

    int _initIndex = 0;
    Calendar _initDate = Calendar.getInstance(CustomApplication.getApplicationLocale());
    int initDayNum = _initDate.get(Calendar.DAY_OF_WEEK);
    
    int channelId;

    public APEpgPagerAdapter(FragmentManager fm, Context context, int channelId) {
        super(fm);
        
        this.channelId = channelId;
        
        days[0] = StringUtil.getTextFromKey("epg_sunday");
        days[1] = StringUtil.getTextFromKey("epg_monday");
        days[2] = StringUtil.getTextFromKey("epg_tuesday");
        days[3] = StringUtil.getTextFromKey("epg_wednesday");
        days[4] = StringUtil.getTextFromKey("epg_thursday");
        days[5] = StringUtil.getTextFromKey("epg_friday");
        days[6] = StringUtil.getTextFromKey("epg_saturday");
    }
    
    public APEpgPagerAdapter(FragmentManager fm, Context context) {
        this(fm, context, -1);
    }

    @Override
    public Fragment getItem(int position) {
        APEpgPageFragment frag;

        // A fragment already recorded for this position is reused rather than rebuilt.
        if(!mPageReferenceMap.containsKey(position)){
            frag = getNewEpgPageFragmentInstance(position);
            mPageReferenceMap.put(position, frag);
        } else {
            frag = mPageReferenceMap.get(position);
        }

        return frag;
    }

    @Override
     public void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Runs the recorded fragment's view teardown before dropping its entry.
        mPageReferenceMap.get(position).onDestroyView();
        mPageReferenceMap.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base adapter may hand back a fragment restored from saved state instead of one from
        // getItem, so the map is overwritten with whatever it returns.
        Object item = super.instantiateItem(container, position);
        mPageReferenceMap.put(position, (APEpgPageFragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return setTabTitleText(position);
    }

    public APEpgPageFragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    /**
     * Adds the position in days to the current time; DAY_OF_WEEK runs from 1 (Sunday) to 7, so
     * minus one indexes days, e.g. position 2 on a Friday (6) lands on Sunday, index 0.
     */
    private StringBuffer setTabTitleText(int position) {
        Calendar currCal = _initDate;
        Calendar calAfter = Calendar.getInstance();
        calAfter.add(Calendar.DATE, position);
        int currDayNum = calAfter.get(Calendar.DAY_OF_WEEK) - 1;

        StringBuffer str = new StringBuffer(days[currDayNum]);

        // Date.getMonth is zero-based, hence the plus one; large screens join weekday and date
        // with a space, others put the date on a second line.
        int month = calAfter.getTime().getMonth() + 1;
        if (OSUtil.isLargeScreen() || OSUtil.isXLargeScreen()) {
            str.append(" " + calAfter.getTime().getDate() + "/" + month);
        } else {
            str.append("\n" + calAfter.getTime().getDate() + "/" + month);
        }

        return str;
    }

    public APEpgPageFragment getNewEpgPageFragmentInstance(int position) {
        return APEpgPageFragment.newInstance(position, channelId);
    }

}
