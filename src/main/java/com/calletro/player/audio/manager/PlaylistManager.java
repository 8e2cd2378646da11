/*
 * Binds the playlist-core list manager to this app: it takes its Application from
 * CustomApplication and starts MediaService for playback.
 */
package com.calletro.player.audio.manager;

import android.app.Application;
import android.app.Service;

import com.calletro.app.CustomApplication;
import com.calletro.player.audio.data.MediaItem;
import com.calletro.services.MediaService;
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;

/**
 * The app's playlist of MediaItems, played by MediaService.
 */
public class PlaylistManager extends ListPlaylistManager<MediaItem> {

    @Override
    protected Application getApplication() {
        return CustomApplication.getApplication();
    }

    @Override
    protected Class<? extends Service> getMediaServiceClass() {
        return MediaService.class;
    }
}
