package com.calletro.util.search;

import com.calletro.loader.image.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The items the search suggests, gathered while the app's content loads.
 */
public class SuggestionProvider {

    // Keyed by id and title, in the order first added.
    private static final Map<String, ImageLoader.ImageHolder> searchableItems = new LinkedHashMap<>();

    public static synchronized void clearSearchableItems() {
        searchableItems.clear();
    }

    /**
     * Adds a loaded cell (an image holder) to what the search finds; one with the same id and
     * title is kept once.
     */
    public static synchronized void addSearchableItem(ImageLoader.ImageHolder holder) {
        String key = holder.getImageId() + "\n" + holder.getTitle();
        if (!searchableItems.containsKey(key)) {
            searchableItems.put(key, holder);
        }
    }

    /**
     * The gathered cells whose title holds the query, case ignored; none for an empty query.
     */
    public static synchronized List<ImageLoader.ImageHolder> search(String query) {
        List<ImageLoader.ImageHolder> result = new ArrayList<>();
        if (query == null || query.trim().isEmpty()) {
            return result;
        }
        String needle = query.trim().toLowerCase(Locale.getDefault());
        for (ImageLoader.ImageHolder item : searchableItems.values()) {
            String title = item.getTitle();
            if (title != null && title.toLowerCase(Locale.getDefault()).contains(needle)) {
                result.add(item);
            }
        }
        return result;
    }
}
