/*
 * Supplies a week of schedule pages for one channel to a view pager, starting on the day the
 * adapter is created. The constructor captures that moment in the application locale, keeps its
 * weekday number and fills the shared weekday-name table from text keys. Each page fragment is
 * built once, with the channel id as an argument and its own date, then cached by position. Titles
 * count from the same start date, so pages and tabs stay aligned.
 */
package com.calletro.genericapp.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calletro.app.CustomApplication;
import com.calletro.genericapp.fragments.SchedulePageFragment;
import com.calletro.genericapp.utils.GenericDateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SchedulePageFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed from Sunday at 0 to Saturday at 6, one below Calendar.DAY_OF_WEEK; it is static, so
     * every constructor call rewrites it for all instances.
     */
    private static String[] days = new String[7];

    Calendar _initDate;
    /**
     * Calendar.DAY_OF_WEEK of the start date, from 1 for Sunday to 7 for Saturday.
     */
    int initDayNum;

    int _initIndex = 0;

    private Context mContext;

    /**
     * Keeps each position's fragment, so a second getItem call for that position returns the same
     * instance with its data already set.
     */
    private Map<Integer, SchedulePageFragment> fragmentsMap = new HashMap<>();
    private String channelId;

    public SchedulePageFragmentAdapter(FragmentManager fm, Context ctx, String channelId) {
        super(fm);
        this.mContext = ctx;
        this.channelId = channelId;
        _initDate = Calendar.getInstance(CustomApplication.getApplicationLocale());
        initDayNum = _initDate.get(Calendar.DAY_OF_WEEK);

        days[0] = StringUtil.getTextFromKey("epg_sunday");
        days[1] = StringUtil.getTextFromKey("epg_monday");
        days[2] = StringUtil.getTextFromKey("epg_tuesday");
        days[3] = StringUtil.getTextFromKey("epg_wednesday");
        days[4] = StringUtil.getTextFromKey("epg_thursday");
        days[5] = StringUtil.getTextFromKey("epg_friday");
        days[6] = StringUtil.getTextFromKey("epg_saturday");

    }

    @Override
    public SchedulePageFragment getItem(int position) {

        SchedulePageFragment res;
        if(fragmentsMap.containsKey(position)) {
            res = fragmentsMap.get(position);
        } else {
            res = new SchedulePageFragment();
            Bundle args = new Bundle();
            args.putString("channel_id", channelId);
            res.setArguments(args);
            // The page date is the construction time plus position days, so position 0 is today.
            res.setFragmentData(getDayDataText(position));
            fragmentsMap.put(position, res);
        }

        return (res);
    }

    @Override
    public int getCount() {
        return (7);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (position == 0) {
            return (StringUtil.getTextFromKey("today"));
        } else {
            return (setTabTitleText(position));
        }
    }

    private StringBuffer setTabTitleText(int position) {

        Calendar c = _initDate;
        // The title date is counted from a copy of _initDate, so _initDate is never shifted by
        // repeated calls.
        c = (Calendar) _initDate.clone();
        c.add(Calendar.DAY_OF_MONTH, position);

        // Maps a position to a weekday name: started on a Thursday, initDayNum is 5, so position 3
        // gives (5-1+3)%7 = 0, which is Sunday.
        StringBuffer dayName = new StringBuffer(days[(0+initDayNum-1+position)%7]);

        String dayDate = GenericDateUtil.parseEpgDate(c.getTime());
        // Large and extra-large screens keep the name and date on one line; other screens put the
        // date on a second line.
        dayName.append(OSUtil.isLargeScreen(mContext) || OSUtil.isXLargeScreen(mContext) ? " " : "\n");
        dayName.append(dayDate);

        return (dayName);
    }

    private Date getDayDataText(int i) {
        return getDateByOffset(_initDate.getTime(), i);
    }

    /**
     * Adding days through Calendar rolls over month ends, so 30 January plus 3 gives 2 February.
     */
    private Date getDateByOffset(Date d, int offset) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c.getTime();
    }
}
