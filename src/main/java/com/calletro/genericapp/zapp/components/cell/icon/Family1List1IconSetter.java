/*
 * Chooses the play icon, visible controls and ribbon references for each cell item type in this
 * list layout. apply takes the type and a holder of the cell's views and changes that holder in
 * place. Drawables are looked up by name through OSUtil, and subcategories and broadcasters get
 * the platform's transparent color instead. No branch hides any view, so visibility set by earlier
 * calls on the same holder persists.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

/**
 * Has no fields; each call writes only into the holder it receives.
 */
public class Family1List1IconSetter implements IconSetter {

    /**
     * Returns nothing. A null type throws NullPointerException at the switch, and any branch
     * dereferences a null holder.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType type, ComponentsUtil.CellViewHolder cellViewHolder) {

        switch (type) {
            case PROGRAM:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                // Setting the field to null clears the holder's reference only; the view it
                // pointed to keeps its current state.
                cellViewHolder.freeRibbonImage = null;
                break;
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Feeds reuse the article icon but make no control visible.
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Collections leave the holder untouched.
            case COLLECTION:
                break;
            // Shows get favorites but no share button, and both ribbon fields are cleared.
            case SHOW:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Links show share and favorites but keep both ribbon references, unlike ATOM_LINK,
            // which also shows the date and clears them.
            case LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            case VOD:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            // Video and playlist share one body through stacked labels. The secondary text's
            // visibility is not touched, so it keeps whatever state the holder had. The share
            // button gets a different drawable from the one audio uses.
            case ATOM_VIDEO:
            case ATOM_PLAYLIST:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_native_share_2_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            // Audio uses the podcast icon and its own share drawable. A holder reused across types
            // keeps whichever share drawable was set last.
            case ATOM_AUDIO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_atom_podcast"));
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_native_share_button_selector"));
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case ATOM_LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
            case TLC:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                break;
            // A transparent color keeps the button in the layout but draws nothing; broadcasters
            // below get the same.
            case SUBCATEGORY:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case BROADCASTER:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            // Types without a case leave the holder unchanged.
            default:
                break;
        }
    }
}
