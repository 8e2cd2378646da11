/*
 * A single shared instance maps an APAdProviderType to a concrete IAPBannerView and gives it
 * full-size, centred LinearLayout params. UIBuilder builds a DoubleClick view from the
 * controller's unit id, and Custom is delegated to APDynamicConfiguration. Google takes a phone or
 * tablet unit id from the account provider, may rewrite it with the section identifier and
 * pattern, and picks AdMob or DoubleClick by the provider's Google ad type. Calletro builds a
 * rotating local banner and starts its loading at once. A Google provider with an unrecognised ad
 * type yields null.
 */
package com.calletro.util.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class APBannerViewFactory {

    private static APBannerViewFactory instance = new APBannerViewFactory();
    public String TAG = this.getClass().getSimpleName();

    private APBannerViewFactory() {
    }

    public static APBannerViewFactory getInstance() {
        return instance;
    }

    public IAPBannerView getBannerView(Context context,APBannerViewController controller, APAdProviderType type, APLocalBannerOnClickCallback onClickCallBack, String bannerUrlSectionIdentifier, String pattern) {

        Log.d(TAG, "bannerType= " + type);

        IAPBannerView bannerView = null;
        switch (type) {
            case UIBuilder:
                bannerView = new DoubleClickBannerView(context, controller.getAdUnitId(), controller);
                break;

            case Google:
                APAdProvider adProvider = AppData.getAdProvider(type);
                boolean isSmartPhone = !OSUtil.isXLargeScreen(context);
                // The tablet unit id is used only when the screen counts as extra large.
                String ad_slot_id = isSmartPhone ? adProvider.getAndroid_smartphone_ad_unit_id() : adProvider.getAndroid_tablet_ad_unit_id();

                // An id that StringUtil reports as empty becomes an empty string;
                // AdMobBannerView.startAd reports such an id as a failed load instead of sending a
                // request.
                if (StringUtil.isEmpty(ad_slot_id)) {
                    ad_slot_id = "";
                }
                // The rewrite applies only when a section identifier was supplied, for example
                // through replaceBanner.
                if (bannerUrlSectionIdentifier != null) {
                    ad_slot_id = StringUtil.replaceExpression(ad_slot_id, bannerUrlSectionIdentifier, pattern);
                }

                Log.d(TAG, "bannerURL= " + ad_slot_id);

                Log.d(TAG, "Google_ad_type= " + adProvider.getGoogle_ad_type());

                if ("admob".equals(adProvider.getGoogle_ad_type())) {
                    bannerView = new AdMobBannerView(context, ad_slot_id, controller);
                } else if ("double_click_dfp".equals(adProvider.getGoogle_ad_type())) {
                    bannerView = new DoubleClickBannerView(context, ad_slot_id, controller);
                }


                break;
            case Calletro:
                // Requires an Activity context, since the cast throws otherwise. Orientation is
                // read only once, so the local banner keeps the image set for the orientation it
                // was created in.
                Activity activity = (Activity) context;
                boolean isLandscape = OSUtil.getActivityOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                // A null onClickCallBack passes the cast and leaves the view's own link-opening
                // click handling in place.
                bannerView = new APLocalBannerView(context, isLandscape);
                ((APLocalBannerView) bannerView).setClickCallback((APLocalBannerView.OnClickCallback) onClickCallBack);
                ((APLocalBannerView) bannerView).load();
                break;
            case Custom:
                bannerView = APDynamicConfiguration.getCustomBannerView(context, controller, AppData.getAdProvider(type));
                break;


        }

        if (bannerView != null) {
            // Applied to every non-null view, so it fills the container and is centred in it.
            bannerView.getBannerView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayout.LayoutParams) bannerView.getBannerView().getLayoutParams()).gravity = Gravity.CENTER;
        }
        return bannerView;

    }

}
