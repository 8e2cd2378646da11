/*
 * Shows a channel's schedule as swipeable pages in a ViewPager with a tab strip, plus a "now"
 * button that jumps back to the first page. onCreate reads the channel id and name from the
 * arguments. onCreateView builds the pages through SchedulePageFragmentAdapter, picks RTL or
 * default views from the isRtl app property, and wires the listeners. On each page change the new
 * page takes the previous page's list start hour. Only while the first page is shown does that
 * page's visibility callback drive the now button, hiding it when the page reports its item
 * visible.
 */
package com.calletro.genericapp.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.genericapp.R;
import com.calletro.genericapp.adapters.SchedulePageFragmentAdapter;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.views.PagerSlidingTabStrip;
import com.calletro.util.AppData;
import com.calletro.util.ui.APUIUtils;

/**
 * Fragment showing a channel's EPG schedule pages.
 */

public class ScheduleFragment extends Fragment
{

    /**
     * Callback from a schedule page telling whether its tracked item is visible; the now button is
     * hidden while it is.
     */
    public interface ItemVisibibleListener
    {
        void onItemVisebleListener(boolean lineVisible);
    }

    private SchedulePageFragmentAdapter adapter;
    private String channelId;
    private String channelName;
    /**
     * Index of the last selected page, used to carry the list start hour to the next page; starts
     * at the first page.
     */
    private int previousPageFragmentIndex = 0;

    public ScheduleFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing channel id leaves the pager without an adapter.
        channelId = getArguments().getString("argument_channel_id");
        channelName = getArguments().getString("argument_channel_name");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Analytics
        AnalyticsAgentUtil.setScreenView("SingleChannel EPG", channelName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState)
    {

        final View mainView = inflater.inflate(R.layout.schedule_screen_layout,
                container, false);

        // True only when the property reads "true", ignoring case; a missing property gives false.
        boolean isRtl = Boolean.parseBoolean(AppData.getProperty("isRtl"));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) mainView.findViewById(R.id
                .pstsTopIndicator);
        final ViewPager pager = (ViewPager) mainView.findViewById(R.id.vpEpgPager);
        TextView channelTitleText = (TextView) mainView.findViewById(isRtl ? R.id.rtlTvChannelNameTitle : R.id.tvChannelNameTitle);
        // On tablets the default now image is used even in RTL.
        final View nowImage = mainView.findViewById(isRtl && ! APUIUtils.shouldUseTabletBehavior() ? R.id.rtlIvChannelNowImage : R.id.ivChannelNowImage);
        final View bottomLine = mainView.findViewById(R.id.vBottomLine);

        // A layout may contain either status container, so each is null-checked and only the one
        // matching the direction is shown.
        if (mainView.findViewById(R.id.rtlStatusContainer) != null) {
            mainView.findViewById(R.id.rtlStatusContainer).setVisibility(isRtl ? View.VISIBLE : View.GONE);
        }

        if (mainView.findViewById(R.id.defualtStatusContainer) != null) {
            mainView.findViewById(R.id.defualtStatusContainer).setVisibility(isRtl ? View.GONE : View.VISIBLE);
        }


        if (bottomLine != null)
        {
            ViewGroup.LayoutParams params = bottomLine.getLayoutParams();

            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) params;

            Resources resources = CustomApplication.getAppContext()
                    .getResources();
            float firstLineHeight = resources.getDimension(R
                    .dimen.schedule_screen_bottom_line_height);

            DisplayMetrics metrics = resources.getDisplayMetrics();
            // The dimension comes back in pixels; dividing by density and truncating gives the
            // height actually applied, so 6px at density 2.0 becomes a height of 3.
            relParams.height = (int) (firstLineHeight / metrics.density);

            bottomLine.setLayoutParams(relParams);
        }

        // The channel name is shown as a title only in multi-channel mode.
        if (GenericAppConfigurationUtil.isMultiChannel() && channelTitleText != null)
        {
            channelTitleText.setText(channelName);
        }

        final View.OnClickListener nowClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Smooth-scrolls to page 0 and asks that page to reset its list start time.
                pager.setCurrentItem(0, true);
                SchedulePageFragment schedulePageFragment = adapter.getItem(0);
                schedulePageFragment.setListStartTime();

                // Analytics
                AnalyticsAgentUtil.logEvent("EPG: Now Button Clicked");
            }
        };

        if(nowImage != null){
            nowImage.setOnClickListener(nowClickListener);
        }

        tabs.setUnderlineColorResource(R.color.custom_tab_color);
        tabs.setIndicatorColorResource(R.color.custom_tab_color);

        tabs.setUnderlineHeight(2);
        tabs.setIndicatorHeight(6);


        // Without a channel id the pager gets no adapter and the tab strip is not bound to it.
        if (channelId != null)
        {
            adapter = new SchedulePageFragmentAdapter(getFragmentManager(), getActivity(), channelId);
            pager.setAdapter(adapter);

            tabs.setViewPager(pager);

            // Page 0 is shown first, so its visibility listener is set here; onPageSelected sets
            // it again on returning to page 0.
            adapter.getItem(0).setItemVisibilityListener(new ItemVisibibleListener()
            {
                @Override
                public void onItemVisebleListener(boolean isVisible)
                {
                    if (nowImage == null)
                    {
                        return;
                    }
                    if (isVisible)
                    {
                        nowImage.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        nowImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The now image is hidden on page 0 and shown elsewhere; on page 0 the page's own
                // callback then updates it.
                if (nowImage != null)
                {
                    if (position == 0)
                    {
                        nowImage.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        nowImage.setVisibility(View.VISIBLE);
                    }
                }

                // The start hour is read from the previous page before previousPageFragmentIndex
                // moves, so moving from page 2 to page 3 copies page 2's hour into page 3.
                SchedulePageFragment schedulePageFragment = adapter
                        .getItem(position);
                schedulePageFragment
                        .setListStartHours(adapter
                                .getItem(previousPageFragmentIndex)
                                .getListStartHour());
                previousPageFragmentIndex = position;
                if (position == 0)
                {
                    schedulePageFragment.setItemVisibilityListener
                            (new ItemVisibibleListener()
                            {
                                @Override
                                public void onItemVisebleListener(boolean isVisible)
                                {
                                    if (nowImage == null)
                                    {
                                        return;
                                    }
                                    if (isVisible)
                                    {
                                        nowImage.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                    {
                                        nowImage.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                }
                else
                {
                    // Clearing page 0's listener stops it from toggling the now button while
                    // another page is shown.
                    SchedulePageFragment firstScheduledPageFragment = adapter.getItem(0);
                    firstScheduledPageFragment.setItemVisibilityListener(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float
                    positionOffset, int positionOffsetPixels)
            {
            }
        });

        return mainView;
    }
}
