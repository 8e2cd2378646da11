/*
 * A bottom-aligned, half-transparent horizontal bar drawn over a video. It has play/pause on the
 * left, a weighted strip of owner-supplied action buttons in the middle, and fullscreen on the
 * right. The bar only reads and drives the MediaPlayerControl it is given. Anything else that
 * starts or pauses that player must call updatePlayPauseButton to keep the icon right.
 */
package com.calletro.player.defaultplayer.gmf.layeredvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;

/**
 * The control bar laid over an inline video: play/pause, the action buttons added by the player's
 * owner, and the fullscreen button.
 */
public class PlaybackControlLayer extends LinearLayout {

    /**
     * Told when the user leaves the inline video for fullscreen, and when the inline video's screen
     * is back.
     */
    public interface FullscreenCallback {
        /**
         * @param videoPosition the inline position, in milliseconds
         */
        void onGoToFullscreen(int videoPosition);

        /**
         * ableToResume says whether the inline video can go on; GmfPlayer passes true.
         */
        void onReturnFromFullscreen(boolean ableToResume);
    }

    private final MediaController.MediaPlayerControl player;
    private final ImageButton playPauseButton;
    private final LinearLayout actionButtons;

    public PlaybackControlLayer(Context context, MediaController.MediaPlayerControl player, View.OnClickListener onFullscreenClick) {
        super(context);
        this.player = player;
        setOrientation(HORIZONTAL);
        // An alpha of 128 out of 255 gives about half-transparent black, so the video shows
        // through the bar.
        setBackgroundColor(Color.argb(128, 0, 0, 0));
        // FrameLayout params with bottom gravity pin the bar to the bottom of the FrameLayout
        // cell, at the full width of that cell.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        playPauseButton = button(android.R.drawable.ic_media_play, "Play");
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlaybackControlLayer.this.player.isPlaying()) {
                    PlaybackControlLayer.this.player.pause();
                } else {
                    PlaybackControlLayer.this.player.start();
                }
                // Reads the player state again after the toggle, so the icon shows what the player
                // actually did.
                updatePlayPauseButton();
            }
        });
        addView(playPauseButton);

        actionButtons = new LinearLayout(context);
        // A width of 0 with weight 1 lets the action strip take all the space left between the two
        // fixed buttons, which pushes fullscreen to the right end.
        addView(actionButtons, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageButton fullscreenButton = button(android.R.drawable.ic_menu_zoom, "Fullscreen");
        fullscreenButton.setOnClickListener(onFullscreenClick);
        addView(fullscreenButton);
    }

    public void addActionButton(Drawable icon, String label, View.OnClickListener listener) {
        // Passing 0 skips the resource, so the drawable set next is the button's only image.
        ImageButton button = button(0, label);
        button.setImageDrawable(icon);
        button.setOnClickListener(listener);
        actionButtons.addView(button);
    }

    public void updatePlayPauseButton() {
        // Shows the action a tap would take: pause while playing, play otherwise.
        playPauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(player.isPlaying() ? "Pause" : "Play");
    }

    private ImageButton button(int icon, String label) {
        ImageButton button = new ImageButton(getContext());
        // Android never hands out 0 as a resource id, so 0 here means "no icon".
        if (icon != 0) {
            button.setImageResource(icon);
        }
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(label);
        return button;
    }
}
