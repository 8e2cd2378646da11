/*
 * Adapts a component's list of image holders to RecyclerView cells. The base adapter binds each
 * position and asks calcPosition which holder to show, while this class inflates the style's cell
 * layout and sizes it. setHolders swaps the list and redraws every cell, so callers hand it a list
 * that is already prepared.
 */
package com.calletro.genericapp.components.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.components.adapters.RecyclerBaseAdapter;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.loader.image.ImageLoader;

import java.util.List;

/**
 * The cells of a list or grid component: each holder in the component's cell layout, in order
 * (reversed for RTL). Vertical lists size a cell's height from the cell aspect ratio.
 */
class CellRecyclerAdapter extends RecyclerBaseAdapter {

    CellRecyclerAdapter(Context context, ComponentMetaData metadata, List<ImageLoader.ImageHolder> holders) {
        super(context, metadata, holders);
    }

    void setHolders(List<ImageLoader.ImageHolder> holders) {
        holdersList = holders;
        notifyDataSetChanged();
    }

    @Override
    public ComponentsUtil.CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cellView = LayoutInflater.from(parent.getContext()).inflate(metadata.getComponentStyle().getCellLayoutId(), parent, false);
        if (metadata.isVertical() && metadata.getCellAspectRatio() > 0) {
            ComponentsUtil.setComponentLayoutHeightSize(cellView, metadata.getCellAspectRatio());
        }
        ComponentsUtil.CellViewHolder holder = new ComponentsUtil.CellViewHolder(cellView);
        // The view type is used as an ordinal of CellItemType, so it must lie within that enum's
        // range or values() throws.
        holder.cellType = GenericAppConstants.CellItemType.values()[viewType];
        return holder;
    }

    @Override
    public int getItemCount() {
        return holdersList != null ? holdersList.size() : 0;
    }

    @Override
    protected int calcPosition(int position) {
        // RTL mirrors the order: with 5 items, position 0 shows holder 4 and position 4 shows
        // holder 0.
        return metadata.isRTL() ? getItemCount() - 1 - position : position;
    }
}
