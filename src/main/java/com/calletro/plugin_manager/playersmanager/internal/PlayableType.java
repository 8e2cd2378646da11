/*
 * Kinds of media a Playable reports through getPlayableType.
 */
package com.calletro.plugin_manager.playersmanager.internal;

public enum PlayableType {
    Default, Audio, Video, Video_360
}
