/*
 * Applies the same type-driven cell setup as the Family1Carousel1 setter, but this variant never
 * touches the favorites button. For playlist, video and audio items it also swaps the share
 * button's image to a second selector. The apply method switches once on the item type and writes
 * into the given view holder; types without a case are left alone, and no view is reset
 * beforehand.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1Carousel2IconSetter implements IconSetter {
    /**
     * Switching on a null item type throws NullPointerException. Each listed case dereferences the
     * holder, so a null holder fails there too.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {
        switch (cellItemType) {
            case PROGRAM:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.GONE);
                cellViewHolder.programTimeView.setVisibility(View.VISIBLE);

                // The ribbon fields are set to null rather than hidden, so the ribbon views keep
                // their current visibility.
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case TLC:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                break;
            case LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case SUBCATEGORY:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case COLLECTION:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                // COLLECTION is the only type here that hides the share button. If the same holder
                // is later passed as a type that only sets the share button VISIBLE, such as LINK,
                // the button reappears.
                cellViewHolder.nativeShareButton.setVisibility(View.GONE);
                cellViewHolder.programPlayButton.setVisibility(View.GONE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case SHOW:
                // SHOW changes only the play icon and the ribbons, so the share and date views
                // keep whatever an earlier apply left.
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case VOD:
                // VOD uses the app's own transparent colour resource for the blank play button,
                // while SUBCATEGORY, COLLECTION and BROADCASTER use the platform one.
                cellViewHolder.programPlayButton.setImageResource(R.color.transparent);

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                break;
            case BROADCASTER:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case ATOM_PLAYLIST:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                // The share image is replaced here, and no case sets it back. After a playlist,
                // video or audio item, the holder keeps this second share selector for any later
                // type.
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_native_share_2_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // ATOM_VIDEO falls through to ATOM_AUDIO, so both get the play icon, visible title and
            // date views, and the second share selector.
            case ATOM_VIDEO:
            case ATOM_AUDIO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_native_share_2_selector"));

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // ATOM_FEED gets the article icon only; share and ribbons are untouched.
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                break;
            // Gallery items get their own icon and a visible share button, and they drop both
            // ribbon references.
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
        }

    }
}
