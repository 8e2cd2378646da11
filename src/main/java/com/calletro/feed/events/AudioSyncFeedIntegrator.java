/*
 * Holds feed holders back until audio sync detection reports that the broadcast has reached their
 * time. Loaded holders collect in a pending list. The first load releases those older than the
 * activity's current audio sync timestamp. After that, each identified broker payload with a
 * matching content id releases those older than the detected UTC time. Released holders reach the
 * fragment on the UI thread, and both methods that touch the list are synchronized.
 */
package com.calletro.feed.events;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calletro.audiosync.AudioSyncDetectorController;
import com.calletro.feed.activities.CombinedFeedActivity;
import com.calletro.feed.fragments.CombinedFeedIntegratorFragment;
import com.calletro.loader.image.ImageLoader;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.stars.commons.model.FeedMetaData;
import com.calletro.util.APLogger;
import com.calletro.util.facebook.model.FBFeed;
import com.civolution.syncnow.AwmSyncDetector;
import com.civolution.syncnow.AwmSyncDetectorListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class AudioSyncFeedIntegrator extends StarsEventsHandler implements IAPBrokerListener{

	public static final String TAG = "AudioSyncFeedIntegrator";
	/**
	 * pending holders until the broker calls match timestamp
	 */
	private ArrayList<ImageLoader.ImageHolder> pendingHolders = new ArrayList<ImageLoader.ImageHolder>();

	/**
	 * Only the first feed load dispatches at once; later loads wait for a broker event.
	 */
	private boolean firstLoad = true;
    private long lastContentId = -1L;

	public AudioSyncFeedIntegrator(Context context, CombinedFeedIntegratorFragment fragment, FeedMetaData feedMetaData){
		super(context, fragment, feedMetaData, false);
		// Registers at construction, so the broker calls onBrokerEventOccurred for every audio
		// sync payload.
		APMessageBroker.getInstance().addListener(AudioSyncDetectorController.AUDIO_SYNC_PAYLOAD, this);

	}

	@Override
	protected void onFeedLoaded(List<ImageLoader.ImageHolder> holders, FBFeed feed) {
		addHolders(holders);
		if (firstLoad){
			// context is cast to CombinedFeedActivity, so this integrator works only inside that
			// activity.
			dispatchHoldersBefore(((CombinedFeedActivity) context).getAudioSyncTimestamp());
			firstLoad = false;
		}
	}

	private synchronized void addHolders(List<ImageLoader.ImageHolder> holders){
		pendingHolders.addAll(holders);
	}

	private synchronized void dispatchHoldersBefore(final long timestamp){
		final ArrayList<ImageLoader.ImageHolder> holdersToDispatch = new ArrayList<ImageLoader.ImageHolder>();
        APLogger.debug(TAG, "timestamp is : " + timestamp);

		Iterator<ImageLoader.ImageHolder> iterator = pendingHolders.iterator();

		while (iterator.hasNext()){
			ImageLoader.ImageHolder next = iterator.next();
            APLogger.debug(TAG, "holder creation time in seconds is : " + Long.valueOf(next.getExtension("CREATION_TIME"))/1000);
            // creation time is stored in millis, the audio sync timestamp is in seconds
			long feedEntryCreationTime = Long.valueOf(next.getExtension("CREATION_TIME"))/1000;

			// Strictly earlier only: CREATION_TIME 1500000000900 becomes 1500000000 s, which is
			// released for timestamp 1500000001 but kept for 1500000000. A CREATION_TIME of 0 is
			// released by any positive timestamp.
			if (feedEntryCreationTime < timestamp){
				holdersToDispatch.add(next);
				iterator.remove();
			}
		}

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The batch was moved out under the lock, so the fragment gets only this batch
				// even if more holders arrive before the Runnable runs.
				if (!holdersToDispatch.isEmpty()){
					fragment.addHolders(holdersToDispatch);
				}
			}
		});
	}

	/**
	 * Content id configured in the feed meta data, or -1 when none is set.
	 */
	private long getAudioSyncContentId(){
        long contentId = -1L;
        String audioSyncId = feedMetaData.getAudioSync().getData();
        if(audioSyncId != null){
            // Long.valueOf throws NumberFormatException when the configured data is not numeric.
            contentId = Long.valueOf(audioSyncId);
        }
        return contentId;
	}

	/**
	 * Handles audio sync payload events and dispatches the holders created before the detected time.
	 */
	@Override
	public void onBrokerEventOccurred(Integer eventType, Object payload) {
		if (eventType == AudioSyncDetectorController.AUDIO_SYNC_PAYLOAD){

			AudioSyncDetectorController audioSyncDetectorController = AudioSyncDetectorController.getInstance(context);
			AwmSyncDetectorListener.PayloadEvent payloadEvent = (AwmSyncDetectorListener.PayloadEvent) payload;

            Log.d("AudioSyncDetectorController", "payloadEvent= " + new Gson().toJson(payloadEvent));

			if (AwmSyncDetectorListener.PayloadType.TYPE_IDENTIFIED == payloadEvent.payloadType){
                // A payload without a content id keeps the one recorded earlier.
                if (-1L != payloadEvent.contentID) {
                    lastContentId = payloadEvent.contentID;
                }
				if (-1.0 != payloadEvent.timeStamp
						&& audioSyncDetectorController.isDetectorOn()) {
					AwmSyncDetector.UtcAbsoluteDateAndTime convertedTimeStamp = audioSyncDetectorController.translateTime(payloadEvent.timeStamp);

					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					/**
					 * we subtract 1 from the month because january is 0 and not 1
					 */

					calendar.set(convertedTimeStamp.year, convertedTimeStamp.month - 1, convertedTimeStamp.day, convertedTimeStamp.hour, convertedTimeStamp.minute, convertedTimeStamp.second);

					/**
					 * convert the calendar millis to seconds
					 */
					long timestampSecondsUtc = calendar.getTimeInMillis()/1000;

					long contentId = audioSyncDetectorController.getContentId();

					// The controller's content id must equal the configured one; a controller id
					// of -1 never matches.
					if (contentId != -1L && contentId == getAudioSyncContentId()) {
						dispatchHoldersBefore(timestampSecondsUtc);
					}
				}

			}
		}
	}
}
