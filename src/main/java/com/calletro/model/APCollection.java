package com.calletro.model;

import com.calletro.interfaces.APExpirable;
import com.calletro.model.interfaces.Collectable;
import com.calletro.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A curated list of categories, collections, channels and VOD items. The server sends each result
 * wrapped under the name of its kind, e.g. {"vod_item": {...}}.
 */
public class APCollection extends APModel implements APExpirable {

    protected List<Result> results;
    // A server date from which the results are stale, when the server sets one.
    protected String expires_at;

    @Override
    public Date expiresAt() {
        try {
            return expires_at == null ? null : DateUtil.parseServerDate(expires_at);
        } catch (ParseException e) {
            return null;
        }
    }

    static class Result implements java.io.Serializable {
        APCategory category;
        APCollection collection;
        APChannel channel;
        APVodItem vod_item;

        Collectable get() {
            return category != null ? category : collection != null ? collection : channel != null ? channel : vod_item;
        }
    }

    /**
     * The unwrapped results in order, as the element type the caller expects; null when the
     * collection has none.
     */
    @SuppressWarnings("unchecked")
    public <T extends Collectable> List<T> getResults() {
        if (results == null) {
            return null;
        }
        List<T> list = new ArrayList<T>();
        for (Result result : results) {
            if (result != null && result.get() != null) {
                list.add((T) result.get());
            }
        }
        return list;
    }
}
