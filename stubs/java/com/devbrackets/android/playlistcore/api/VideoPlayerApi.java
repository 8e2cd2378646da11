// Stand-in for playlistcore 1.x VideoPlayerApi.
package com.devbrackets.android.playlistcore.api;

import android.net.Uri;

public interface VideoPlayerApi extends MediaPlayerApi {
    void setDataSource(Uri uri);
}
