// Stand-in for playlistcore 1.x MediaStatusListener: what a media player api reports to the service.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;

public interface MediaStatusListener {
    void onPrepared(MediaPlayerApi mediaPlayerApi);

    void onSeekComplete(MediaPlayerApi mediaPlayerApi);

    void onCompletion(MediaPlayerApi mediaPlayerApi);

    boolean onError(MediaPlayerApi mediaPlayerApi);
}
