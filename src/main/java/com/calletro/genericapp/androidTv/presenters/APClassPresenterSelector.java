/*
 * Chooses the presenter for each item of a leanback list. Rows at least as wide as the screen get
 * one shared large presenter built with zoom factor 4. Every other item gets this instance's
 * regular presenter. The regular presenter is configured by a Family created from the name passed
 * to the constructor, which decides its focus zoom and shadow. The same Family also styles the row
 * headers through the inner CustomRowHeaderPresenter.
 */
package com.calletro.genericapp.androidTv.presenters;

import android.content.Context;
import android.support.v17.leanback.widget.RowHeaderView;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.PresenterSelector;
import android.support.v17.leanback.widget.RowHeaderPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.androidTv.family.Family;
import com.calletro.genericapp.androidTv.family.FamilyFactory;
import com.calletro.genericapp.androidTv.models.APListRow;
import com.calletro.util.OSUtil;

public class APClassPresenterSelector extends PresenterSelector {
    /**
     * The regular presenter belongs to each instance and is styled for that instance's family.
     */
    private APListRowPresenter regularRowPresenter;
    /**
     * Static, so a single instance is shared by every selector. It is built with zoom factor 4 and
     * gets no family shadow setting and no custom header presenter.
     */
    private static APListRowPresenter largeRowPresenter = new APListRowPresenter(4);
    private Family family;
    private Context context;
    /**
     * Measured once in the constructor and used as the width threshold in getPresenter.
     */
    private int screenWidth;

    public APClassPresenterSelector(Context context, String family) {
        this.context = context;
        this.screenWidth = OSUtil.getScreenWidth(context);
        loadFamily(family);

    }


    /**
     * Must run before getPresenter is called, because this is where regularRowPresenter is
     * created.
     */
    private void loadFamily(String family) {
        this.family = FamilyFactory.createFamily(family);
        regularRowPresenter = new APListRowPresenter(getFocusHighlight(this.family.willDisplayElevationWhenSelected()));
        regularRowPresenter.setShadowEnabled(this.family.willDisplayShadow());

    }

    @Override
    public Presenter getPresenter(Object item) {

        // This compares exact classes, so a subclass of APListRow falls to the else branch and
        // gets the regular presenter.
        if (item.getClass().equals(APListRow.class)) {
            APListRow apRow = (APListRow) item;

            // A new header presenter is installed on the regular presenter on every APListRow
            // lookup, even when the large presenter is returned.
            regularRowPresenter.setHeaderPresenter(new CustomRowHeaderPresenter(context));

            // Example: with a screen width of 1920, a row 1920 or wider gets the large presenter,
            // and a row 1919 wide gets the regular one.
            if (apRow.getWidth() >= screenWidth)
                return largeRowPresenter;
            else
                return regularRowPresenter;
        } else {
            return regularRowPresenter;

        }
    }

    @Override
    public Presenter[] getPresenters() {
        return super.getPresenters();
    }


    // Zoom factor 2 when elevation is shown on selection, otherwise no zoom
    private int getFocusHighlight(boolean flag) {
        return flag ? 2 : 0;
    }

    /**
     * An inner, non-static class, so each header view it builds is styled with the enclosing
     * selector's family.
     */
    public class CustomRowHeaderPresenter extends RowHeaderPresenter {

        private Context context;

        public CustomRowHeaderPresenter(Context context) {
            this.context = context;
        }

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(android.support.v17.leanback.R.layout.lb_row_header, parent, false);
            final RowHeaderView headerView = (RowHeaderView) v.findViewById(android.support.v17.leanback.R.id.row_header);
            family.applyStyle(headerView);
            return new RowHeaderPresenter.ViewHolder(v);
        }
    }
}
