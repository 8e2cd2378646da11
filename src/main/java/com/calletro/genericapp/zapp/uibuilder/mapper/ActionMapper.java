/*
 * Applies a family display rule to the views of one list cell. For each view entry in the rule, it
 * finds the holder's view by name and sets its visibility, its image drawable or a transparent
 * image. The name-to-view map is rebuilt from the given holder on every apply call. A null rule
 * leaves the cell untouched.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import android.view.View;
import android.widget.ImageView;

import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;
import com.calletro.util.OSUtil;

import java.util.HashMap;
import java.util.Map;

public class ActionMapper implements IconSetter {

    /**
     * Name-to-view map from the most recent apply call; view names in the display rule must match
     * these keys exactly, case included.
     */
    Map<String,View> viewList;
    FamilyEntity.DisplayRule displayRule;

    public ActionMapper(FamilyEntity.DisplayRule displayRule){
        this.displayRule = displayRule;
    }

    @Override
    public void apply(GenericAppConstants.CellItemType type, ComponentsUtil.CellViewHolder cellViewHolder) {

        if(displayRule!=null){
            viewList=getMap(cellViewHolder);
            for (FamilyEntity.View view : displayRule.getViewList()) {
                // A rule name that is not a key, or whose holder field is null, is skipped without
                // error.
                View v = viewList.get(view.getName());
                if (v == null) {
                    continue;
                }
                // A visibility is applied only when the rule gives one; getVisibility turns
                // unknown text into GONE.
                if (view.getVisibility()!=null) {
                    v.setVisibility(getVisibility(view.getVisibility()));
                }
                // The drawable name is resolved to a resource id through OSUtil. Because of the
                // cast, a rule that gives a drawable must name a view that is an ImageView, or a
                // ClassCastException follows.
                if ((view.getDrawable() != null)) {
                    ((ImageView) v).setImageResource(OSUtil.getDrawableResourceIdentifier(view.getDrawable()));

                }

                // Runs after the drawable step, so a view flagged transparent ends up with the
                // transparent color even if the rule also named a drawable.
                if (view.isTransparent()) {
                    ((ImageView) v).setImageResource(android.R.color.transparent);
                }

                if (view.isNull()) {
                    continue;
                }

            }
        }
    }

    /**
     * Builds a fresh map keyed by the holder's field names. It also assigns the field, which apply
     * then sets again to the same map.
     */
    private Map<String, View> getMap(ComponentsUtil.CellViewHolder cellViewHolder) {
        viewList=new HashMap<>();
        viewList.put("nativeShareButton",cellViewHolder.nativeShareButton);
        viewList.put("sectionTextView",cellViewHolder.sectionTextView);
        viewList.put("videoContainerView",cellViewHolder.videoContainerView);
        viewList.put("broadcastDateTextView",cellViewHolder.broadcastDateTextView);
        viewList.put("durationTextView",cellViewHolder.durationTextView);
        viewList.put("promotionTextView",cellViewHolder.promotionTextView);
        viewList.put("lockedRibbonImage",cellViewHolder.lockedRibbonImage);
        viewList.put("freeRibbonImage",cellViewHolder.freeRibbonImage);
        viewList.put("description",cellViewHolder.description);
        viewList.put("topLevelCategoryImage",cellViewHolder.topLevelCategoryImage);
        viewList.put("thirdCellImage",cellViewHolder.thirdCellImage);
        viewList.put("secondCellImage",cellViewHolder.secondCellImage);
        viewList.put("programTimeView",cellViewHolder.programTimeView);
        viewList.put("channelName",cellViewHolder.channelName);
        viewList.put("infoButton",cellViewHolder.infoButton);
        viewList.put("favoritesButton",cellViewHolder.favoritesButton);
        viewList.put("secondaryTextView",cellViewHolder.secondaryTextView);
        viewList.put("primaryTextView",cellViewHolder.primaryTextView);
        viewList.put("authorTextView",cellViewHolder.authorTextView);
        viewList.put("programPlayButton",cellViewHolder.programPlayButton);
        viewList.put("cellIcon2Image",cellViewHolder.cellIcon2Image);

        return viewList;
    }

    /**
     * Matching is case-sensitive: "VISIBLE" gives VISIBLE and "INVISIBLE" gives INVISIBLE, while
     * "visible", "GONE" and anything else give GONE. A null would throw in the switch, which apply
     * avoids by checking first.
     */
    private int getVisibility(String visibilityStr) {
        switch (visibilityStr) {
            case "VISIBLE":
                return View.VISIBLE;
            case "INVISIBLE":
                return View.INVISIBLE;
            case "GONE":
            default:
                return View.GONE;
        }

    }

}
