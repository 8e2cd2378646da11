/*
 * A leanback vertical grid fragment that shows one screen's cards, with an optional detail header
 * above them. onCreate reads the model and a JSON-encoded screen from its arguments, asks
 * TvScreensManager to prepare the screen with this fragment as the listener, and builds the grid
 * presenter and adapter from component 1. onCreateView then inserts a detail header built from
 * component 0 and applies right-to-left layout when needed. onScreenPrepared swaps in the prepared
 * screen and starts a loader, whose onComponentsUpdate adds cards to mAdapter.
 */
package com.calletro.genericapp.androidTv.views;

import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.app.VerticalGridFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.VerticalGridPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.CardClickedListener;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.helpers.RightToLeftConverter;
import com.calletro.genericapp.androidTv.helpers.SerializationHelper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappScreenTvMannagerListener;
import com.calletro.genericapp.androidTv.interfaces.ZappUiLoaderListener;
import com.calletro.genericapp.androidTv.loaders.UiDataComponentsLoader;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.presenters.APDetailsPresenter;
import com.calletro.genericapp.androidTv.presenters.APVerticalGridPresenter;
import com.calletro.genericapp.androidTv.presenters.ImageCardViewPresenter;
import com.calletro.model.APModel;

import java.util.Map;

public class ZappGridFragment extends VerticalGridFragment implements BrowseFragment.MainFragmentAdapterProvider, ZappScreenTvMannagerListener, ZappUiLoaderListener {

    static final String TAG = "ZappGridFragment";
    private static final int DEFAULT_COLUMNS = 3;
    private static final int ZOOM_FACTOR = 2;

    private ArrayObjectAdapter mAdapter;
    /**
     * Handed to a hosting BrowseFragment through getMainFragmentAdapter.
     */
    private BrowseFragment.MainFragmentAdapter mainFragmentAdapter = new BrowseFragment.MainFragmentAdapter<>(this);

    Screen zappScreen;
    APDetailsPresenter detailsCardPresenter;
    Presenter.ViewHolder detailViewHolder;
    APModel apModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnItemViewClickedListener(new CardClickedListener(this.getActivity()));
        apModel = (APModel) getArguments().getSerializable(ZappTvActivity.DATA_MODEL_KEY);
        TvScreensManager.getInstance().prepareScreenData(apModel, this);
        SerializationHelper helper = new SerializationHelper();
        String serializedDataModel = getArguments().getString(ZappTvActivity.ZAPP_SCREEN_KEY);
        zappScreen = helper.injectSerializable(serializedDataModel);
        // setupAdapter needs zappScreen, so it runs after the screen is decoded. It returns
        // without building anything when decoding yields null.
        setupAdapter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The detail header is placed in the view with id header_container inside the view the
        // superclass inflated.
        ViewGroup detailContainerView = (ViewGroup) view.findViewById(R.id.header_container);
        addDetailView(detailContainerView);

        /***
         * RTL
         ***/
        RightToLeftConverter.changeToRtlIfNeeded(view);

        return view;
    }

    /**
     * Acts only when component 0 is a detail view. It creates a presenter for that component's
     * header layout and adds the header view at index 0, so it comes before the container's other
     * children. It then binds the header to apModel.
     */
    private void addDetailView(ViewGroup detailContainerView) {

        Component detailViewComponent = zappScreen.getComponentWithIndex(0);

        if (detailViewComponent.isDetailView()) {
            detailsCardPresenter = new APDetailsPresenter(detailViewComponent.getHeaderLayoutId());
            detailViewHolder = detailsCardPresenter.onCreateViewHolder(detailContainerView);
            detailContainerView.addView(detailViewHolder.view, 0);
            // apModel is the model from the arguments, unless onScreenRootDataLoaded has already
            // replaced it.
            detailsCardPresenter.onBindViewHolder(detailViewHolder, apModel);
        }

    }

    protected void setupAdapter() {

        if (zappScreen == null) {
            return;
        }

        // Takes the same arguments as VerticalGridPresenter: focus zoom factor 2, and false for
        // the focus dimmer.
        VerticalGridPresenter gridPresenter = new APVerticalGridPresenter(ZOOM_FACTOR, false);
        Component gridItem = zappScreen.getComponentWithIndex(1);
        // Any positive column count from component 1 is used as is, and zero or less gives three.
        // For example, 4 gives four columns and 0 gives three.
        int columnNumber = gridItem.getNumberOfColumns() > 0 ? gridItem.getNumberOfColumns() : DEFAULT_COLUMNS;

        gridPresenter.setNumberOfColumns(columnNumber);
        setGridPresenter(gridPresenter);

        ImageCardViewPresenter cardPresenter = new ImageCardViewPresenter(this.getActivity(), zappScreen.getComponentWithIndex(1));
        mAdapter = new ArrayObjectAdapter(cardPresenter);

        this.setAdapter(mAdapter);

    }

    @Override
    public BrowseFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onScreenPrepared(Screen zappScreen) {
        this.zappScreen = zappScreen;
        UiDataComponentsLoader loader = new UiDataComponentsLoader(this);
        loader.loadGenericSetData(zappScreen);

    }

    @Override
    public void onScreenRootDataLoaded(APModel apModel) {
        // The stored model is the one addDetailView binds, if the header is built after this call.
        this.apModel = apModel;
    }

    @Override
    public void onComponentsUpdate(Map<Component, CardRow> pairs) {
        for (CardRow cardRow : pairs.values()) {
            // Null CardRows are skipped. The cards of each other row are inserted at the start of
            // the grid, so later entries appear before earlier ones.
            if (cardRow != null) {
                mAdapter.addAll(0, cardRow.getCards());
            }
        }
    }


}
