// Stand-in for playlistcore 1.x IPlaylistItem: one item of a playlist.
package com.devbrackets.android.playlistcore.manager;

public interface IPlaylistItem {
    long getId();

    long getPlaylistId();

    /** BasePlaylistManager.AUDIO or BasePlaylistManager.VIDEO. */
    int getMediaType();

    String getMediaUrl();

    String getDownloadedMediaUri();

    String getThumbnailUrl();

    String getArtworkUrl();

    String getTitle();

    String getAlbum();

    String getArtist();
}
