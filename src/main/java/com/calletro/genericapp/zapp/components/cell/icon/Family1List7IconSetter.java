/*
 * Applies icon rules for another list layout by switching on the cell item type and writing into
 * the CellViewHolder. Many types share one case body. Five types get the same play icon, and three
 * atom types share the article icon with duration and date shown. No case changes
 * programPlayButton or share visibility. Types without a case, such as TLC, ATOM_AUDIO and
 * BROADCASTER, leave the holder unchanged.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1List7IconSetter implements IconSetter {
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {
        switch (cellItemType) {
            // Video clears both ribbons and shows both the duration and the date.
            case ATOM_VIDEO:
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // VOD shows the date but not the duration, and it clears only the free ribbon.
            case VOD:
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                break;
            case ATOM_FEED:
            case ATOM_PLAYLIST:
            case ATOM_ARTICLE:
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // LINK uses the play icon here rather than generic_item_linkcategory. In all five
            // types only freeRibbonImage is cleared, so a locked ribbon reference stays.
            case PROGRAM:
            case SHOW:
            case SUBCATEGORY:
            case LINK:
            case COLLECTION:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                break;

            // Gallery shows the date but leaves durationTextView as the previous bind set it.
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
        }
    }
}
