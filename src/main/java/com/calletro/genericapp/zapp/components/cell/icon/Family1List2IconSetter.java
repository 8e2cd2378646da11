/*
 * Sets up a list cell's icon, visible controls and ribbon references from its item type, and is
 * the only place here that also shows a duration view. apply groups types with fall-through, so
 * several types share one body. For example, SHOW makes favorites visible and then runs the
 * program body: play icon, visible share button and a cleared free ribbon field.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1List2IconSetter implements IconSetter {

    /**
     * Changes cellViewHolder in place and returns nothing. Only VISIBLE is ever set, so earlier
     * visibility on a reused holder persists. A null type throws NullPointerException at the
     * switch.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType type, ComponentsUtil.CellViewHolder cellViewHolder) {

        switch (type) {
            case SHOW:
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                // fall through
            case PROGRAM:
            // Subcategories and collections are handled exactly like programs here, getting the
            // play icon rather than a blank one.
            case SUBCATEGORY:
            case COLLECTION:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                // Nulling drops the holder's reference only; the locked ribbon field is left as it
                // was for this group.
                cellViewHolder.freeRibbonImage = null;
                break;
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // Playlists add favorites and then take the feed body, so they get the article icon,
            // duration and date.
            case ATOM_PLAYLIST:
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                // fall through
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // Links and VOD show date, favorites and share but leave the play button's drawable
            // and both ribbon fields as they were.
            case LINK:
            case VOD:
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Audio and video share one body: play icon, duration and date, share and favorites,
            // with both ribbon fields cleared.
            case ATOM_AUDIO:
            case ATOM_VIDEO:
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            case ATOM_LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // TLC, like unlisted types, leaves the holder unchanged.
            case TLC:
                break;
            default:
                break;
        }

    }
}
