/*
 * Maps each cell item type to a play icon, a set of visible controls and the ribbon references to
 * drop, for this grid layout. apply takes the type and the holder holding the cell's views and
 * writes straight into that holder. Drawables are looked up by name through OSUtil, except
 * broadcasters and subcategories, which get the platform's transparent color. Nothing is kept
 * between calls, and no branch hides share, favorites or date views.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

/**
 * Has no fields; each call touches only the holder it is given.
 */
public class Family1Grid2IconSetter implements IconSetter {

    /**
     * Returns nothing and changes cellViewHolder in place. Views are only ever switched to
     * VISIBLE, except the secondary text for video and playlist, so visibility set by an earlier
     * call on the same holder carries over. A null type throws NullPointerException at the switch.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType type, ComponentsUtil.CellViewHolder cellViewHolder) {


        switch (type) {
            // Programs get the play icon and a share button but clear only the free ribbon field;
            // the locked one is left as it was.
            case PROGRAM:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                // Setting the field to null drops the holder's reference without changing the view
                // itself; later readers of the field get null.
                cellViewHolder.freeRibbonImage = null;
                break;
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Feeds get the article icon and clear both ribbon fields but show no controls, so
            // earlier visibility on the holder is kept.
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Collections change nothing, same as the default branch.
            case COLLECTION:
                break;
            // Shows get favorites but no share button or date, and both ribbon fields are cleared.
            case SHOW:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Links get the link-category icon and a visible share button; ribbon fields stay as
            // they were.
            case LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.GONE);
                break;
            case VOD:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // Galleries get their own icon together with date, share and favorites, and drop both
            // ribbon references.
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Video and playlist run identical steps: they force the play button and primary text
            // visible and collapse the secondary text with GONE so it takes no space. They also
            // show date, share and favorites and replace the share button's drawable.
            case ATOM_VIDEO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.GONE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_native_share_2_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            case ATOM_PLAYLIST:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.GONE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_native_share_2_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            // Audio uses the podcast icon and its own share drawable. Because only some branches
            // set a share drawable, a reused holder keeps the last one set.
            case ATOM_AUDIO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_podcast"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_native_share_button_selector"));
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case TLC:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                break;
            // A transparent color keeps the button in the layout while drawing nothing, the same
            // for subcategories.
            case BROADCASTER:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case SUBCATEGORY:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            // Types with no case leave the holder untouched.
            default:
                break;
        }
    }

}
