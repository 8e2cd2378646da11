// Stand-in for playlistcore 1.x PlaylistListener.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.manager.IPlaylistItem;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;

public interface PlaylistListener<I extends IPlaylistItem> {
    /** @return true when the event was handled */
    boolean onPlaylistItemChanged(I currentItem, boolean hasNext, boolean hasPrevious);

    /** @return true when the event was handled */
    boolean onPlaybackStateChanged(PlaylistServiceCore.PlaybackState playbackState);
}
