/*
 * Adds rewind and fast-forward action strings to the playlist library's remote actions, both built
 * from one class-specific prefix.
 */
package com.calletro.player.audio;

import com.devbrackets.android.playlistcore.service.RemoteActions;

public class APRemoteActions extends RemoteActions {
    private static final String PREFIX_ = "APRemoteActions_";
    public static final String ACTION_REWIND = PREFIX_ + "rewind";
    public static final String ACTION_FAST_FORWARD = PREFIX_ + "fastforward";
}
