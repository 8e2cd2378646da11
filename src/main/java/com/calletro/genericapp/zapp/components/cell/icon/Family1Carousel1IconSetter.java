/*
 * Sets up a carousel cell's icons and buttons according to the kind of item it shows. The single
 * apply method switches on the item type and writes straight into the given view holder. It picks
 * the play-button image, shows or hides the share, favorites, date and time views, and clears the
 * two ribbon-image references for most types. Nothing is returned and nothing is reset first, so
 * the holder ends up with whatever it already held plus the writes of the chosen case.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1Carousel1IconSetter implements IconSetter {
    /**
     * A null item type throws NullPointerException at the switch, because switching on a null enum
     * throws. A null holder fails at the first field access in any listed case.
     */
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {
        // There is no default branch, so a type with no case here leaves the holder untouched.
        // Views are only ever set, never restored: if one holder is passed as COLLECTION and later
        // as SUBCATEGORY, the play button stays GONE, because SUBCATEGORY changes only its image.
        switch (cellItemType) {
            // Program cells show the time view in place of the broadcast date, which is hidden
            // with GONE so that it takes no layout space.
            case PROGRAM:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.GONE);
                cellViewHolder.programTimeView.setVisibility(View.VISIBLE);

                // Only the holder's references are cleared; the ribbon views are not hidden here,
                // and any later read of these fields on this holder sees null.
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
                // SUBCATEGORY, COLLECTION and BROADCASTER blank the play button's image with the
                // platform's transparent colour.
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            case COLLECTION:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                cellViewHolder.nativeShareButton.setVisibility(View.GONE);
                // The image is already blanked, and the button is also set GONE, so it neither
                // shows nor keeps its space.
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
                // VOD blanks the play button with the app's own R.color.transparent rather than
                // the platform colour used by the other blank cases, and it shows the broadcast
                // date.
                cellViewHolder.programPlayButton.setImageResource(R.color.transparent);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            case BROADCASTER:
                cellViewHolder.programPlayButton.setImageResource(android.R.color.transparent);
                break;
            // Each view this case relies on is set VISIBLE explicitly, which restores views that
            // an earlier call, such as PROGRAM or COLLECTION, may have hidden on the same holder.
            case ATOM_PLAYLIST:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;

                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);

                break;
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;

                break;
            case ATOM_LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);

                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;

                break;
            // ATOM_VIDEO makes the same writes as ATOM_PLAYLIST; only the order of the share and
            // favorites calls differs, and that has no effect on the result.
            case ATOM_VIDEO:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.programPlayButton.setVisibility(View.VISIBLE);
                cellViewHolder.primaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.secondaryTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);

                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;

                break;
            // ATOM_AUDIO leaves the play button's image and visibility as they were, and changes
            // only share, favorites and the ribbons.
            case ATOM_AUDIO:
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.favoritesButton.setVisibility(View.VISIBLE);
                break;
            // ATOM_FEED reuses the article icon but, unlike ATOM_ARTICLE, touches nothing else.
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                break;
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
