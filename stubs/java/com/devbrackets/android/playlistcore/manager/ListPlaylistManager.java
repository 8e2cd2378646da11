// Stand-in for playlistcore 1.x ListPlaylistManager: a playlist held in a List.
package com.devbrackets.android.playlistcore.manager;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPlaylistManager<I extends IPlaylistItem> extends BasePlaylistManager<I> {
    protected List<I> items = new ArrayList<>();

    /** Replaces the playlist; startIndex is clamped to the list. */
    public void setParameters(List<I> items, int startIndex) {
        this.items = items != null ? items : new ArrayList<I>();
        currentPosition = Math.max(0, Math.min(startIndex, this.items.size() - 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public I getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
