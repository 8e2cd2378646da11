/*
 * Gathers now-playing and upcoming programs for the live drawer and hands them to the activity as
 * two sorted lists of image holders. loadChannelsData either finds channels as the children of a
 * category or uses one configured channel. It then starts one program-guide load per channel, each
 * with its own ProgramGuideLoaderListener. Each listener appends ON_AIR programs to
 * nowImageHolders and FUTURE ones to nextImageHolders, then decrements the shared channelsToLoad
 * counter. The callback that brings the counter to zero logs analytics, sorts both lists by
 * channel id, swaps each image URL for the channel logo and calls onChannelDataLoaded.
 */
package com.calletro.genericapp.loaders.livedrawer;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.activities.LiveDrawerActivity;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.contstants.LiveMode;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APCategory;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDrawerLoader {

    protected LiveDrawerActivity mDrawerActivity;
    /**
     * Number of channel guide loads still outstanding; it is set before any guide load starts,
     * because each listener decrements it and delivers results only when it reaches exactly zero.
     */
    protected int channelsToLoad;
    /**
     * Programs on air now, across all channels; this class only appends to and sorts this list and
     * never clears it.
     */
    protected List<ImageLoader.ImageHolder> nowImageHolders = new ArrayList<>();
    protected List<ImageLoader.ImageHolder> nextImageHolders = new ArrayList<>();
    private String channelsNames = "";

    /**
     * Parameters for the "Open Live Drawer" event; "Channels Displayed" is only put on the
     * multi-channel path with a category result, while "Has Live Programs" is put whenever results
     * are delivered.
     */
    final Map<String, String> analyticsParams = new HashMap<>();

    /**
     * Loads all relevant channels and the most recent program in that channel
     */
    public void loadChannelsData(LiveDrawerActivity drawerActivity) {

        // Context and callback
        mDrawerActivity = drawerActivity;

        // Account
        final APAccount apAccount = AppData.getAPAccount();

        // Multi-channel apps read their channels from the category whose id is the account
        // extension "channels_order_category_id"; otherwise the single feed id in the
        // "singleChannelId" property is used.
        if (GenericAppConfigurationUtil.isMultiChannel()) {
            // Loading all the channels through categories
            APCategoryLoader categoryLoader = new APCategoryLoader(
                new AsyncTaskListener<APCategory>() {

                    @Override
                    public void onTaskStart() {
                    }

                    @Override
                    public void onTaskComplete(APCategory result) {
                        if (result != null && result.getChildren() != null) {

                            channelsToLoad = result.getChildren().size();

                            List<String> channelIdList = new ArrayList<>();

                            //Going over the categories which are the channels
                            for (int i = 0; i < result.getChildren().size(); i++) {
                                // Each child category's ui_tag serves as the channel id for its
                                // program guide, and its name is appended to the analytics channel
                                // list.
                                channelIdList.add(i,
                                    result.getChildren().get(i).getUi_tag());
                                setAnlyticsChannelName(
                                    result.getChildren().get(i).getName());
                            }

                            channelsToLoad = channelIdList.size();

                            // One guide load per channel, each with its own listener, so each
                            // channel keeps its own item limit.
                            for (String idChannel : channelIdList) {
                                // Getting the latest Program in the channel
                                new APProgramsGuideLoader(
                                    new ProgramGuideLoaderListener(),
                                    idChannel,
                                    apAccount.getId()).loadBean();
                            }

                            analyticsParams.put("Channels Displayed", getChannelsNames());

                            // With no children no guide load starts, so nothing would count
                            // channelsToLoad down; the two empty lists are delivered here instead.
                            if (channelIdList.isEmpty()) {
                                onChannelsLoaded();
                            }
                        } else {
                            // A null category or a null children list is handled like an empty
                            // channel list.
                            onChannelsLoaded();
                        }
                    }

                    @Override
                    public void handleException(Exception e) {
                        // A failed category load still completes the drawer, with empty lists.
                        onChannelsLoaded();
                    }
                }, ((String) AppData.getAPAccount().getExtension("channels_order_category_id")),
                apAccount.getId(), AppData.getProperty("broadcasterId"));
            categoryLoader.loadBean();
        } else {

            // only one channel
            channelsToLoad = 1;

            // Loading channel by single feed id
            APProgramsGuideLoader apProgramsGuideLoader = new APProgramsGuideLoader(
                new ProgramGuideLoaderListener(),
                AppData.getProperty("singleChannelId"), apAccount.getId());
            apProgramsGuideLoader.loadBean();
        }
    }

    /**
     * Logs analytics, sorts both lists by channel id and passes them to the activity with images
     * switched to channel logos; ProgramGuideLoaderListener.onTaskComplete repeats these steps
     * inline.
     */
    private void onChannelsLoaded() {
        channelsLoadedAnalytics();
        Collections.sort(nowImageHolders, getCompareFunction());
        Collections.sort(nextImageHolders, getCompareFunction());
        mDrawerActivity.onChannelDataLoaded(
            changeProgramImageToChannelIcon(nowImageHolders),
            changeProgramImageToChannelIcon(nextImageHolders));
    }

    private void channelsLoadedAnalytics() {
        // "Yes" when either list holds a program, so a drawer with only upcoming programs still
        // counts as having live programs.
        String hasLive = nowImageHolders.isEmpty() && nextImageHolders.isEmpty() ? "No" : "Yes";
        analyticsParams.put("Has Live Programs", hasLive);
        AnalyticsAgentUtil.logEvent("Open Live Drawer", analyticsParams);
    }

    /**
     * Walks the guide's programs in order, keeping all of them in full live mode and otherwise
     * only those flagged live; with limit 2 it stops right after the second kept program and
     * leaves later ones unread.
     */
    private List<APProgram> getLiveProgramsList(APProgramsGuide programsGuide, int limit) {
        List<APProgram> programs = new ArrayList<APProgram>();
        for (APProgram apProgram : programsGuide.getPrograms()) {
            if (isLiveFullMode() || isProgramLive(apProgram)) {
                programs.add(apProgram);
            }
            if (programs.size() == limit) break;
        }

        return programs;

    }

    protected boolean isProgramLive(APProgram program) {
        // Only an is_live value of "true", in any letter case, counts; null or any other text
        // gives false.
        return Boolean.parseBoolean(program.getIs_live());
    }

    private boolean isLiveFullMode() {
        return LiveMode.FULL == GenericAppConfigurationUtil.getLiveMode();
    }

    /*
        Replaces the url of each image holder with the related channel icon,
        which is stored in the image holder's extension (map that stores name/value of variables).
    */
    protected List<ImageLoader.ImageHolder> changeProgramImageToChannelIcon(
        List<ImageLoader.ImageHolder> nowNextList) {

        // Mutates the holders in place and returns the same list; a holder without the logo
        // extension gets null passed to setUrl.
        for (ImageLoader.ImageHolder nowNextImageHolder : nowNextList) {
            nowNextImageHolder.setUrl(
                (String) nowNextImageHolder.getExtension("top level category logo image"));
        }

        return nowNextList;
    }

    // function that provide ascending ordering of our get list according to channel id
    protected Comparator<ImageLoader.ImageHolder> getCompareFunction() {
        return new Comparator<ImageLoader.ImageHolder>() {
            @Override
            public int compare(ImageLoader.ImageHolder lhs, ImageLoader.ImageHolder rhs) {
                // Plain string comparison of the channel id extension, so for example "10" orders
                // before "9".
                return ((String) lhs.getExtension("cell program channel id")).
                    compareTo((String) rhs.getExtension("cell program channel id"));
            }
        };
    }

    protected void setAnlyticsChannelName(String name) {
        // The comma is left out only while the accumulated string is empty; adding "A" then "B"
        // gives "A,B".
        String delimiter = StringUtil.isEmpty(this.channelsNames) ? "" : ",";
        this.channelsNames = this.channelsNames + delimiter + name;
    }

    protected String getChannelsNames() {
        return this.channelsNames;
    }

    public class ProgramGuideLoaderListener implements AsyncTaskListener<APProgramsGuide> {

        /**
         * Items allowed for this channel; it stays 1 unless onTaskStart replaces it with the
         * configured live drawer limit.
         */
        private int numOfProgramsPerChannel = 1;

        @Override
        public void onTaskStart() {
            numOfProgramsPerChannel = GenericAppConfigurationUtil.getLiveDrawerItemLimit();
        }

        @Override
        public void onTaskComplete(APProgramsGuide result) {
            // Programs passing the live filter, up to the limit, are sorted into the now or next
            // list by their DateUtil state; programs in any other state are dropped.
            for (final APProgram apProgram : getLiveProgramsList(result,
                numOfProgramsPerChannel)) {
                if (apProgram != null) {

                    final DateUtil.ProgramState programState = DateUtil.getProgramState(apProgram);

                    switch (programState) {
                        case ON_AIR:
                            nowImageHolders.add(
                                ImageHoldersUtil.createProgramHolder(apProgram,
                                    null, ""));
                            break;
                        case FUTURE:
                            nextImageHolders.add(
                                ImageHoldersUtil.createProgramHolder(apProgram,
                                    null, ""));
                            break;
                        default:
                            break;
                    }
                }

                numOfProgramsPerChannel--;
            }
            // This guide counts as done whatever it contained; only the callback for the last
            // outstanding channel delivers results.
            channelsToLoad--;
            // After all channels have loaded data is displayed
            if (channelsToLoad == 0) {
                channelsLoadedAnalytics();

                Collections.sort(nowImageHolders, getCompareFunction());
                Collections.sort(nextImageHolders, getCompareFunction());
                mDrawerActivity.onChannelDataLoaded(
                    changeProgramImageToChannelIcon(nowImageHolders),
                    changeProgramImageToChannelIcon(nextImageHolders)
                );

            }
        }

        @Override
        public void handleException(Exception e) {
            // A failed guide still counts as loaded, so one bad channel cannot keep the drawer
            // from being filled.
            channelsToLoad--;
            // After all channels have loaded data is displayed
            if (channelsToLoad == 0) {
                onChannelsLoaded();
            }
        }

    }
}
