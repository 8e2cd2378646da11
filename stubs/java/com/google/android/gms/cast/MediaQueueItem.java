// Stand-in for the Cast SDK's MediaQueueItem: one item of the receiver's queue.
package com.google.android.gms.cast;

public class MediaQueueItem {
    private final MediaInfo media;

    public MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }
}
