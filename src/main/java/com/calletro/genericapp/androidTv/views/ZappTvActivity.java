/*
 * An activity that opens the TV screen for one model. lunchZappTvActivity starts it with the model
 * in the intent, and onCreate sets the layout and asks TvScreensManager to prepare the screen for
 * that model. When onScreenPrepared arrives, it hosts either ZappGridFragment or
 * ZappDetailRowsFragment in content_frame, passing the screen as JSON and the model as arguments.
 * onScreenRootDataLoaded writes an updated model into the intent, where onScreenPrepared reads it.
 */
package com.calletro.genericapp.androidTv.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.widget.Presenter;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.genericapp.androidTv.TvScreensManager;
import com.calletro.genericapp.androidTv.TvZappScreen;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.androidTv.interfaces.ZappScreenTvMannagerListener;
import com.calletro.genericapp.androidTv.presenters.APDetailsPresenter;
import com.calletro.model.APModel;
import com.calletro.util.OSUtil;
import com.calletro.util.serialization.SerializationUtils;

public class ZappTvActivity extends Activity implements ZappScreenTvMannagerListener {

    /**
     * Keys shared with the fragments, which read the model as a Serializable and the screen as a
     * JSON string.
     */
    public static final String DATA_MODEL_KEY = "data_model";
    public static final String ZAPP_SCREEN_KEY = "zapp_screen";

    APDetailsPresenter detailsCardPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResourceId());
        APModel apModel = (APModel) getIntent().getSerializableExtra(ZappTvActivity.DATA_MODEL_KEY);
        TvScreensManager.getInstance().prepareScreenData(apModel, this);
    }

    private int getContentViewResourceId() {
        // The layout is looked up by its resource name at runtime.
        return OSUtil.getLayoutResourceIdentifier("zapp_tv_browes_activity");
    }

    @Override
    public void onScreenPrepared(Screen zappScreen) {

        getIntent().getExtras().putString(ZAPP_SCREEN_KEY, SerializationUtils.toJson(zappScreen.getSerializable()));
        // Reads the model from the intent's current extras, so it picks up a model that
        // onScreenRootDataLoaded has stored there.
        APModel apModel = (APModel) getIntent().getExtras().getSerializable(DATA_MODEL_KEY);

        Fragment zappTvFragment;

        // Screens that use the leanback grid get ZappGridFragment; every other screen gets the
        // rows fragment.
        if (zappScreen.willUseLeanbackGrid()) {
            zappTvFragment = new ZappGridFragment();
        } else {
            zappTvFragment = new ZappDetailRowsFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString(ZAPP_SCREEN_KEY, SerializationUtils.toJson(zappScreen.getSerializable()));
        bundle.putSerializable(DATA_MODEL_KEY, apModel);
        zappTvFragment.setArguments(bundle);

        // replace swaps out any fragment an earlier onScreenPrepared call put in content_frame.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, zappTvFragment).commit();

    }

    private void setupDetailView(TvZappScreen.ZappUiComponent detailItem, APModel rootModel) {
        detailsCardPresenter = new APDetailsPresenter(detailItem.getHeaderLayoutId());
        ViewGroup container = (ViewGroup) findViewById(R.id.header_container);

        Presenter.ViewHolder detailViewHolder = detailsCardPresenter.onCreateViewHolder(container);
        container.addView(detailViewHolder.view);

        detailsCardPresenter.onBindViewHolder(detailViewHolder, rootModel);
    }

    @Override
    public void onScreenRootDataLoaded(APModel apModel) {
        getIntent().putExtra(DATA_MODEL_KEY, apModel);
    }

    /**
     * Starts the activity with a scene-transition options bundle made from the calling activity,
     * carrying the model as an extra.
     */
    public static void lunchZappTvActivity(Activity context, APModel apModel) {
        Intent intent = null;
        intent = new Intent(context, ZappTvActivity.class);
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(context).toBundle();

        intent.putExtra(ZappTvActivity.DATA_MODEL_KEY, apModel);
        context.startActivity(intent, bundle);
    }

}
