// Stand-in for playlistcore 1.x RemoteActions: the intent actions and extras the playlist service handles.
package com.devbrackets.android.playlistcore.service;

public class RemoteActions {
    private static final String PREFIX = "com.devbrackets.android.playlistcore.";

    public static final String ACTION_START_SERVICE = PREFIX + "start_service";
    public static final String ACTION_PLAY_PAUSE = PREFIX + "play_pause";
    public static final String ACTION_PREVIOUS = PREFIX + "previous";
    public static final String ACTION_NEXT = PREFIX + "next";
    public static final String ACTION_STOP = PREFIX + "stop";
    public static final String ACTION_SEEK_STARTED = PREFIX + "seek_started";
    public static final String ACTION_SEEK_ENDED = PREFIX + "seek_ended";

    public static final String ACTION_EXTRA_SEEK_POSITION = "EXTRA_SEEK_POSITION";
    public static final String ACTION_EXTRA_START_PAUSED = "EXTRA_START_PAUSED";
}
