/*
 * Builds one column per account channel in a horizontal layout. Each column has the channel name
 * and a SchedulePageFragment for the current date, added as a child fragment. Every column
 * container gets a generated id to host its page. On each onCreateView, earlier child pages are
 * removed before the columns are rebuilt. With no account or no channel list, the layout is
 * returned with no columns.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.model.APChannel;
import com.calletro.util.AppData;

import java.util.Date;
import java.util.List;

/**
 * The multi-channel EPG on tablets: today's programs of every channel side by side, one column
 * per channel under its name.
 */
public class NewTabletMultiChannelFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The columns get new view ids each time, so the pages are built anew, not restored.
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_tablet_multi_channel_layout, container, false);
        // Earlier child pages are removed synchronously with commitNow, before the new ones are
        // added. Without this they would stay alongside the new pages, tied to container ids that
        // the new view no longer has.
        List<Fragment> oldPages = getChildFragmentManager().getFragments();
        if (oldPages != null && !oldPages.isEmpty()) {
            FragmentTransaction removal = getChildFragmentManager().beginTransaction();
            for (Fragment oldPage : oldPages) {
                if (oldPage != null) {
                    removal.remove(oldPage);
                }
            }
            removal.commitNow();
        }
        LinearLayout columns = (LinearLayout) view.findViewById(R.id.llChannelColumns);
        List<APChannel> channels = AppData.getAPAccount() != null ? AppData.getAPAccount().getChannels() : null;
        if (channels == null) {
            return view;
        }
        for (APChannel channel : channels) {
            View column = inflater.inflate(R.layout.multi_channel_column, columns, false);
            ((TextView) column.findViewById(R.id.tvColumnChannelName)).setText(channel.getName());
            View pageContainer = column.findViewById(R.id.channel_column_container);
            // Every column is inflated from the same layout with the same container id. A fresh id
            // per column makes each page go into its own column, not all into the first match.
            pageContainer.setId(View.generateViewId());
            columns.addView(column);
            SchedulePageFragment page = new SchedulePageFragment();
            Bundle args = new Bundle();
            args.putString("channel_id", channel.getId());
            page.setArguments(args);
            // Each page gets the moment the view is built, so it shows the current day of the
            // device clock.
            page.setFragmentData(new Date());
            getChildFragmentManager().beginTransaction().add(pageContainer.getId(), page).commit();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView("MultiChannel EPG");
    }
}
