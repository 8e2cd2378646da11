/*
 * Reads the favorites list back from PreferenceUtil through SerializationUtils and answers
 * membership by image id; nothing here writes the list.
 */
package com.calletro.util;

import com.calletro.app.APProperties;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Favorites kept on the device: a JSON list of cell holders in the preference favoritesList.
 */
public class FavoritesClientUtil {

    public static ArrayList<ImageLoader.ImageHolder> getFavorites() {
        String json = PreferenceUtil.getInstance().getStringPref(APProperties.FAVORITES_LIST_KEY, null);
        ArrayList<ImageLoader.ImageHolder> favorites = null;
        if (json != null) {
            favorites = SerializationUtils.fromJson(json, new TypeToken<ArrayList<ImageLoader.ImageHolder>>() {
            }.getType());
        }
        // A missing preference, or JSON that deserializes to null, yields an empty list, so
        // callers can iterate without null checks.
        return favorites == null ? new ArrayList<ImageLoader.ImageHolder>() : favorites;
    }

    public static boolean isInFavorites(String id) {
        for (ImageLoader.ImageHolder holder : getFavorites()) {
            // Each call parses the stored JSON again; a null id never matches.
            if (id != null && id.equals(holder.getImageId())) {
                return true;
            }
        }
        return false;
    }
}
