/*
 * Handles incoming push messages. A message whose extras contain event_id is checked by
 * shouldHandleTaggedPush; if accepted, its extras are rebroadcast under the
 * com.calletro.intent.PUSH action to this app's own receivers. Any other message is only logged.
 * shouldHandleTaggedPush rejects everything until an identity UUID exists. A tagged push for a
 * feed that is neither its timeline's selected feed nor among the timeline's registered feeds
 * starts an asynchronous unregister from that tag and is dropped. enqueueWork is how intents reach
 * this service.
 */
package com.calletro.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.push.PushTagRegistrar;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.stars.commons.utils.FeedPersistentUtil;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.push.APGCMIntentService;

import java.util.ArrayList;
import java.util.List;

public class GCMIntentService extends APGCMIntentService {

    public static final String URBAN_AIRSHIP_IDENTIFIER = "urbanairship";

    Context context;

    @Override
    protected void onMessage(Context context, Intent intent) {
        this.context = context;
        Log.i("APGCMIntentService", "Received message. Extras: " + intent.getExtras());

        Bundle extras = intent.getExtras();
        // Only the presence of event_id selects the tagged path; feed_id, feed_tag, timeline_id
        // and url can each still be absent and read back as null.
        if (intent.getExtras().containsKey("event_id")) {

            String feedId = intent.getStringExtra("feed_id");
            String feedTag = intent.getStringExtra("feed_tag");
            String timelineId = intent.getStringExtra("timeline_id");
            String urlScheme = intent.getStringExtra("url");
            Log.i("APGCMIntentService", "feedTag is: " + feedTag);

            boolean valid = shouldHandleTaggedPush(timelineId, feedId, feedTag);
            if (valid) {
                Log.i("APGCMIntentService", "UrlScheme is: " + urlScheme);
                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtras(extras);
                broadcastIntent.setAction("com.calletro.intent.PUSH");
                // The intent carries the package name as a category, so a receiver's filter must
                // list both the action and this category to match.
                broadcastIntent.addCategory(OSUtil.getPackageName());
                broadcastIntent.setPackage(getPackageName());
                // An ordered broadcast delivered only to receivers in this app's package. It carries
                // all of the original extras, and no receiver permission is required.
                sendOrderedBroadcast(broadcastIntent, null);
            }
        } else {
            try {
                // Non-tagged messages are only checked for the identifier text and logged, and
                // nothing is broadcast for them. The catch keeps a malformed message from ending
                // the handling.
                if (extras.toString().contains("urbanairship")) {
                    Log.i("APGCMIntentService", "Urban Airship message");
                }
            } catch (Throwable e) {
                APLogger.error("APGCMIntentService", "external push failed=" + e.getStackTrace().toString());
            }
        }

    }

    /**
     * Returns true only when a UUID exists, feedTag is non-empty, and the feed is either the
     * timeline's selected feed or registered to it. Example: tag x, feed f2, selected feed f1 and
     * registered feeds [f1] give false and start unregistering from tag x.
     */
    private boolean shouldHandleTaggedPush(final String timelineId, final String feedId, final String feedTag) {
        if (null == AISUtil.getUUID()) {
            return false;
        }
        boolean valid = !(StringUtil.isEmpty(feedTag));
        if (valid && !feedId.equals(FeedPersistentUtil.getSelectedFeedId(timelineId)) && !isFeedRegistered(timelineId, feedId)) {
            valid = false;
            Log.e("APGCMIntentService", "Eror -- Push to another tag, CharacterID = " + feedTag);
            Log.e("APGCMIntentService", "Try to unregister from characterid = " + feedId + " , Tag ID = " + feedTag);
            // The unregister runs after start() and its outcome is only logged; the push is
            // rejected whether or not the unregister succeeds.
            PushTagRegistrar registrar = new PushTagRegistrar(feedTag, true, new AsyncTaskListener() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(Object o) {
                    onUnregisterComplete(((Boolean) o));
                }

                @Override
                public void handleException(Exception e) {
                    Log.e("APGCMIntentService", "Erro when trying to unregister from characterid = " + feedId);
                }

                public void onUnregisterComplete(Boolean result) {
                    Log.e("APGCMIntentService", "Complete to unregister from characterid = " + feedId);
                }
            });
            registrar.start();
        }
        return valid;
    }

    /**
     * Scans the timeline's registered feeds in order and stops at the first whose id equals
     * feedId; an empty list gives false.
     */
    private boolean isFeedRegistered(String timelineId, String feedId) {
        List<APFeed> registered = new ArrayList<>();
        boolean res = false;
        for (Object feed : FeedPersistentUtil.getRegisteredNarrotors(timelineId)) {
            if (feedId.equals(((APFeed) feed).getId())) {
                res = true;
                break;
            }
        }
        return res;
    }


    /**
     * Queues the intent for this service under job id 1000, which differs from the 1001 and 1002
     * used by the other services.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GCMIntentService.class, 1000, work);
    }

}
