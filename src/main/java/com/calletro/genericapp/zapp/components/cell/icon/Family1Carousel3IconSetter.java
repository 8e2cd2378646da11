/*
 * Configures a carousel cell's buttons and labels from its item type. It combines the favorites
 * handling of the Family1Carousel1 setter with the second share selector that the Family1Carousel2
 * setter uses for video, audio and playlist items. The apply method switches on the type and
 * writes directly into the given view holder, returning nothing. There is no default branch and no
 * reset step, so a view keeps any state an earlier call on the same holder gave it unless the
 * current case sets it.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1Carousel3IconSetter implements IconSetter {
    /**
     * Passing a null item type throws NullPointerException at the switch; a null holder fails at
     * the first field access in every listed case.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {
        switch (cellItemType) {
            case PROGRAM:
                // PROGRAM is the only type that hides the broadcast date and shows the time view,
                // and it does not touch favorites.
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.GONE);
                cellViewHolder.programTimeView.setVisibility(View.VISIBLE);

                // Only the references are dropped; the ribbon views' visibility is unchanged, and
                // later reads of these fields on this holder get null.
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case TLC:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                break;
            case LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);

                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case SUBCATEGORY:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case COLLECTION:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                // COLLECTION hides both the share and play buttons with GONE, and it is the only
                // case that hides the share button.
                cellViewHolder.nativeShareButton.setVisibility(View.GONE);
                cellViewHolder.programPlayButton.setVisibility(View.GONE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case SHOW:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            case VOD:
                // VOD blanks the play button with the app's R.color.transparent, whereas
                // SUBCATEGORY, COLLECTION and BROADCASTER use android.R.color.transparent.
                cellViewHolder.programPlayButton.setImageResource(R.color.transparent);

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            case BROADCASTER:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;

            // ATOM_VIDEO and ATOM_AUDIO share one branch, and ATOM_PLAYLIST below repeats the same
            // writes, so all three render alike.
            case ATOM_VIDEO:
            case ATOM_AUDIO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                // The share button's image is swapped to the second selector, and no case restores
                // the first. A holder reused after one of these types keeps this image.
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_native_share_2_selector"));

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_PLAYLIST:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_native_share_2_selector"));

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Link items use the link-category icon for the play button and show both share and
            // favorites.
            case ATOM_LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;

            // ATOM_FEED only swaps in the article icon, leaving share, favorites and ribbons as
            // they were.
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                break;
            // Gallery items get the gallery icon and visible share and favorites buttons, and both
            // ribbon references are cleared.
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);

                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);


                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
        }

    }

}
