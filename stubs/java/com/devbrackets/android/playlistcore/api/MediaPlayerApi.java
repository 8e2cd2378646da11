// Stand-in for playlistcore 1.x MediaPlayerApi: the player the playlist service drives.
package com.devbrackets.android.playlistcore.api;

import com.devbrackets.android.playlistcore.listener.MediaStatusListener;

public interface MediaPlayerApi {
    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void reset();

    void release();

    void setVolume(float left, float right);

    void seekTo(long milliseconds);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercent();

    void setOnMediaPreparedListener(MediaStatusListener listener);

    void setOnMediaSeekCompletionListener(MediaStatusListener listener);

    void setOnMediaCompletionListener(MediaStatusListener listener);

    void setOnMediaErrorListener(MediaStatusListener listener);
}
