// Stand-in for the Civolution SyncNow audio watermark SDK (device microphone detector): listener side.
package com.civolution.syncnow;

public interface AwmSyncDetectorListener {

    enum PayloadType {
        TYPE_IDENTIFIED, TYPE_NOT_IDENTIFIED
    }

    /** A detection: the content heard and its position (seconds, -1.0 when unknown). */
    class PayloadEvent {
        public PayloadType payloadType;
        public long contentID = -1L;
        public double timeStamp = -1.0;
    }

    void onPayload(PayloadEvent event);
}
