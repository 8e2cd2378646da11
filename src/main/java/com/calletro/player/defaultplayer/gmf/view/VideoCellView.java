package com.calletro.player.defaultplayer.gmf.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.player.defaultplayer.gmf.GmfPlayer;
import com.calletro.plugin_manager.playersmanager.PlayerContract;

/**
 * The cell that hosts an inline GmfPlayer. It pauses the player when the list scrolls it mostly out
 * of sight (an auto-play cell resumes when it is back) and when the fullscreen player opens.
 */
public class VideoCellView extends FrameLayout implements OnScrollListener, IAPBrokerListener {

    /**
     * Broker notification sent when the fullscreen player opens; inline players pause on it.
     */
    public static final int PAUSE_INLINE_PLAYERS = 268435485;

    private boolean isInlineAutoPlay;
    private boolean pausedByScroll;
    private GmfPlayer streamPlayer;
    private PlayerContract playerContract;

    public VideoCellView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // Removed by the player's owner when the cell is taken off screen.
        APMessageBroker.getInstance().addListener(PAUSE_INLINE_PLAYERS, this);
    }

    public void setIsInlineAutoPlay(boolean isInlineAutoPlay) {
        this.isInlineAutoPlay = isInlineAutoPlay;
    }

    public void setStreamPlayer(GmfPlayer streamPlayer) {
        this.streamPlayer = streamPlayer;
    }

    public void setPlayerContract(PlayerContract playerContract) {
        this.playerContract = playerContract;
    }

    @Override
    public void onScroll(ViewGroup selView, int selIndex) {
        if (playerContract == null) {
            return;
        }
        boolean visible = isMostlyVisible();
        if (!visible && playerContract.isPlayerPlaying()) {
            playerContract.pauseInline();
            pausedByScroll = true;
        } else if (visible && pausedByScroll && isInlineAutoPlay && streamPlayer != null) {
            pausedByScroll = false;
            streamPlayer.setActive(true);
            streamPlayer.play();
            playerContract.setPlayerState(PlayerContract.State.Playing);
        }
    }

    @Override
    public void onBrokerEventOccurred(Integer notification, Object data) {
        if (playerContract != null && playerContract.isPlayerPlaying()) {
            playerContract.pauseInline();
            pausedByScroll = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && streamPlayer != null) {
            streamPlayer.onScreenFocused();
        }
    }

    /**
     * At least half of the cell's height and width are on screen.
     */
    private boolean isMostlyVisible() {
        Rect rect = new Rect();
        return getGlobalVisibleRect(rect) && rect.height() * 2 >= getHeight() && rect.width() * 2 >= getWidth();
    }
}
