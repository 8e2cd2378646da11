package com.calletro.util.search;

import com.calletro.loader.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The items the search suggests, gathered while the app's content loads.
 */
public class SuggestionProvider {

    private static final List<Object> searchableItems = new ArrayList<>();

    public static void clearSearchableItems() {
        searchableItems.clear();
    }

    /**
     * Adds a loaded cell (an image holder) to what the search finds; one with the same id and
     * title is kept once.
     */
    public static synchronized void addSearchableItem(ImageLoader.ImageHolder holder) {
        for (Object item : searchableItems) {
            if (item instanceof ImageLoader.ImageHolder && same((ImageLoader.ImageHolder) item, holder)) {
                return;
            }
        }
        searchableItems.add(holder);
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
        for (Object item : searchableItems) {
            if (item instanceof ImageLoader.ImageHolder) {
                String title = ((ImageLoader.ImageHolder) item).getTitle();
                if (title != null && title.toLowerCase(Locale.getDefault()).contains(needle)) {
                    result.add((ImageLoader.ImageHolder) item);
                }
            }
        }
        return result;
    }

    private static boolean same(ImageLoader.ImageHolder a, ImageLoader.ImageHolder b) {
        return String.valueOf(a.getImageId()).equals(String.valueOf(b.getImageId()))
                && String.valueOf(a.getTitle()).equals(String.valueOf(b.getTitle()));
    }
}
