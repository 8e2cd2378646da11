// Stand-in for ExoMedia's OnSeekCompletionListener.
package com.devbrackets.android.exomedia.listener;

public interface OnSeekCompletionListener {
    void onSeekComplete();
}
