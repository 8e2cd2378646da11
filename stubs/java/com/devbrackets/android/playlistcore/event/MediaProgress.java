// Stand-in for playlistcore 1.x MediaProgress: position, buffer and duration of the playing item.
package com.devbrackets.android.playlistcore.event;

public class MediaProgress {
    private final long position;
    private final int bufferPercent;
    private final long duration;

    public MediaProgress(long position, int bufferPercent, long duration) {
        this.position = position;
        this.bufferPercent = bufferPercent;
        this.duration = duration;
    }

    /** Milliseconds. */
    public long getPosition() {
        return position;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    /** Milliseconds. */
    public long getDuration() {
        return duration;
    }
}
