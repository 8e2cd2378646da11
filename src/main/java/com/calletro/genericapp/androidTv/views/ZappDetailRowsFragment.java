/*
 * A leanback rows fragment that shows a screen's grid components as horizontal card rows.
 * onCreateView reads the model and a JSON-encoded screen from its arguments and asks
 * TvScreensManager to prepare the screen, with this fragment as the listener. onActivityCreated
 * then builds the empty rows adapter and the click listener. onScreenPrepared swaps in the
 * prepared screen and starts a UiDataComponentsLoader, whose onComponentsUpdate callback turns
 * each grid component into a row appended to rowsAdapter. onComponentsUpdate relies on
 * rowsAdapter, which only setupAdapter creates.
 */
package com.calletro.genericapp.androidTv.views;

import android.os.Bundle;
import android.support.v17.leanback.app.BrowseFragment;
import android.support.v17.leanback.app.RowsFragment;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.androidTv.CardClickedListener;
import com.calletro.genericapp.androidTv.PicassoBackgroundManager;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.helpers.SerializationHelper;
import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappScreenTvMannagerListener;
import com.calletro.genericapp.androidTv.interfaces.ZappUiLoaderListener;
import com.calletro.genericapp.androidTv.loaders.UiDataComponentsLoader;
import com.calletro.genericapp.androidTv.models.APDetailRow;
import com.calletro.genericapp.androidTv.models.APListRow;
import com.calletro.genericapp.androidTv.models.APRow;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.models.CardRow;
import com.calletro.genericapp.androidTv.presenters.APClassPresenterSelector;
import com.calletro.genericapp.androidTv.presenters.APDetailsPresenter;
import com.calletro.genericapp.androidTv.presenters.ImageCardViewPresenter;
import com.calletro.model.APModel;
import com.calletro.zapproot.datatype.APHeaderItem;

import java.util.Map;

public class ZappDetailRowsFragment extends RowsFragment implements BrowseFragment.MainFragmentAdapterProvider, ZappScreenTvMannagerListener, ZappUiLoaderListener {

    static final String TAG = "ZappDetailRowsFragment";

    APDetailsPresenter detailsCardPresenter;
    private PicassoBackgroundManager picassoBackgroundManager;

    private ArrayObjectAdapter rowsAdapter;
    private APModel apModel;
    private Screen zappScreen;
    /**
     * Handed to a hosting BrowseFragment through getMainFragmentAdapter; enableScaling toggles
     * scaling on this same instance.
     */
    private BrowseFragment.MainFragmentAdapter mMainFragmentAdapter = new BrowseFragment.MainFragmentAdapter<>(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The model arrives as a Serializable, while the screen arrives as a JSON string and is
        // rebuilt by SerializationHelper.
        apModel = (APModel) getArguments().getSerializable(ZappTvActivity.DATA_MODEL_KEY);
        SerializationHelper helper = new SerializationHelper();
        String serializedDataModel = getArguments().getString(ZappTvActivity.ZAPP_SCREEN_KEY);
        zappScreen = helper.injectSerializable(serializedDataModel);

        // Passes this fragment as the listener, so the prepared screen and root model come back
        // through onScreenPrepared and onScreenRootDataLoaded.
        TvScreensManager.getInstance().prepareScreenData(apModel, this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        picassoBackgroundManager = new PicassoBackgroundManager(getActivity());

        // setupAdapter reads the screen's family name, so it depends on zappScreen having been
        // decoded in onCreateView.
        setupAdapter();
        setupEventListeners();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupDetailView(ViewGroup container) {

        Component detailItem = zappScreen.getComponentWithIndex(0);

        if (detailItem.isDetailView()) {
            detailsCardPresenter = new APDetailsPresenter(detailItem.getHeaderLayoutId());
            detailViewHolder = detailsCardPresenter.onCreateViewHolder(container);
            container.addView(detailViewHolder.view, container.getChildCount());
            detailsCardPresenter.onBindViewHolder(detailViewHolder, apModel);
        }
    }

    Presenter.ViewHolder detailViewHolder;

    /**
     * Creates the empty adapter that onComponentsUpdate later appends rows to. Which presenter
     * draws each row is chosen by a selector built from the screen's family name.
     */
    private void setupAdapter() {
        APClassPresenterSelector presenterSelector = new APClassPresenterSelector(this.getActivity(), zappScreen.getFamilyName());
        rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        setAdapter(rowsAdapter);
    }

    private void setupEventListeners() {
        // One CardClickedListener handles clicks on cards in every row.
        setOnItemViewClickedListener(new CardClickedListener(this.getActivity()));
    }

    private APRow createDetailViewRow(APModel rootModel) {

        return new APDetailRow(rootModel);
    }


    /**
     * Builds one list row for a component. Each card of the CardRow goes into an adapter drawn by
     * an ImageCardViewPresenter configured from that component, and the row carries the CardRow's
     * model for its header.
     */
    private Row createCardsRow(Map.Entry<Component, CardRow> set) {

        ImageCardViewPresenter cardPresenter = new ImageCardViewPresenter(this.getActivity(), set.getKey());
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
        for (Card card : set.getValue().getCards()) {
            listRowAdapter.add(card);
        }

        APListRow aBaseRow = new APListRow(listRowAdapter, set.getValue().getApModel());

        // Any positive row count from the component is used as the row's count. Zero or
        // less keeps the row's default.
        if (set.getKey().getNumberOfRows() > 0) {
            aBaseRow.setNumRows(set.getKey().getNumberOfRows());
        }


        // The header is set only when the component asks for it and the row has at least one card.
        // An empty row therefore never gets a header title.
        if (set.getKey().isHeaderVisible() && set.getValue().getCards().size() > 0) {
            aBaseRow.setHeaderItem(new APHeaderItem(set.getValue().getApModel()));
        }

        return aBaseRow;
    }

    @Override
    public BrowseFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mMainFragmentAdapter;
    }

    @Override
    public void onScreenPrepared(Screen zappScreen) {
        // Replaces the screen decoded from the arguments with the prepared one. The loader then
        // reports the loaded cards through onComponentsUpdate.
        this.zappScreen = zappScreen;
        UiDataComponentsLoader loader = new UiDataComponentsLoader(this);
        loader.loadGenericSetData(zappScreen);
    }

    public void enableScaling(boolean isEnabled) {
        mMainFragmentAdapter.setScalingEnabled(isEnabled);
    }

    private static final String WIDTH_SUFFIX = "_width";

    @Override

    public void onScreenRootDataLoaded(APModel apModel) {
        // Only stores the root model; row building does not read it.
        this.apModel = apModel;
    }

    @Override
    public void onComponentsUpdate(Map<Component, CardRow> data) {
        // Each entry whose component is a grid becomes one row appended at the end, in the map's
        // iteration order; other components are skipped. For example, a map holding one detail
        // component and two grid components adds two rows.
        for (Map.Entry<Component, CardRow> entry : data.entrySet()) {

            if (entry.getKey().isGrid()) {
                Row row = createCardsRow(entry);
                rowsAdapter.add(row);
            }
        }
    }

}
