/*
 * Lists the account's channels, each row showing its name and logo. A tap logs an analytics event
 * and hands the channel to onChannelSelected. When there is at least one channel, onCreateView
 * also passes the first one to onChannelsShown. getLayoutId, onChannelsShown and onChannelSelected
 * are the hooks a subclass overrides to change the layout and what a selection does. By default a
 * selection opens GenericSetFragmentActivity with a ScheduleGenerator, which builds the channel's
 * ScheduleFragment through createScheduleFragment.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericSetFragmentActivity;
import com.calletro.model.APChannel;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The multi-channel EPG on phones: the account's channels; a channel opens its schedule.
 */
public class ChannelListFragment extends Fragment {

    /**
     * Starts as an empty list, so the adapter and the click handler work when there is no account
     * or it has no channels. Once the account has channels, this field is the very list
     * getChannels returned.
     */
    protected List<APChannel> channels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        if (AppData.getAPAccount() != null && AppData.getAPAccount().getChannels() != null) {
            channels = AppData.getAPAccount().getChannels();
        }
        ListView list = (ListView) view.findViewById(R.id.lvChannels);
        // The adapter and the click listener index the same channels list, so a row's position is
        // also the index of its channel.
        list.setAdapter(new ArrayAdapter<APChannel>(getActivity(), R.layout.channel_list_item, R.id.channel_item_name, channels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                APChannel channel = getItem(position);
                ((TextView) row.findViewById(R.id.channel_item_name)).setText(channel.getName());
                ImageView logo = (ImageView) row.findViewById(R.id.channel_item_image);
                if (StringUtil.isNotEmpty(channel.getDefault_image_url())) {
                    Glide.with(getContext()).load(channel.getDefault_image_url()).into(logo);
                } else {
                    // A channel without an image still goes through Glide. This replaces the row's
                    // earlier request, so a recycled row does not keep, or later receive, another
                    // channel's logo.
                    Glide.with(getContext()).load((String) null).into(logo);
                }
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                APChannel channel = channels.get(position);
                Map<String, String> params = new HashMap<>();
                params.put("Channel Name", channel.getName());
                AnalyticsAgentUtil.logEvent("Channel List: Channel Clicked", params);
                onChannelSelected(channel);
            }
        });
        // Called only when a channel exists, so channels.get(0) cannot fail on an empty list.
        if (!channels.isEmpty()) {
            onChannelsShown(channels.get(0));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView("Channel List");
    }

    protected int getLayoutId() {
        return R.layout.channel_list_fragment_layout;
    }

    /**
     * Tablets show the first channel's schedule beside the list.
     */
    protected void onChannelsShown(APChannel firstChannel) {
    }

    protected void onChannelSelected(APChannel channel) {
        GenericSetFragmentActivity.launchGenericSetFragmentActivity(getActivity(), channel.getName(),
                new ScheduleGenerator(channel.getId(), channel.getName()));
    }

    /**
     * The id and name go into the fragment's arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static ScheduleFragment createScheduleFragment(String channelId, String channelName) {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString("argument_channel_id", channelId);
        args.putString("argument_channel_name", channelName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds only the channel's id and name, and builds a fresh schedule fragment from them on
     * every call to generateSerializable.
     */
    static class ScheduleGenerator implements GenericSetFragmentActivity.SerializableGenerator<Fragment> {
        private final String channelId;
        private final String channelName;

        ScheduleGenerator(String channelId, String channelName) {
            this.channelId = channelId;
            this.channelName = channelName;
        }

        @Override
        public Fragment generateSerializable() {
            return createScheduleFragment(channelId, channelName);
        }
    }
}
