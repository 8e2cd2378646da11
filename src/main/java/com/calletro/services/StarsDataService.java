/*
 * Preloads timeline and feed customization data when work is enqueued. If no timelines are cached,
 * it queries them, stores the result, and then requests customization for each timeline. If
 * timelines are cached, it requests customization only for timelines that have none yet.
 * Customization results are stored only when non-empty, and loader failures are ignored, so a
 * later run tries again for whatever is still missing.
 */
package com.calletro.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.calletro.stars.commons.loader.FeedCustomizationsLoader;
import com.calletro.stars.commons.loader.TimelinesLoader;
import com.calletro.stars.commons.model.APFeedCustomization;
import com.calletro.stars.commons.model.APTimeline;
import com.calletro.stars.commons.utils.FeedUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

public class StarsDataService extends JobIntentService {

    /**
     * Extra keys that launchService writes into the work intent.
     */
    public static final String CLASS = "class";
    public static final String IS_ACTIVITY = "is_Activity";
    public static final String TAG = StarsDataService.class.getSimpleName();


    @Override
    protected void onHandleWork(Intent intent) {
        APLogger.info(StarsDataService.TAG, "onHandleIntent");
        // Each work item triggers one sync pass; data is stored from the loader listeners as
        // results arrive.
        syncFeeds();
    }

    private void syncFeeds() {
        // A null list and an empty list both count as missing, so an empty timelines result makes
        // every run query again.
        if ((FeedUtil.getTimelinesData() == null) || FeedUtil.getTimelinesData().isEmpty()) {
            new TimelinesLoader(AppData.getProperty("crossDomainAccountsId"), new AsyncTaskListener() {

                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(Object o) {
                    // The listener gets an untyped result: it must be a list of APTimeline, and
                    // handleTimelines also needs it to be an ArrayList.
                    handleTimelines((List<APTimeline>) o);
                }

                @SuppressWarnings("unchecked")
                public void handleTimelines(List<APTimeline> timelines) {
                    FeedUtil.setTimelines((ArrayList<APTimeline>) timelines);
                    for (APTimeline timeline : (ArrayList<APTimeline>) timelines) {
                        if (timeline.isLive()) {
                            APTimeline.TimelineType.feed.equals(timeline.getType());
                        }
                        // preloading customization
                        loadFeedCustomization(timeline.getId());
                    }
                }

                @Override
                public void handleException(Exception e) {
                }
            }).doQuery();
        } else {
            for (APTimeline timeline : FeedUtil.getTimelinesData()) {
                // preloading customization
                if (FeedUtil.getFeedsCustomizationData(timeline.getId()) == null) {
                    loadFeedCustomization(timeline.getId());
                }
            }
        }
    }

    /**
     * Starts one customization query for a timeline. An empty customization is not stored, so that
     * timeline stays eligible for loading on the next sync.
     */
    protected void loadFeedCustomization(String timelineId) {
        FeedCustomizationsLoader feedCustomizationsLoader = new FeedCustomizationsLoader(timelineId, new AsyncTaskListener() {

            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object o) {
                handleCustomization((APFeedCustomization) o);
            }

            @SuppressWarnings("unchecked")
            public void handleCustomization(APFeedCustomization customization) {
                // The result is cast from the listener's Object and must be non-null to be checked
                // here.
                if (!customization.isEmpty()) {
                    FeedUtil.setFeedsCustomizationData(customization, timelineId);
                }
            }

            @Override
            public void handleException(Exception e) {
            }
        }, false);
        feedCustomizationsLoader.doQuery();
    }


    /**
     * Each call queues a full sync pass under job id 1001, with the class name and flag carried as
     * extras.
     */
    public static void launchService(Context context, String className, boolean batchCacheAndReceiveNewPush) {

        Intent intent = new Intent(context, StarsDataService.class);
        intent.putExtra(CLASS, className);
        intent.putExtra(IS_ACTIVITY, batchCacheAndReceiveNewPush);
        enqueueWork(context, StarsDataService.class, 1001, intent);
    }

}
