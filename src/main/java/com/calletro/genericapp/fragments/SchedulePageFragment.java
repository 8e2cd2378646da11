/*
 * Loads a channel's program guide and keeps only the programs whose start falls on the page's
 * calendar day, shown through ProgramListAdapter. holders and startHours are parallel lists filled
 * together in setPrograms, so index i gives both a row and its start hour. A scroll request made
 * before the programs arrive is kept in pendingStartHour and applied in setPrograms. Each scroll,
 * and each newly set listener, reports whether the program on air is on screen. setFragmentData
 * must be called before the programs load, or the page keeps the moment it was created.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One day of a channel's EPG (argument "channel_id"): the programs starting on the page's date,
 * in guide order. The list can be scrolled to the program on air now or to an hour of the day,
 * and tells a listener whether the program on air is in sight.
 */
public class SchedulePageFragment extends Fragment {
    private static final String TAG = "SchedulePageFragment";

    /**
     * Defaults to the creation time, so a page never given a date shows the day it was created.
     */
    private Date date = new Date();
    private ListView listView;
    /**
     * Parallel to startHours: both get one entry per kept program, in the same order.
     */
    private final List<ImageLoader.ImageHolder> holders = new ArrayList<>();
    private final List<Integer> startHours = new ArrayList<>();
    private ScheduleFragment.ItemVisibibleListener itemVisibilityListener;
    // What to scroll to once the programs are in: an hour, or -1 for the program on air.
    private int pendingStartHour = -1;

    public void setFragmentData(Date date) {
        this.date = date;
    }

    public void setItemVisibilityListener(ScheduleFragment.ItemVisibibleListener listener) {
        this.itemVisibilityListener = listener;
        // Reports at once, so a listener set while the list is showing gets the current state
        // without waiting for a scroll. Before the view exists, nothing is reported.
        notifyNowItemVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_page_fragment_layout, container, false);
        listView = (ListView) view.findViewById(R.id.lvSchedulePrograms);
        listView.setEmptyView(view.findViewById(R.id.tvScheduleEmpty));
        listView.setAdapter(new ProgramListAdapter(getActivity(), holders, false));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                notifyNowItemVisibility();
            }
        });
        // Loads only when the list is empty. A view recreated while the fragment kept its programs
        // reuses them, while a day with no programs is fetched again.
        if (holders.isEmpty()) {
            loadPrograms();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so a late guide result and the visibility reports skip the list while there is
        // no view.
        listView = null;
        super.onDestroyView();
    }

    private void loadPrograms() {
        String channelId = getArguments() != null ? getArguments().getString("channel_id") : null;
        new APProgramsGuideLoader(new AsyncTaskListener<APProgramsGuide>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(APProgramsGuide result) {
                if (result != null && result.getPrograms() != null) {
                    setPrograms(result.getPrograms());
                }
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "program guide of channel " + channelId + " failed", e);
            }
        }, channelId, AppData.getProperty("accountId")).loadBean();
    }

    private void setPrograms(List<APProgram> programs) {
        // Programs are matched by year and day of year in the device's time zone. A program parsed
        // as 23:30 on the previous day is left out, even if the guide lists it.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar start = Calendar.getInstance();
        holders.clear();
        startHours.clear();
        for (APProgram program : programs) {
            try {
                start.setTime(DateUtil.parseServerDate(program.getStarts_at()));
            } catch (Exception e) {
                APLogger.error(TAG, "bad start of program " + program.getId());
                // A start that cannot be parsed is logged and the program skipped. Nothing goes
                // into either list, so holders and startHours stay aligned.
                continue;
            }
            if (start.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                    && start.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                ImageLoader.ImageHolder holder = ImageHoldersUtil.createProgramHolder(program, null, "");
                // the page's channel, which the reminder and play buttons read
                holder.setExtension("cell program channel id", getArguments() != null ? getArguments().getString("channel_id") : null);
                holders.add(holder);
                startHours.add(start.get(Calendar.HOUR_OF_DAY));
            }
        }
        if (listView != null) {
            ((ProgramListAdapter) listView.getAdapter()).notifyDataSetChanged();
            // After the programs arrive, a pending hour wins. Otherwise the list scrolls to the
            // program on air.
            if (pendingStartHour >= 0) {
                setListStartHours(pendingStartHour);
            } else {
                setListStartTime();
            }
        }
    }

    /**
     * Scrolls to the program on air (or, when none is, the first one to come).
     */
    public void setListStartTime() {
        // Clears any pending hour, so a later load scrolls to the program on air rather than an
        // old hour.
        pendingStartHour = -1;
        int now = getNowPosition();
        if (listView != null && now >= 0) {
            listView.setSelection(now);
        }
        notifyNowItemVisibility();
    }

    /**
     * The start hour of the first program in sight, or -1 when there is none.
     */
    public int getListStartHour() {
        int first = listView != null ? listView.getFirstVisiblePosition() : 0;
        // With startHours [6, 7, 9, 10] and first visible position 3, this gives 10. An empty list
        // gives -1. Without a view, position 0 is used, giving the first program's hour.
        return first >= 0 && first < startHours.size() ? startHours.get(first) : -1;
    }

    /**
     * Scrolls to the first program starting at the hour or later; before the programs are in,
     * this is done once they are.
     */
    public void setListStartHours(int hour) {
        // Stored even when applied now, so the programs arriving later are scrolled the same way.
        // A negative hour scrolls nothing now, and a later load then goes to the program on air.
        pendingStartHour = hour;
        if (listView == null || hour < 0) {
            return;
        }
        // With startHours [6, 7, 9, 10] and hour 8, index 2 (9 o'clock) is selected. If no program
        // starts at or after the hour, the list stays where it is.
        for (int i = 0; i < startHours.size(); i++) {
            if (startHours.get(i) >= hour) {
                listView.setSelection(i);
                return;
            }
        }
    }

    /**
     * The first ON_AIR holder wins. Without one, the first FUTURE holder is used, and -1 when
     * there is neither. States [PAST, FUTURE, FUTURE] give 1.
     */
    private int getNowPosition() {
        int future = -1;
        for (int i = 0; i < holders.size(); i++) {
            String state = holders.get(i).getExtension("cell program state");
            if (DateUtil.ProgramState.ON_AIR.name().equals(state)) {
                return i;
            }
            if (future < 0 && DateUtil.ProgramState.FUTURE.name().equals(state)) {
                future = i;
            }
        }
        return future;
    }

    private void notifyNowItemVisibility() {
        if (itemVisibilityListener == null || listView == null) {
            return;
        }
        int now = getNowPosition();
        int first = listView.getFirstVisiblePosition();
        // True only when that index lies between the first and last visible positions, inclusive.
        // A result of -1 always gives false.
        itemVisibilityListener.onItemVisebleListener(now >= 0 && now >= first && now <= listView.getLastVisiblePosition());
    }
}
