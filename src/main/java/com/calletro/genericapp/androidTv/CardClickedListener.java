/*
 * Handles clicks on leanback rows by dispatching on the clicked Card's type. A PLAYER card either
 * starts an authentication flow or plays its video item with an ads configuration and logs a
 * "Click Cell" event. A ZAPP_SCREEN card opens ZappTvActivity with the card's data model. Items
 * that are not Card instances, and other card types, are ignored.
 */
package com.calletro.genericapp.androidTv;

import android.app.Activity;
import android.support.v17.leanback.widget.OnItemViewClickedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.androidTv.helpers.Authenticator;
import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.views.ZappTvActivity;
import com.calletro.model.APVodItem;
import com.calletro.player.VideoAdsUtil;
import com.calletro.plugin_manager.playersmanager.AdsConfiguration;
import com.calletro.util.APLogger;

public class CardClickedListener implements OnItemViewClickedListener {

    Activity activity;
    Authenticator authenticatorHelper = new Authenticator();
    private static String TAG = "CardClickedListener";

    public CardClickedListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder viewHolder,
                              Object item,
                              RowPresenter.ViewHolder rowViewHolder,
                              Row row) {
        // item.toString() runs before the type check, so a null item throws here rather than being
        // ignored.
        APLogger.debug(TAG, item.toString());
        if (item instanceof Card) {
            Card card = (Card) item;
            Card.Type type = card.getType();

            switch (type) {
                case PLAYER:
                    // The cast requires every PLAYER card to carry an APVodItem; any other model
                    // type throws ClassCastException.
                    APVodItem apModel = (APVodItem)card.getDataModel();
                    AdsConfiguration adsConfiguration = new AdsConfiguration();
                    adsConfiguration.setCategoryId(apModel.getShow_category_id());
                    // When authentication is required, playback and the analytics event are both
                    // skipped, and the ads configuration built above goes unused.
                    if(authenticatorHelper.shouldStartAuthenticationFlow(apModel, activity)){
                        authenticatorHelper.startAuthenticationFlow();
                    }else{
                        VideoAdsUtil.playAdVideo(activity, apModel, VideoAdsUtil.NO_REQUEST_CODE, adsConfiguration);
                        AnalyticsAgentUtil.logEvent("Click Cell", apModel.getAnalyticsParams());

                    }
                    break;
                case ZAPP_SCREEN:
                    ZappTvActivity.lunchZappTvActivity(activity, card.getDataModel());
                    break;
                default:
                    break;
            }
        }
    }
}
