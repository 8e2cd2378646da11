// Stand-in for leanback-v17 ItemBridgeAdapter: shows an ObjectAdapter in a RecyclerView through its presenters.
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.ViewHolder> {

    public static class AdapterListener {
        public void onBind(ViewHolder viewHolder) {
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final Presenter mPresenter;
        final Presenter.ViewHolder mHolder;
        Object mItem;

        ViewHolder(Presenter presenter, Presenter.ViewHolder holder) {
            super(holder.view);
            mPresenter = presenter;
            mHolder = holder;
        }

        public final Presenter getPresenter() {
            return mPresenter;
        }

        public final Presenter.ViewHolder getViewHolder() {
            return mHolder;
        }

        public final Object getItem() {
            return mItem;
        }
    }

    private ObjectAdapter mAdapter;
    private PresenterSelector mPresenterSelector;
    private AdapterListener mAdapterListener;
    private final List<Presenter> mPresenters = new ArrayList<>();
    private final ObjectAdapter.DataObserver mDataObserver = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            // Every change redraws the whole list; the library also forwards ranged changes,
            // insertions, removals and moves to the matching RecyclerView notifications.
            notifyDataSetChanged();
        }
    };

    public void setAdapter(ObjectAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerObserver(mDataObserver);
        }
        notifyDataSetChanged();
    }

    /** Presenters come from this selector instead of the adapter's own. */
    public void setPresenter(PresenterSelector presenterSelector) {
        mPresenterSelector = presenterSelector;
        notifyDataSetChanged();
    }

    public void setAdapterListener(AdapterListener listener) {
        mAdapterListener = listener;
    }

    @Override
    public int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mAdapter.get(position);
        Presenter presenter = mPresenterSelector != null ? mPresenterSelector.getPresenter(item) : mAdapter.getPresenter(item);
        int type = mPresenters.indexOf(presenter);
        if (type < 0) {
            mPresenters.add(presenter);
            type = mPresenters.size() - 1;
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Presenter presenter = mPresenters.get(viewType);
        return new ViewHolder(presenter, presenter.onCreateViewHolder(parent));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mItem = mAdapter.get(position);
        holder.mPresenter.onBindViewHolder(holder.mHolder, holder.mItem);
        if (mAdapterListener != null) {
            mAdapterListener.onBind(holder);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        holder.mPresenter.onUnbindViewHolder(holder.mHolder);
        holder.mItem = null;
    }
}
