/*
 * Draws a row header as a full-width details block for a Zapp UI component. The header layout is
 * found by name, using the component's first cell style. Binding reads the row's header item as an
 * APHeaderItem and copies its model's name, show name and description into the header's text
 * views. Unbinding first runs the superclass step, then clears those texts and the background
 * image.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowHeaderPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.model.APModel;
import com.calletro.util.OSUtil;
import com.calletro.zapproot.datatype.APHeaderItem;

public class APDetailsRowHeaderPresenter extends RowHeaderPresenter {
    private static final String TAG = "APDetailsRowHeaderPresenter";
    /**
     * Its styles.cellStyles list must hold at least one entry, because the first entry is read
     * each time a header view is created.
     */
    private final ZappScreen.ZappUiComponent zappUiComponent;

    public APDetailsRowHeaderPresenter(ZappScreen.ZappUiComponent zappUiComponent){
        super();
        this.zappUiComponent = zappUiComponent;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        String layoutIdentifier = zappUiComponent.styles.cellStyles.get(0);
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup v = (ViewGroup) inflater.inflate(OSUtil.getLayoutResourceIdentifier(layoutIdentifier), parent, false);
        // The width is set on the inflated header view itself. It has layout params because it was
        // inflated against the parent.
        v.getLayoutParams().width = OSUtil.getScreenWidth(parent.getContext());

        return new DetailsRowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        // Any exception during binding ends the bind silently. Examples are a null item, which
        // leaves apHeaderItem null before it is used, a header item that is not an APHeaderItem,
        // or a missing text view. Views set before the exception keep their new text, and the rest
        // keep their old text.
        try {
            APHeaderItem apHeaderItem =null;
            if (item == null)
                apHeaderItem = null;
            else
                apHeaderItem = (APHeaderItem) ((Row) item).getHeaderItem();
            DetailsRowViewHolder rowVH = (DetailsRowViewHolder) vh;
            APModel apModel = apHeaderItem.getApModel();
            rowVH.mTitleView.setText(apModel.getName());
            rowVH.SubTitle.setText(apModel.getShow_name());
            rowVH.description.setText(apModel.getDescription());
        }catch (Exception e)
        {
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder vh) {
        // The superclass unbind runs first, then the texts and image are cleared.
        super.onUnbindViewHolder(vh);
        DetailsRowViewHolder rowVH =(DetailsRowViewHolder) vh;
        if (rowVH.mTitleView != null)
            rowVH.mTitleView.setText(null);

        if (rowVH.SubTitle != null)
            rowVH.SubTitle.setText(null);

        if (rowVH.description != null)
            rowVH.description.setText(null);

        if (rowVH.bgImageView != null)
            rowVH.bgImageView.setImageDrawable(null);
    }

    /**
     * Views are looked up by id. A missing id gives null, which the unbind code checks but the
     * bind code does not.
     */
    public class DetailsRowViewHolder extends RowHeaderPresenter.ViewHolder{
        TextView mTitleView;
        TextView SubTitle;
        TextView description;
        ImageView bgImageView;

        public DetailsRowViewHolder(View v) {
            super(v);
            mTitleView = (TextView) v.findViewById(R.id.item_primary_text);
            SubTitle = (TextView) v.findViewById(R.id.item_secondary_text);
            description = (TextView) v.findViewById(R.id.item_description_text);
            bgImageView = (ImageView) v.findViewById(R.id.main_image);
        }
    }
}
