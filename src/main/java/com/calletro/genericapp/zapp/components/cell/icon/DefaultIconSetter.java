/*
 * Sets the icon and visibility of a cell's controls according to the type of item in the cell; the
 * mapper assigns it to the family-2 list layouts. Its one method switches on the item type, picks
 * a drawable for the play button, shows or hides the play, share, favourites and duration views,
 * and clears some of the holder's fields. Each view access is guarded by a null check, because a
 * holder may lack any of these views. Types without a case leave the holder untouched.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class DefaultIconSetter implements IconSetter {

    /**
     * cellItemType must not be null, since a switch on a null enum throws NullPointerException
     * before any case runs. The holder is changed in place and nothing is returned.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {

        switch (cellItemType) {
            // Shows the play icon and the duration label. Share, favourites and both ribbons are
            // left as they were.
            case VOD:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                    cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                }
                if (cellViewHolder.durationTextView != null) {
                    cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                }
                break;
            // Links and articles share one branch: the article icon is shown, share is shown,
            // favourites is hidden, and both ribbon references are dropped.
            case ATOM_LINK:
            case ATOM_ARTICLE:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                    cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                }
                if (cellViewHolder.nativeShareButton != null) {
                    cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                }
                if (cellViewHolder.favoritesButton != null) {
                    cellViewHolder.favoritesButton.setVisibility(View.GONE);
                }

                // Setting these fields to null changes only the holder, not the ribbon views
                // themselves. Code that reads this holder afterwards finds no ribbon views.
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;

            // Playlists, channels and videos show the play icon and clear both ribbons, but leave
            // share and favourites as they were.
            case ATOM_PLAYLIST:
            case ATOM_CHANNEL:
            case ATOM_VIDEO:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                    cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                }

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Galleries show the gallery icon and hide favourites. Share is not touched.
            case ATOM_PHOTO_GALLERY:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                    cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                }
                if (cellViewHolder.favoritesButton != null) {
                    cellViewHolder.favoritesButton.setVisibility(View.GONE);
                }

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;

            // The play icon is set even though the button is hidden on the next line, so the
            // button holds the play image while hidden.
            case PROGRAM:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                    cellViewHolder.programPlayButton.setVisibility(View.GONE);
                }
                if (cellViewHolder.nativeShareButton != null) {
                    cellViewHolder.nativeShareButton.setVisibility(View.GONE);
                }
                // Only the free ribbon is cleared here; lockedRibbonImage keeps its reference for
                // programs.
                cellViewHolder.freeRibbonImage = null;
                break;

            // Shows hide both the play and favourites buttons. Share is not touched.
            case SHOW:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setVisibility(View.GONE);
                }
                if (cellViewHolder.favoritesButton != null) {
                    cellViewHolder.favoritesButton.setVisibility(View.GONE);
                }

                // The play button is hidden before its reference is dropped. After this line the
                // holder no longer points at the view, so the view could not be hidden through it.
                cellViewHolder.programPlayButton = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;

            // Collections blank the play button with the platform's transparent color resource as
            // well as hiding it, and they hide share. Favourites is left unchanged.
            case COLLECTION:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                }
                if (cellViewHolder.nativeShareButton != null) {
                    cellViewHolder.nativeShareButton.setVisibility(View.GONE);
                }
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setVisibility(View.GONE);
                }

                cellViewHolder.programPlayButton = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;

            // Subcategories blank and hide the play button as collections do, but leave share and
            // favourites untouched.
            case SUBCATEGORY:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                }
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setVisibility(View.GONE);
                }

                cellViewHolder.programPlayButton = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Shows the link-category icon and share and hides favourites. Unlike ATOM_LINK, both
            // ribbon references are kept.
            case LINK:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                    cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                }
                if (cellViewHolder.nativeShareButton != null) {
                    cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                }

                if (cellViewHolder.favoritesButton != null) {
                    cellViewHolder.favoritesButton.setVisibility(View.GONE);
                }
                break;

            // TLC only hides the play button, drops its reference and clears both ribbons. Icon,
            // share and favourites are not touched.
            case TLC:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setVisibility(View.GONE);
                }

                cellViewHolder.programPlayButton = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Feeds get the same handling as TLC.
            case ATOM_FEED:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setVisibility(View.GONE);
                }
                cellViewHolder.programPlayButton = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;

            // Broadcasters get the same handling as SUBCATEGORY: the button is blanked, hidden and
            // dropped, and both ribbons are cleared.
            case BROADCASTER:
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                }
                if (cellViewHolder.programPlayButton != null) {
                    cellViewHolder.programPlayButton.setVisibility(View.GONE);
                }

                cellViewHolder.programPlayButton = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;

            // Any item type without a case above leaves every view and field of the holder as it
            // was.
            default:
                break;
        }


    }
}
