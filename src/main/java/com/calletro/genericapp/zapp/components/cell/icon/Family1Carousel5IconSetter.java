/*
 * Sets up a carousel cell from its item type without touching the share or favorites buttons. Only
 * the play-button image and visibility, the title, date and time views, and the ribbon references
 * change. The apply method switches once on the type and writes into the given holder. Types with
 * no case, such as ATOM_LINK and ATOM_AUDIO, leave it untouched, and nothing is reset first.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1Carousel5IconSetter implements IconSetter {
    /**
     * A null item type throws NullPointerException at the switch, and a null holder fails at the
     * first field access in any listed case.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {
        switch (cellItemType) {
            case PROGRAM:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                // PROGRAM hides the broadcast date with GONE and shows the time view. No other
                // case here changes the time view, so it stays visible if the same holder is later
                // applied for another type.
                cellViewHolder.broadcastDateTextView.setVisibility(View.GONE);
                cellViewHolder.programTimeView.setVisibility(View.VISIBLE);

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

                // COLLECTION both blanks and hides the play button, while SUBCATEGORY, BROADCASTER
                // and VOD only blank it. A holder passed as COLLECTION earlier therefore keeps the
                // button GONE under those types.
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
                cellViewHolder.programPlayButton.setImageResource(R.color.transparent);
                break;
            case BROADCASTER:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;

            // ATOM_VIDEO and ATOM_PLAYLIST share one branch that sets the play button and text
            // views VISIBLE again, including the date that PROGRAM hides.
            case ATOM_VIDEO:
            case ATOM_PLAYLIST:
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
            // ATOM_FEED reuses the article icon but, unlike ATOM_ARTICLE, keeps its ribbon
            // references.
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
