// Stand-in for playlistcore 1.x ProgressListener.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.event.MediaProgress;

public interface ProgressListener {
    /** @return true when the event was handled */
    boolean onProgressUpdated(MediaProgress mediaProgress);
}
