// Stand-in for leanback-v17 PlaybackControlsRow: the playback position and action adapters of a player's controls.
package android.support.v17.leanback.widget;

import android.content.Context;

public class PlaybackControlsRow extends Row {

    /** An action that steps through several states (labels). */
    public static abstract class MultiAction extends Action {
        private final CharSequence[] mLabels;
        private int mIndex;

        /**
         * Ids and labels are fixed values here, and the subclasses ignore their Context; the
         * library's actions take their ids from its resources and their labels and icons through
         * the context.
         */
        public MultiAction(int id, CharSequence... labels) {
            super(id);
            mLabels = labels;
            setIndex(0);
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
            setLabel1(mLabels[index]);
        }

        public void nextIndex() {
            setIndex(mIndex < mLabels.length - 1 ? mIndex + 1 : 0);
        }
    }

    public static class PlayPauseAction extends MultiAction {
        public static final int PLAY = 0;
        public static final int PAUSE = 1;

        public PlayPauseAction(Context context) {
            super(1, "Play", "Pause");
        }
    }

    public static class FastForwardAction extends Action {
        public FastForwardAction(Context context) {
            super(2);
            setLabel1("Fast forward");
        }
    }

    public static class RewindAction extends Action {
        public RewindAction(Context context) {
            super(3);
            setLabel1("Rewind");
        }
    }

    public static class RepeatAction extends MultiAction {
        public static final int NONE = 0;
        public static final int ALL = 1;
        public static final int ONE = 2;

        public RepeatAction(Context context) {
            super(4, "Repeat none", "Repeat all", "Repeat one");
        }
    }

    public static class ShuffleAction extends MultiAction {
        public static final int OFF = 0;
        public static final int ON = 1;

        public ShuffleAction(Context context) {
            super(5, "Shuffle off", "Shuffle on");
        }
    }

    public static abstract class ThumbsAction extends MultiAction {
        public static final int SOLID = 0;
        public static final int OUTLINE = 1;

        public ThumbsAction(int id, CharSequence solidLabel, CharSequence outlineLabel) {
            super(id, solidLabel, outlineLabel);
        }
    }

    public static class ThumbsUpAction extends ThumbsAction {
        public ThumbsUpAction(Context context) {
            super(6, "Thumbs up (set)", "Thumbs up");
        }
    }

    public static class ThumbsDownAction extends ThumbsAction {
        public ThumbsDownAction(Context context) {
            super(7, "Thumbs down (set)", "Thumbs down");
        }
    }

    interface OnPlaybackProgressListener {
        void onChanged(PlaybackControlsRow row);
    }

    private final Object mItem;
    private ObjectAdapter mPrimaryActionsAdapter;
    private ObjectAdapter mSecondaryActionsAdapter;
    private long mCurrentPosition;
    private long mDuration;
    OnPlaybackProgressListener mListener;

    public PlaybackControlsRow(Object item) {
        mItem = item;
    }

    public final void setPrimaryActionsAdapter(ObjectAdapter adapter) {
        mPrimaryActionsAdapter = adapter;
    }

    public final ObjectAdapter getPrimaryActionsAdapter() {
        return mPrimaryActionsAdapter;
    }

    public final void setSecondaryActionsAdapter(ObjectAdapter adapter) {
        mSecondaryActionsAdapter = adapter;
    }

    public final ObjectAdapter getSecondaryActionsAdapter() {
        return mSecondaryActionsAdapter;
    }

    public void setCurrentPosition(long ms) {
        mCurrentPosition = ms;
        notifyProgress();
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setDuration(long ms) {
        mDuration = ms;
        notifyProgress();
    }

    public long getDuration() {
        return mDuration;
    }

    private void notifyProgress() {
        if (mListener != null) {
            mListener.onChanged(this);
        }
    }
}
