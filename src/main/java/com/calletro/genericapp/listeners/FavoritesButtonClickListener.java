/*
 * Toggles a cell's item in the favorites list, which is kept as JSON in preferences, then
 * refreshes the clicked star image and reports the new state to analytics.
 */
package com.calletro.genericapp.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APProperties;
import com.calletro.genericapp.utils.AdaptersUtil;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.FavoritesClientUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.serialization.SerializationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The favorites star of a cell: a click adds the cell's item to the stored favorites, or removes
 * it when it is there, and updates the star.
 */
public class FavoritesButtonClickListener implements View.OnClickListener {
    private final Context context;
    private final ImageLoader.ImageHolder holder;

    public FavoritesButtonClickListener(Context context, ImageLoader.ImageHolder holder, boolean initializingCell) {
        this.context = context;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ImageLoader.ImageHolder> favorites = FavoritesClientUtil.getFavorites();
        // Membership is judged by image id; the click adds the item when its id is not stored yet.
        boolean added = !FavoritesClientUtil.isInFavorites(holder.getImageId());
        if (added) {
            favorites.add(holder);
        } else {
            // Every stored entry with the same image id is removed, so duplicates go too; a null
            // id removes nothing.
            for (Iterator<ImageLoader.ImageHolder> it = favorites.iterator(); it.hasNext(); ) {
                if (holder.getImageId() != null && holder.getImageId().equals(it.next().getImageId())) {
                    it.remove();
                }
            }
        }
        // The whole list is serialised and written back on each click, replacing the stored list
        // with the changed one.
        PreferenceUtil.getInstance().setStringPref(APProperties.FAVORITES_LIST_KEY, SerializationUtils.toJson(favorites));
        // Only an ImageView click target gets its drawable replaced.
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(AdaptersUtil.getCorrectFavoritesButton(holder));
        }
        Map<String, String> params = new HashMap<>();
        params.put("Item Name", holder.getTitle());
        // The new state is ON after an add and OFF after a removal.
        params.put("New State", added ? "ON" : "OFF");
        AnalyticsAgentUtil.logEvent("Favorites Button Clicked", params);
    }
}
