// Stand-in for playlistcore 1.x AudioPlayerApi.
package com.devbrackets.android.playlistcore.api;

import android.content.Context;
import android.net.Uri;

public interface AudioPlayerApi extends MediaPlayerApi {
    void setStreamType(int streamType);

    void setWakeMode(Context context, int mode);

    void setDataSource(Context context, Uri uri);

    void prepareAsync();
}
