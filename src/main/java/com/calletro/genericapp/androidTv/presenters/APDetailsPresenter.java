/*
 * Presents a details row whose layout is given as a resource id. Binding accepts either a Row,
 * which is expected to be an APRow, or a model passed directly. It fills the title, show name and
 * description views from the model and hides each view whose text is empty. Unbinding clears the
 * texts and the background image so that a recycled holder carries none of the previous content. A
 * view missing from the layout stays null and is skipped in both paths.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.models.APRow;
import com.calletro.model.APModel;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class APDetailsPresenter extends RowPresenter{

    private static final String TAG = "APDetailsPresenter";
    /**
     * This layout resource is inflated for every row view holder the presenter creates.
     */
    private int layoutId;

    public APDetailsPresenter(int layoutId){
        this.layoutId = layoutId;
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so Android drops the layout params declared on the layout's
        // root.
        ViewGroup v = (ViewGroup) inflater.inflate(layoutId,null);
        // This changes the width of the parent container's layout params to the full screen width.
        // The new row view itself is not resized.
        parent.getLayoutParams().width  = OSUtil.getScreenWidth(parent.getContext());
        // Turns off leanback's select effect for rows created by this presenter.
        setSelectEffectEnabled(false);
        return new APDetailsViewHolder(v);
    }

    @Override
    protected void onBindRowViewHolder(ViewHolder vh, Object item) {
        // When the item is null, or is neither a Row nor an APModel, apModel stays null and only
        // the superclass binding runs.
        APModel apModel = null;
        if (item != null)
        {
            // An item of type Row must also be an APRow, otherwise the cast throws
            // ClassCastException.
            if (item instanceof Row) {
                apModel = ((APRow)item).getApModel();
            }
            else if (item instanceof APModel)
            {
                apModel = (APModel)item;
            }
        }

        if(apModel != null)
        {
            APDetailsViewHolder rowVH = (APDetailsViewHolder) vh;


            // An empty name hides the title. A present name shows the title and sets the text.
            if (StringUtil.isEmpty(apModel.getName()))
            {
                if (rowVH.titleView != null)
                    rowVH.titleView.setVisibility(View.GONE);
            }
            else
            if (rowVH.titleView != null) {
                rowVH.titleView.setVisibility(View.VISIBLE);
                rowVH.titleView.setText(apModel.getName());
            }

            // The show name goes to the subtitle view under the same rule as the title: hide it
            // when empty, show it and set the text otherwise.
            if (StringUtil.isEmpty(apModel.getShow_name()))
            {
                if (rowVH.subTitle != null)
                    rowVH.subTitle.setVisibility(View.GONE);
            }
            else
            if (rowVH.subTitle != null) {
                rowVH.subTitle.setVisibility(View.VISIBLE);
                rowVH.subTitle.setText(apModel.getShow_name());
            }

            // The description follows the same hide-or-show rule.
            if (StringUtil.isEmpty(apModel.getDescription()))
            {
                if (rowVH.description != null)
                    rowVH.description.setVisibility(View.GONE);
            }
            else
            if (rowVH.description != null) {
                rowVH.description.setVisibility(View.VISIBLE);
                rowVH.description.setText(apModel.getDescription());
            }

        }

        // The superclass binding runs after the views are filled. It runs for every item,
        // including items that yield no model.
        super.onBindRowViewHolder(vh, item);
    }

    @Override
    protected void onUnbindRowViewHolder(ViewHolder vh) {
        APDetailsViewHolder rowVH =(APDetailsViewHolder) vh;
        if (rowVH.titleView != null)
            rowVH.titleView.setText(null);

        if (rowVH.subTitle != null)
            rowVH.subTitle.setText(null);

        if (rowVH.description != null)
            rowVH.description.setText(null);

        if (rowVH.bgImageView != null)
            rowVH.bgImageView.setImageDrawable(null);
    }

    /**
     * Looks up the four views by id once per holder. An id that is not in the layout gives null,
     * which both the bind and unbind code check for.
     */
    public class APDetailsViewHolder extends ViewHolder {
        TextView titleView;
        TextView subTitle;
        TextView description;
        ImageView bgImageView;
        public APDetailsViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.item_primary_text);
            subTitle = (TextView) v.findViewById(R.id.item_secondary_text);
            description = (TextView) v.findViewById(R.id.item_description_text);
            bgImageView = (ImageView) v.findViewById(R.id.main_image);
        }
    }
}
