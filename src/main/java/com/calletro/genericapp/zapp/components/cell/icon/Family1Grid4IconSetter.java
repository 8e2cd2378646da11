/*
 * Sets the play icon, a few visible views and the ribbon references for each cell item type in
 * this grid layout. apply never touches the share or favorites buttons. It has no ATOM_LINK case,
 * so such items reach the default branch and the holder is left unchanged. All effects go into the
 * holder passed in; the class keeps no state.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1Grid4IconSetter implements IconSetter {

    /**
     * Changes cellViewHolder in place. A null type throws NullPointerException at the switch.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType type, ComponentsUtil.CellViewHolder cellViewHolder) {

        switch (type) {
            case PROGRAM:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                // Nulling the field only drops the holder's reference; it does not hide the view
                // behind it.
                cellViewHolder.freeRibbonImage = null;
                break;
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Collections, like unlisted types, leave the holder unchanged.
            case COLLECTION:
                break;
            case SHOW:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Links only get the link-category icon; no visibility changes and no ribbon fields
            // cleared.
            case LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                break;
            case VOD:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // The two stacked labels share one body: play icon, play button and primary text
            // visible, and secondary text set GONE so it takes no layout space.
            case ATOM_VIDEO:
            case ATOM_PLAYLIST:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.GONE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // Audio uses the podcast icon and drops both ribbon references but shows no date.
            case ATOM_AUDIO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_podcast"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case TLC:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                break;
            // A transparent color keeps the button present while drawing nothing, for broadcasters
            // and subcategories alike.
            case BROADCASTER:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case SUBCATEGORY:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            default:
                break;
        }

    }
}
