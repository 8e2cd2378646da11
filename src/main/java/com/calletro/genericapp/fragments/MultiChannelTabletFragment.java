/*
 * Uses ChannelListFragment's list in a tablet layout. A selected channel's schedule replaces the
 * child fragment in the container beside the list, instead of opening a new screen. On first
 * display the first channel's schedule is shown.
 */
package com.calletro.genericapp.fragments;

import com.calletro.genericapp.R;
import com.calletro.model.APChannel;

/**
 * The older multi-channel EPG on tablets: the channel list, with the chosen channel's schedule
 * beside it.
 */
public class MultiChannelTabletFragment extends ChannelListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.multi_channel_tablet_fragment_layout;
    }

    @Override
    protected void onChannelsShown(APChannel firstChannel) {
        // Only when the container is empty, so an existing child schedule is not replaced by the
        // first channel.
        if (getChildFragmentManager().findFragmentById(R.id.channel_schedule_container) == null) {
            onChannelSelected(firstChannel);
        }
    }

    @Override
    protected void onChannelSelected(APChannel channel) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.channel_schedule_container, createScheduleFragment(channel.getId(), channel.getName()))
                .commit();
    }
}
