/*
 * Shows the children of the content category as a list. Each row has the child's title and a
 * favorites star, which AdaptersUtil.handleFavoritesButton handles. The holders field backs the
 * adapter, and showCategories refills it from a category and then notifies the adapter. If AppData
 * already has the content category it is shown at once. Otherwise it is fetched asynchronously and
 * shown when the result is an APCategory.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.genericapp.utils.ImageHoldersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user make the app their own: the shows of the content category, each with a
 * favorites star; the starred ones fill the favorites screen.
 */
public class CustomizationFragment extends Fragment {

    /**
     * This is the adapter's backing list, so it is cleared and refilled in place. Assigning a new
     * list would leave the adapter showing the old one.
     */
    private final List<ImageLoader.ImageHolder> holders = new ArrayList<>();
    private ArrayAdapter<ImageLoader.ImageHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customization_fragment_layout, container, false);
        adapter = new ArrayAdapter<ImageLoader.ImageHolder>(getActivity(), R.layout.customization_item, R.id.customization_item_title, holders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ImageLoader.ImageHolder holder = getItem(position);
                ((TextView) row.findViewById(R.id.customization_item_title)).setText(holder.getTitle());
                AdaptersUtil.handleFavoritesButton(getContext(), (ImageView) row.findViewById(R.id.customization_item_star), holder, true);
                return row;
            }
        };
        ((ListView) view.findViewById(R.id.lvCustomization)).setAdapter(adapter);
        if (AppData.getContentCategory() != null) {
            showCategories(AppData.getContentCategory());
        } else {
            // A failed fetch is only logged and leaves the list empty. A result that is not an
            // APCategory is ignored in the same way.
            AppData.getContentCategory(new AsyncTaskListener<APModel>() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onTaskComplete(APModel result) {
                    if (result instanceof APCategory) {
                        showCategories((APCategory) result);
                    }
                }

                @Override
                public void handleException(Exception e) {
                    APLogger.error("CustomizationFragment", "content category not loaded", e);
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView("Customization");
    }

    /**
     * Clearing first means a second call shows only the latest category, with no duplicate rows. A
     * category whose children are null gives an empty list.
     */
    private void showCategories(APCategory contentCategory) {
        holders.clear();
        if (contentCategory.getChildren() != null) {
            for (APCategory show : contentCategory.getChildren()) {
                holders.add(ImageHoldersUtil.createCategoryHolder(show, null)); // a cell holder (with its cell type), as the favourites screen shows it
            }
        }
        // adapter is assigned only in onCreateView, before this can be called from there or from
        // the fetch callback.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
