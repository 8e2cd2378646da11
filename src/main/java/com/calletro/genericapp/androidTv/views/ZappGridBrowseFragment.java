/*
 * A grid fragment built on APGridFragment that shows every card of a screen in one vertical grid.
 * onCreateView reads the screen from its arguments as a Serializable TvZappScreen and starts a
 * UiDataComponentsLoader for it. It then builds the grid presenter and card adapter before letting
 * the superclass inflate the view. onComponentsUpdate inserts the cards of each CardRow at the
 * front of that adapter.
 */
package com.calletro.genericapp.androidTv.views;

import android.os.Bundle;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.androidTv.CardClickedListener;
import com.calletro.genericapp.androidTv.TvZappScreen;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappUiLoaderListener;
import com.calletro.genericapp.androidTv.loaders.UiDataComponentsLoader;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.presenters.ImageCardViewPresenter;
import com.calletro.model.APModel;

import java.util.Map;

public class ZappGridBrowseFragment extends APGridFragment implements ZappUiLoaderListener {

    static final String TAG = "ZappGridBrowseFragment";

    /**
     * Passed to VerticalGridPresenter as its focus zoom factor.
     */
    private final int ZOOM_FACTOR = 1;
    private final int DEFAULT_NUMBER_OF_COLUMNS = 3;
    private ArrayObjectAdapter gridAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOnItemViewClickedListener(new CardClickedListener(this.getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        APModel apModel = (APModel) getArguments().getSerializable(ZappTvActivity.DATA_MODEL_KEY);

        TvZappScreen zappScreen = (TvZappScreen) getArguments().getSerializable(ZappTvActivity.ZAPP_SCREEN_KEY);

        UiDataComponentsLoader loader = new UiDataComponentsLoader(this);
        loader.loadGenericSetData(zappScreen);

        setupAdapter(zappScreen);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void setupAdapter(Screen zappScreen) {
        setupGridAdapter(zappScreen);
    }

    private void setupGridAdapter(Screen zappScreen) {

        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(ZOOM_FACTOR, false);
        int columnNumber = getNumberOfColumns(zappScreen);
        // The column count comes from the component at index 0, and zero or less falls back to
        // three. For example, a component reporting 0 columns gives a three-column grid.
        gridPresenter.setNumberOfColumns(columnNumber > 0 ? columnNumber : DEFAULT_NUMBER_OF_COLUMNS);
        setGridPresenter(gridPresenter);

        // Cards are drawn using the component at index 1, while the column count is read from
        // index 0.
        ImageCardViewPresenter cardPresenter = new ImageCardViewPresenter(this.getActivity(), zappScreen.getComponentWithIndex(1));
        gridAdapter = new ArrayObjectAdapter(cardPresenter);

        setAdapter(gridAdapter);
    }

    private int getNumberOfColumns(Screen zappScreen) {
        Component component = zappScreen.getComponentWithIndex(0);
        int numberOfColumns = 0;
        // A missing component leaves the count at 0, which setupGridAdapter then turns into the
        // default.
        if (component != null) {
            numberOfColumns = component.getNumberOfColumns();
        }
        return numberOfColumns;
    }

    @Override
    public void onComponentsUpdate(Map<Component, CardRow> data) {
        for (CardRow cardRow : data.values()) {
            // addAll at index 0 puts each CardRow's cards ahead of the cards already there. With
            // several rows, the cards of the last row iterated end up first.
            gridAdapter.addAll(0, cardRow.getCards());
        }
    }
}
