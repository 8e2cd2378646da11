package com.calletro.genericapp.androidTv.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v17.leanback.app.PlaybackFragment;
import android.support.v17.leanback.media.PlaybackControlGlue;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ControlButtonPresenterSelector;
import android.support.v17.leanback.widget.OnItemViewSelectedListener;
import android.support.v17.leanback.widget.PlaybackControlsRow;
import android.support.v17.leanback.widget.PlaybackControlsRowPresenter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.OSUtil;

/**
 * Glue for leanback playback controls that seeks by fixed steps while the center key is held on
 * the rewind or fast forward action, and keeps the thumbs up and thumbs down actions mutually
 * exclusive.
 */
public abstract class MediaPlayerGlue extends PlaybackControlGlue implements OnItemViewSelectedListener {

    /**
     * Seek step in milliseconds. With the repeat delay below, holding the key moves at most about
     * 50 seconds of media per second held (five 10000 ms steps).
     */
    public static final int FAST_FORWARD_REWIND_STEP = 10000;
    /**
     * Minimum gap in milliseconds between two seeks triggered by repeated key-down events.
     */
    public static final int FAST_FORWARD_REWIND_REPEAT_DELAY = 200;

    private static final String TAG = "MusicMediaPlayerGlue";

    private final PlaybackControlsRow.ShuffleAction mShuffleAction;
    private final PlaybackControlsRow.RepeatAction mRepeatAction;
    protected final PlaybackControlsRow.ThumbsDownAction mThumbsDownAction;
    protected final PlaybackControlsRow.ThumbsUpAction mThumbsUpAction;

    protected PlaybackControlsRow mControlsRow;

    private final Context mContext;
    private static final int REFRESH_PROGRESS = 1;

    protected boolean mInitialized = false;


    private Action mSelectedAction;

    protected OnMediaStateChangeListener mMediaFileStateChangeListener;
    /**
     * Time of the last handled seek. Starting at 0 means the first press always passes the delay
     * check.
     */
    private long mLastKeyDownEvent = 0;
    protected Playable mPlayable = null;

    /**
     * Listeners which are being informed when media state changes (or play, or pause).
     */
    public interface OnMediaStateChangeListener {
        void onMediaStateChanged(Playable playable, int newState);
    }


    /**
     * Each refresh updates the progress and queues the next one, so updates repeat until
     * enableProgressUpdating(false) removes the pending message.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {

                case REFRESH_PROGRESS:
                    updateProgress();
                    queueNextRefresh();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A player glue for media handling a basic String title and subtitle and playback controls.
     */
    public MediaPlayerGlue(Context context, PlaybackFragment fragment) {
        super(context, new int[]{1});

        mContext = context;

        mShuffleAction = new PlaybackControlsRow.ShuffleAction(mContext);
        mRepeatAction = new PlaybackControlsRow.RepeatAction(mContext);

        mThumbsDownAction = new PlaybackControlsRow.ThumbsDownAction(mContext);
        mThumbsUpAction = new PlaybackControlsRow.ThumbsUpAction(mContext);

        // Both thumbs actions start in the same state ThumbsAction.OUTLINE.
        mThumbsDownAction.setIndex(PlaybackControlsRow.ThumbsAction.OUTLINE);
        mThumbsUpAction.setIndex(PlaybackControlsRow.ThumbsAction.OUTLINE);


        // Registering here lets onItemSelected track the focused action that onKey depends on.
        fragment.setOnItemViewSelectedListener(this);

    }

    public void setOnMediaFileFinishedPlayingListener(OnMediaStateChangeListener listenerToAdd) {
        mMediaFileStateChangeListener = listenerToAdd;
    }


    /**
     * Actions appear in the order they are added.
     */
    protected void addSecondaryActions(final ArrayObjectAdapter secondaryActionsAdapter) {
        secondaryActionsAdapter.add(mShuffleAction);
        secondaryActionsAdapter.add(mRepeatAction);
        secondaryActionsAdapter.add(mThumbsDownAction);
        secondaryActionsAdapter.add(mThumbsUpAction);
    }

    /**
     * Override this method in order to change the layout or other properties of the controls row.
     *
     * @param controlsRowPresenter The presenter for the controls row.
     */
    @SuppressWarnings("deprecation")
    public void setupControlsRowPresenter(final PlaybackControlsRowPresenter controlsRowPresenter) {

        // getColor(int) is deprecated on newer Android versions, which is why the warning is
        // suppressed.
        controlsRowPresenter
                .setProgressColor(getContext()
                        .getResources()
                        .getColor(OSUtil
                                .getColorResourceIdentifier("tv_player_progressbar")
                        )
                );
        controlsRowPresenter
                .setBackgroundColor(getContext()
                        .getResources()
                        .getColor(OSUtil
                                .getColorResourceIdentifier("tv_player_controls_bg")
                        ));
    }


    /**
     * Override this method in order to provide your own controls row.
     */
    @Override
    public void onCreateControlsRowAndPresenter() {
        // Super must run first so that getControlsRow and getControlsRowPresenter return the
        // created objects.
        super.onCreateControlsRowAndPresenter();

        PlaybackControlsRowPresenter controlsRowPresenter = getControlsRowPresenter();
        mControlsRow = getControlsRow();
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ControlButtonPresenterSelector());
        mControlsRow.setSecondaryActionsAdapter(adapter);

        setupControlsRowPresenter(controlsRowPresenter);
        setControlsRowPresenter(controlsRowPresenter);
    }

    @Override
    public void enableProgressUpdating(final boolean enabled) {
        Log.d(TAG, "enableProgressUpdating: " + enabled);
        if (!enabled) {
            mHandler.removeMessages(REFRESH_PROGRESS);
        } else {
            queueNextRefresh();
        }
    }

    private void queueNextRefresh() {
        final Message message = mHandler.obtainMessage(REFRESH_PROGRESS);
        // Dropping any pending refresh keeps at most one queued, so repeated calls never speed up
        // the refresh rate.
        mHandler.removeMessages(REFRESH_PROGRESS);
        mHandler.sendMessageDelayed(message, getUpdatePeriod());
    }

    protected abstract void seekTo(int positionInMs);

    @Override
    public void onActionClicked(final Action action) {
        super.onActionClicked(action);
        if (action instanceof PlaybackControlsRow.ShuffleAction) {
            mShuffleAction.nextIndex();
        } else if (action instanceof PlaybackControlsRow.RepeatAction) {
            mRepeatAction.nextIndex();
        } else if (action instanceof PlaybackControlsRow.ThumbsUpAction) {
            // Clicking an action already in state ThumbsAction.SOLID resets it. Setting it clears the opposite
            // action, so both are never in ThumbsAction.SOLID together.
            if (mThumbsUpAction.getIndex() == PlaybackControlsRow.ThumbsAction.SOLID) {
                mThumbsUpAction.setIndex(PlaybackControlsRow.ThumbsAction.OUTLINE);
            } else {
                mThumbsUpAction.setIndex(PlaybackControlsRow.ThumbsAction.SOLID);
                mThumbsDownAction.setIndex(PlaybackControlsRow.ThumbsAction.OUTLINE);
            }
        } else if (action instanceof PlaybackControlsRow.ThumbsDownAction) {

            if (mThumbsDownAction.getIndex() == PlaybackControlsRow.ThumbsAction.SOLID) {
                mThumbsDownAction.setIndex(PlaybackControlsRow.ThumbsAction.OUTLINE);
            } else {
                mThumbsDownAction.setIndex(PlaybackControlsRow.ThumbsAction.SOLID);
                mThumbsUpAction.setIndex(PlaybackControlsRow.ThumbsAction.OUTLINE);
            }
        }
        // Runs after every click so the row reflects the new action states.
        onMetadataChanged();
    }

    /**
     * Seeks by a fixed step when the center key is pressed on the rewind or fast forward action.
     */
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        boolean currentActionStopForward = mSelectedAction instanceof PlaybackControlsRow.RewindAction || mSelectedAction instanceof PlaybackControlsRow.FastForwardAction;

        //The observable for LONG PRESS STREAMEs constant KEYDOWN events, so we need to poll as often as these occur
        //in order to perform repeated actions.

        if (currentActionStopForward && mInitialized && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN && (System.currentTimeMillis() - mLastKeyDownEvent) > FAST_FORWARD_REWIND_REPEAT_DELAY) {
            mLastKeyDownEvent = System.currentTimeMillis();

            int forwardPosition = getCurrentPosition() + FAST_FORWARD_REWIND_STEP;

            if (mSelectedAction instanceof PlaybackControlsRow.RewindAction) {//REWIND
                forwardPosition = getCurrentPosition() - FAST_FORWARD_REWIND_STEP;
            }

            // For example, rewinding from 4000 gives -6000, clamped to 0. Going forward from 95000
            // in a 100000 ms item gives 105000, clamped to 100000.
            if (forwardPosition < 0)
                forwardPosition = 0;

            if (forwardPosition > getMediaDuration())
                forwardPosition = getMediaDuration();

            seekTo(forwardPosition);

            // Consuming the event stops super from handling the same key press.
            return true;
        }

        return super.onKey(v, keyCode, event);
    }

    /**
     * @return true if media metadata has been set. False otherwise.
     */
    @Override
    public boolean hasValidMedia() {
        return mPlayable != null;
    }

    /**
     * @return The title of the current metadata set through the corresponding setter method.
     */
    @Override
    public CharSequence getMediaTitle() {
        // Falls back to "N/a" when no metadata is set.
        return hasValidMedia() ? mPlayable.getPlayableName() : "N/a";
    }

    /**
     * @return The description of the current metadata set through the corresponding setter method.
     */
    @Override
    public CharSequence getMediaSubtitle() {
        return hasValidMedia() ? mPlayable.getPlayableDescription() : "N/a";
    }

    /**
     * {@inheritDoc}
     * If the song is being currently playing we return 1, otherwise we return 0.
     */
    @Override
    public int getCurrentSpeedId() {
        return isMediaPlaying() ? 1 : 0;
    }

    /**
     * Starts playback if this glue is ready and has all the right data.
     */
    public void startPlayback() throws IllegalStateException {
        // Speed id 1 is the value getCurrentSpeedId reports while playing.
        play(1);
    }

    public boolean useShuffle() {
        return mShuffleAction.getIndex() == PlaybackControlsRow.ShuffleAction.ON;
    }

    public boolean repeatOne() {
        return mRepeatAction.getIndex() == PlaybackControlsRow.RepeatAction.ONE;
    }

    public boolean repeatAll() {
        return mRepeatAction.getIndex() == PlaybackControlsRow.RepeatAction.ALL;
    }

    public Playable getPlayable() {
        return mPlayable;
    }

    public void setPlayable(Playable playable) {
        // Passing null makes hasValidMedia false and the title and subtitle fall back to "N/a".
        this.mPlayable = playable;
        onMetadataChanged();
    }

    /**
     * Stores the currently selected action.
     *
     * @param itemViewHolder     The view holder of the selected item.
     * @param item               The selected item.
     * @param rowViewHolder      The view holder of the row containing the item.
     * @param row                The row object containing the selected item.
     */
    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        //Determine which action is selected and store this selection.
        if (item instanceof Action) {
            mSelectedAction = (Action) item;
        } else {
            // Clearing the selection on non-action items keeps onKey from seeking after focus
            // leaves the actions.
            mSelectedAction = null;
        }
    }

    @Override
    public long getSupportedActions() {
        return 224L;
    }
}
