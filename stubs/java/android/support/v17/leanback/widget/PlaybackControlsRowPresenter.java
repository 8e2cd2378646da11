// Stand-in for leanback-v17 PlaybackControlsRowPresenter: a progress bar above the primary and secondary action buttons.
package android.support.v17.leanback.widget;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class PlaybackControlsRowPresenter extends RowPresenter {

    public static class ViewHolder extends RowPresenter.ViewHolder {
        final ProgressBar mProgressBar;
        final LinearLayout mPrimaryActions;
        final LinearLayout mSecondaryActions;

        ViewHolder(LinearLayout root) {
            super(root);
            // Only a bar is shown; the library also shows the current and total time as text.
            mProgressBar = new ProgressBar(root.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            mPrimaryActions = new LinearLayout(root.getContext());
            mSecondaryActions = new LinearLayout(root.getContext());
            root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(mPrimaryActions);
            root.addView(mSecondaryActions);
        }
    }

    private int mBackgroundColor;
    private boolean mBackgroundColorSet;
    private int mProgressColor;
    private boolean mProgressColorSet;
    private OnActionClickedListener mOnActionClickedListener;

    public PlaybackControlsRowPresenter() {
        setHeaderPresenter(null);
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        mBackgroundColorSet = true;
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        mProgressColorSet = true;
    }

    public void setOnActionClickedListener(OnActionClickedListener listener) {
        mOnActionClickedListener = listener;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        final ViewHolder vh = (ViewHolder) holder;
        PlaybackControlsRow row = (PlaybackControlsRow) item;
        if (mBackgroundColorSet) {
            vh.view.setBackgroundColor(mBackgroundColor);
        }
        if (mProgressColorSet) {
            vh.mProgressBar.setProgressTintList(ColorStateList.valueOf(mProgressColor));
        }
        bindActions(vh.mPrimaryActions, row.getPrimaryActionsAdapter());
        bindActions(vh.mSecondaryActions, row.getSecondaryActionsAdapter());
        row.mListener = new PlaybackControlsRow.OnPlaybackProgressListener() {
            @Override
            public void onChanged(PlaybackControlsRow row) {
                vh.mProgressBar.setMax((int) row.getDuration());
                vh.mProgressBar.setProgress((int) row.getCurrentPosition());
            }
        };
        row.mListener.onChanged(row);
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        if (holder.getRow() != null) {
            ((PlaybackControlsRow) holder.getRow()).mListener = null;
        }
        ((ViewHolder) holder).mPrimaryActions.removeAllViews();
        ((ViewHolder) holder).mSecondaryActions.removeAllViews();
        super.onUnbindRowViewHolder(holder);
    }

    private void bindActions(LinearLayout container, ObjectAdapter actions) {
        container.removeAllViews();
        if (actions == null) {
            return;
        }
        for (int i = 0; i < actions.size(); i++) {
            final Action action = (Action) actions.get(i);
            final Presenter presenter = actions.getPresenter(action);
            final Presenter.ViewHolder actionHolder = presenter.onCreateViewHolder(container);
            presenter.onBindViewHolder(actionHolder, action);
            actionHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionClickedListener != null) {
                        // Only the action listener hears the click here; the library also passes
                        // it to the row's OnItemViewClickedListener.
                        mOnActionClickedListener.onActionClicked(action);
                    }
                    presenter.onBindViewHolder(actionHolder, action);
                }
            });
            container.addView(actionHolder.view);
        }
    }
}
