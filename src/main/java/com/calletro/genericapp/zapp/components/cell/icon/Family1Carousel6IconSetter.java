/*
 * Configures a carousel cell's play button, text views and ribbon references from its item type.
 * Every listed type gets the same writes as in the Family1Carousel5 setter; only the order of the
 * ATOM_PLAYLIST and ATOM_VIDEO labels differs. The apply method switches on the type and changes
 * the passed holder in place. Share and favorites buttons are never touched, and types without a
 * case, such as ATOM_LINK and ATOM_AUDIO, change nothing.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1Carousel6IconSetter implements IconSetter {
    /**
     * Switching on a null item type throws NullPointerException; a null holder fails at the first
     * field access in any listed case.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {
        switch (cellItemType) {
            case PROGRAM:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.GONE);
                cellViewHolder.programTimeView.setVisibility(View.VISIBLE);

                // Clearing the fields drops only the holder's references; the ribbon views keep
                // their visibility, and code reading these fields afterwards sees null.
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case TLC:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                break;
            case LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case SUBCATEGORY:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case COLLECTION:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);

                // The button is set GONE as well as blanked. SUBCATEGORY, VOD and BROADCASTER
                // never set it VISIBLE, so it stays hidden if the same holder is later applied for
                // one of them.
                cellViewHolder.programPlayButton.setVisibility(View.GONE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case SHOW:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case VOD:
                // VOD blanks the play button with the app's R.color.transparent, whereas
                // SUBCATEGORY, COLLECTION and BROADCASTER use android.R.color.transparent.
                cellViewHolder.programPlayButton.setImageResource(R.color.transparent);
                break;
            case BROADCASTER:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;

            // Playlist and video items share one branch. It sets the play button and the title and
            // date views VISIBLE, undoing a GONE left by COLLECTION or PROGRAM on the same holder.
            case ATOM_PLAYLIST:
            case ATOM_VIDEO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                break;
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
        }
    }
}
