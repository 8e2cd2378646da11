/*
 * Keeps one audio watermark detector for the app, whose listener is this controller. Each payload
 * event is forwarded to the message broker under AUDIO_SYNC_PAYLOAD, and the id of the last
 * identified content is kept until detection stops.
 */
package com.calletro.audiosync;

import android.content.Context;

import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.APLogger;
import com.civolution.syncnow.AwmSyncDetector;
import com.civolution.syncnow.AwmSyncDetectorListener;

/**
 * Runs the audio watermark detector and passes each detection to the message broker (805306368)
 * with the payload event; remembers the content last identified.
 */
public class AudioSyncDetectorController implements AwmSyncDetectorListener {

    public static final int AUDIO_SYNC_PAYLOAD = 805306368;
    private static AudioSyncDetectorController instance;

    private final AwmSyncDetector detector;
    /**
     * Set only by identified payloads that carry a real id, and reset by stopDetection.
     */
    private long contentId = -1L;

    private AudioSyncDetectorController(Context context) {
        detector = new AwmSyncDetector(this);
    }

    /**
     * Once an instance exists, later calls ignore the context argument.
     */
    public static synchronized AudioSyncDetectorController getInstance(Context context) {
        if (instance == null) {
            instance = new AudioSyncDetectorController(context.getApplicationContext());
        }
        return instance;
    }

    public void startDetection() {
        APLogger.debug("AudioSyncDetectorController", "start detection");
        detector.start();
    }

    public void stopDetection() {
        detector.stop();
        // The reset keeps a later start from reporting the previous content.
        contentId = -1L;
    }

    public boolean isDetectorOn() {
        return detector.isRunning();
    }

    public AwmSyncDetector.UtcAbsoluteDateAndTime translateTime(double timeStamp) {
        return detector.translateTime(timeStamp);
    }

    /** The content last identified, -1 when none. */
    public long getContentId() {
        return contentId;
    }

    @Override
    public void onPayload(PayloadEvent event) {
        // Other payload types, and identified payloads with id -1, leave the stored id unchanged
        // but are still broadcast.
        if (event.payloadType == PayloadType.TYPE_IDENTIFIED && event.contentID != -1L) {
            contentId = event.contentID;
        }
        APMessageBroker.getInstance().fireNotificationsByType(AUDIO_SYNC_PAYLOAD, event);
    }
}
