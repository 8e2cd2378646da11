/*
 * Shows one atom entry as an article screen. launchArticleAtomActivity packs the entry and an
 * analytics screen name into the intent, and onCreate reads them back, adds the article fragment,
 * sets up an optional custom banner and may launch an interstitial. The custom-banner flag set
 * during onCreate decides what shouldUseDefaultBanner reports to the base activity. Analytics
 * calls record the screen view on resume, each user interaction, and leaving the article on
 * destroy.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.ads.GenericAdsUtil;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.util.ui.APUIUtils;

import java.util.HashMap;
import java.util.Map;

public class ArticleAtomActivity extends GenericBaseFragmentActivity {

    public static final String TAG = "ArticleAtomActivity";
    protected APAtomEntry mAtomEntry;
    private String screenName;
    private boolean isExistsCustomBanner = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.setOrientation(this);
        APUIUtils.hidingStatusBar(this);
        // These extra keys must match the ones written in launchArticleAtomActivity; the entry may
        // be null, and the later steps in this class check it for null.
        mAtomEntry = (APAtomEntry) getIntent().getSerializableExtra("gallery_entry_key");
        screenName = getIntent().getStringExtra("analytics_screen_name");

        Fragment articleFragment = GenericFragmentUtil.getArticleFragment(this, mAtomEntry);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.article_fragment, articleFragment);
        fragmentTransaction.commit();

        initCustomBanner();

        if (null != mAtomEntry && null != mAtomEntry.getAdvertisement()) {
            // Only entries carrying advertisement data try an interstitial; the launcher's result
            // is kept in the inherited interstitialViewed field.
            interstitialViewed = GenericAdsUtil.launchInterstitialActivity(this, mAtomEntry.getAdvertisement().getInterstitialUnitId());
        }

    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.article_screen_layout;
    }

    public static void launchArticleAtomActivity(Context context, APAtomEntry atomEntry, String analyticsScreenName) {
        Intent intent = new Intent(context, ArticleAtomActivity.class);
        intent.putExtra("gallery_entry_key", atomEntry);
        intent.putExtra("analytics_screen_name", analyticsScreenName);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // From an activity, the screen is started for a result with request code 336. A
            // non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, so the
            // flag is added in that branch instead.
            activity.startActivityForResult(intent, 336);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView("ATOM Article", screenName);
    }

    ////////////////////////////////////////////////////////////////////////
    ////						Custom Banner						////
    ////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean shouldUseDefaultBanner() {
        // False only once initCustomBanner has placed the entry's own banner, so the default
        // banner is asked for only when the entry supplies no banner unit id.
        return  !isExistsCustomBanner;
    }

    /**
     * Needs both advertisement data and a banner unit id; it fills the banner view with that unit
     * through the dynamic banner configuration and then sets isExistsCustomBanner.
     */
    private void initCustomBanner(){
        if (null != mAtomEntry){

            if (null != mAtomEntry.getAdvertisement() && null != mAtomEntry.getAdvertisement().getBannerUnitId()) {
                View bannerParent = findViewById(R.id.banner);
                String unitId = mAtomEntry.getAdvertisement().getBannerUnitId();
                APDynamicConfiguration.getBannerConfiguration().populateGenericAppShowActivityBanners(this, (ViewGroup)bannerParent, unitId);
                isExistsCustomBanner = true;
            }
        }
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.article_fragment;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AnalyticsAgentUtil.logRealTimeInteractionEvent("Interact with Article");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        logLeaveArticleEvent();
    }

    private void logLeaveArticleEvent() {
        // Without an entry there is no article id to report, so no leave event is logged.
        if (null == mAtomEntry) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("Article Id", mAtomEntry.getId());
        AnalyticsAgentUtil.logEvent("Leave Article", params);
    }
}
