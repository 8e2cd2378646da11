/*
 * Applies another list layout's icon rules to a CellViewHolder, keyed by cell item type. No case
 * here changes programPlayButton visibility. Cases only swap its drawable, show the share,
 * duration and date views, and clear ribbon references. TLC, BROADCASTER and any other type
 * without a case leave the holder unchanged.
 */
package com.calletro.genericapp.zapp.components.cell.icon;

import android.view.View;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.util.OSUtil;

public class Family1List4IconSetter implements IconSetter {
    @Override
    public void apply(GenericAppConstants.CellItemType cellItemType, ComponentsUtil.CellViewHolder cellViewHolder) {
        switch (cellItemType) {
            case ATOM_ARTICLE:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // ATOM_AUDIO and ATOM_VIDEO share one body. Each statement sets an independent
            // property, so reordering them has no effect.
            case ATOM_AUDIO:
            case ATOM_VIDEO:
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // ATOM_PLAYLIST and ATOM_FEED get the article icon rather than the play icon. They do
            // not touch nativeShareButton, so share keeps its earlier visibility.
            case ATOM_PLAYLIST:
            case ATOM_FEED:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_article_button_selector"));
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            case ATOM_LINK:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("generic_item_linkcategory"));
                cellViewHolder.lockedRibbonImage = null;
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.durationTextView.setVisibility(View.VISIBLE);
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                break;
            // LINK and VOD set no icon and leave both ribbons alone, so programPlayButton shows
            // whatever drawable the previous bind gave it.
            case LINK:
            case VOD:
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                break;
            // These four types share the play icon and a visible share button. Only
            // freeRibbonImage is cleared, so lockedRibbonImage keeps its reference, and the date
            // and duration views are not changed.
            case PROGRAM:
            case SHOW:
            case SUBCATEGORY:
            case COLLECTION:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"));
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                break;
            // The gallery case shows the date but leaves durationTextView as it was, unlike the
            // atom cases above.
            case ATOM_PHOTO_GALLERY:
                cellViewHolder.programPlayButton.setImageResource(OSUtil.getDrawableResourceIdentifier("cell_gallery_button_selector"));
                cellViewHolder.broadcastDateTextView.setVisibility(View.VISIBLE);
                cellViewHolder.nativeShareButton.setVisibility(View.VISIBLE);
                cellViewHolder.freeRibbonImage = null;
                cellViewHolder.lockedRibbonImage = null;
                break;
        }
    }
}
