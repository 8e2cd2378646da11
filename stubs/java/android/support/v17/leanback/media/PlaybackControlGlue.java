// Stand-in for leanback-v17 media.PlaybackControlGlue: links a player (the subclass) to a PlaybackControlsRow.
package android.support.v17.leanback.media;

import android.content.Context;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ControlButtonPresenterSelector;
import android.support.v17.leanback.widget.OnActionClickedListener;
import android.support.v17.leanback.widget.PlaybackControlsRow;
import android.support.v17.leanback.widget.PlaybackControlsRowPresenter;
import android.view.KeyEvent;
import android.view.View;

public abstract class PlaybackControlGlue implements OnActionClickedListener, View.OnKeyListener {

    public static final int ACTION_REWIND = 0x20;
    public static final int ACTION_PLAY_PAUSE = 0x40;
    public static final int ACTION_FAST_FORWARD = 0x80;
    public static final int PLAYBACK_SPEED_NORMAL = 1;

    private final Context mContext;
    private PlaybackControlsRow mControlsRow;
    private PlaybackControlsRowPresenter mControlsRowPresenter;
    private PlaybackControlsRow.PlayPauseAction mPlayPauseAction;

    public PlaybackControlGlue(Context context, int[] seekSpeeds) {
        // seekSpeeds is ignored in this stub; the library keeps the array as the fast-forward and
        // rewind speeds.
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Builds the controls row (with the primary actions getSupportedActions names) and its presenter. */
    protected void onCreateControlsRowAndPresenter() {
        mControlsRow = new PlaybackControlsRow(this);
        ArrayObjectAdapter primaryActions = new ArrayObjectAdapter(new ControlButtonPresenterSelector());
        long actions = getSupportedActions();
        if ((actions & ACTION_REWIND) != 0) {
            primaryActions.add(new PlaybackControlsRow.RewindAction(mContext));
        }
        if ((actions & ACTION_PLAY_PAUSE) != 0) {
            mPlayPauseAction = new PlaybackControlsRow.PlayPauseAction(mContext);
            primaryActions.add(mPlayPauseAction);
        }
        if ((actions & ACTION_FAST_FORWARD) != 0) {
            primaryActions.add(new PlaybackControlsRow.FastForwardAction(mContext));
        }
        mControlsRow.setPrimaryActionsAdapter(primaryActions);
        // This presenter has no description area, so getMediaTitle and getMediaSubtitle are never
        // read here; the library's presenter shows them above the controls.
        mControlsRowPresenter = new PlaybackControlsRowPresenter();
        mControlsRowPresenter.setOnActionClickedListener(this);
        onMetadataChanged();
    }

    public PlaybackControlsRow getControlsRow() {
        return mControlsRow;
    }

    public PlaybackControlsRowPresenter getControlsRowPresenter() {
        return mControlsRowPresenter;
    }

    public void setControlsRowPresenter(PlaybackControlsRowPresenter presenter) {
        mControlsRowPresenter = presenter;
        presenter.setOnActionClickedListener(this);
    }

    public void enableProgressUpdating(boolean enable) {
    }

    public int getUpdatePeriod() {
        return 500;
    }

    public void updateProgress() {
        if (mControlsRow != null) {
            mControlsRow.setCurrentPosition(getCurrentPosition());
        }
    }

    @Override
    public void onActionClicked(Action action) {
        // Only the play/pause action has an effect here; the library also handles rewind and fast
        // forward by stepping through the seek speeds and calling play with them.
        if (action == mPlayPauseAction) {
            if (isMediaPlaying()) {
                pause();
            } else {
                play(PLAYBACK_SPEED_NORMAL);
            }
            onStateChanged();
        }
    }

    /** Media play/pause keys toggle playback; other keys are left to the view. */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY
                && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean playing = isMediaPlaying();
            if (keyCode != KeyEvent.KEYCODE_MEDIA_PLAY && playing) {
                pause();
            } else if (keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE && !playing) {
                play(PLAYBACK_SPEED_NORMAL);
            }
            onStateChanged();
        }
        return true;
    }

    protected void onStateChanged() {
        boolean playing = isMediaPlaying();
        if (mPlayPauseAction != null) {
            mPlayPauseAction.setIndex(playing ? PlaybackControlsRow.PlayPauseAction.PAUSE : PlaybackControlsRow.PlayPauseAction.PLAY);
        }
        enableProgressUpdating(playing);
        updateProgress();
    }

    protected void onMetadataChanged() {
        if (mControlsRow != null) {
            mControlsRow.setDuration(hasValidMedia() ? getMediaDuration() : 0);
            mControlsRow.setCurrentPosition(hasValidMedia() ? getCurrentPosition() : 0);
        }
    }

    public abstract boolean hasValidMedia();

    public abstract boolean isMediaPlaying();

    public abstract CharSequence getMediaTitle();

    public abstract CharSequence getMediaSubtitle();

    public abstract int getMediaDuration();

    public abstract long getSupportedActions();

    public abstract int getCurrentSpeedId();

    public abstract int getCurrentPosition();

    public abstract void play(int speed);

    public abstract void pause();
}
