/*
 * Adds two flags to the library's notification media state, which APNotificationHelper reads to
 * show or hide the rewind and fast-forward buttons; both flags start false, so those buttons stay
 * hidden until enabled.
 */
package com.calletro.player.audio.notification;

import com.devbrackets.android.playlistcore.helper.NotificationHelper;

public class APNotificationMediaState extends NotificationHelper.NotificationMediaState
{
    private boolean isRewindEnabled;
    private boolean isFastForwardEnabled;

    public boolean isRewindEnabled()
    {
        return isRewindEnabled;
    }

    public void setRewindEnabled(boolean isRewindEnabled)
    {
        this.isRewindEnabled = isRewindEnabled;
    }

    public boolean isFastForwardEnabled()
    {
        return isFastForwardEnabled;
    }

    public void setFastForwardEnabled(boolean isFastForwardEnabled)
    {
        this.isFastForwardEnabled = isFastForwardEnabled;
    }
}
