/*
 * Shows one day of a channel's program guide in a plain ListView. newInstance stores the day
 * offset and channel id in the fragment arguments. onCreateView builds the list and adapter and
 * starts an APProgramsGuideLoader, and getDayLines filters its reply before it goes into the
 * adapter. onDestroyView nulls the adapter and the loader callback checks for null, so a reply
 * that arrives after the view is gone is dropped.
 */
package com.calletro.util.epg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One day of a channel's program guide: the programs starting on today + day offset, as
 * "HH:mm name" lines. A channel id of -1 means the app's single channel ("singleChannelId").
 */
public class APEpgPageFragment extends Fragment {
    private static final String TAG = APEpgPageFragment.class.getSimpleName();
    private static final String DAY_OFFSET_KEY = "day_offset";
    private static final String CHANNEL_ID_KEY = "channel_id";

    private ArrayAdapter<String> adapter;

    public static APEpgPageFragment newInstance(int dayOffset, int channelId) {
        APEpgPageFragment fragment = new APEpgPageFragment();
        Bundle args = new Bundle();
        args.putInt(DAY_OFFSET_KEY, dayOffset);
        args.putInt(CHANNEL_ID_KEY, channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        loadPrograms();
        return listView;
    }

    private void loadPrograms() {
        // A missing argument also reads as -1, so any negative id falls back to the configured
        // single channel.
        int channelId = getArguments().getInt(CHANNEL_ID_KEY, -1);
        String channel = channelId >= 0 ? String.valueOf(channelId) : AppData.getProperty("singleChannelId");
        new APProgramsGuideLoader(new AsyncTaskListener<APProgramsGuide>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(APProgramsGuide result) {
                // Skips the update when the view was destroyed or the reply has no program list;
                // clear before addAll replaces the previous lines instead of appending to them.
                if (adapter != null && result != null && result.getPrograms() != null) {
                    adapter.clear();
                    adapter.addAll(getDayLines(result.getPrograms()));
                }
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "program guide of channel " + channel + " failed", e);
            }
        }, channel, AppData.getProperty("accountId")).loadBean();
    }

    private List<String> getDayLines(List<APProgram> programs) {
        // Calendar.add rolls the month and year, so an offset of 1 on the last day of a year gives
        // day 1 of the next year; comparing YEAR as well as DAY_OF_YEAR keeps out programs on the
        // same day number in another year.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, getArguments().getInt(DAY_OFFSET_KEY, 0));
        // A single Calendar is reused for every program; setTime overwrites it on each pass.
        Calendar start = Calendar.getInstance();
        // Uses the default locale and the same default time zone as the Calendars, so the HH:mm
        // shown agrees with the day matched.
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        List<String> lines = new ArrayList<>();
        for (APProgram program : programs) {
            try {
                // A ParseException or NullPointerException here is caught per program, so one bad
                // entry is logged and skipped while the rest are still listed.
                Date startDate = DateUtil.parseServerDate(program.getStarts_at());
                start.setTime(startDate);
                if (start.get(Calendar.YEAR) == day.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                    // Lines keep the order of the reply; nothing here sorts them by time.
                    lines.add(hourFormat.format(startDate) + " " + program.getName());
                }
            } catch (ParseException | NullPointerException e) {
                APLogger.error(TAG, "bad start of program " + program.getId());
            }
        }
        return lines;
    }

    @Override
    public void onDestroyView() {
        // Dropping the adapter lets a pending loader callback see null and skip the update after
        // the ListView is gone.
        adapter = null;
        super.onDestroyView();
    }
}
