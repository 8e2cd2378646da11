/*
 * Shows the grid of a leanback VerticalGridPresenter: onCreateView builds a FrameLayout, adds the
 * presenter's grid view to it and binds the adapter. The adapter and click listener may be set
 * before or after the view exists. Each setter stores its value and also applies it at once when
 * the presenter or view holder is already there.
 */
package com.calletro.genericapp.androidTv.views;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A bare grid page: the grid of a VerticalGridPresenter filling the fragment. The presenter must
 * be set before the view is created.
 */
public class APGridFragment extends Fragment {

    private ObjectAdapter adapter;
    private VerticalGridPresenter gridPresenter;
    private VerticalGridPresenter.ViewHolder gridViewHolder;
    private OnItemViewClickedListener onItemViewClickedListener;

    public void setGridPresenter(VerticalGridPresenter gridPresenter) {
        this.gridPresenter = gridPresenter;
        // Applies a listener stored earlier, so setOnItemViewClickedListener may be called before
        // or after this setter.
        gridPresenter.setOnItemViewClickedListener(onItemViewClickedListener);
    }

    public void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        // With no view holder, before onCreateView or after onDestroyView, the adapter is only
        // stored and is bound when the view is next created.
        if (gridViewHolder != null) {
            gridPresenter.onBindViewHolder(gridViewHolder, adapter);
        }
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        onItemViewClickedListener = listener;
        if (gridPresenter != null) {
            gridPresenter.setOnItemViewClickedListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        gridViewHolder = gridPresenter.onCreateViewHolder(root);
        root.addView(gridViewHolder.view);
        if (adapter != null) {
            gridPresenter.onBindViewHolder(gridViewHolder, adapter);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the holder means later setAdapter calls only store the adapter and do not bind
        // it to a view that no longer exists.
        gridViewHolder = null;
        super.onDestroyView();
    }
}
