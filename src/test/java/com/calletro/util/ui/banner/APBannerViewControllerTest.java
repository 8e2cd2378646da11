/*
 * Tests APBannerViewController's provider chain. The account's ad providers are set from JSON
 * through APLocalBannerViewTest.loadAccount; the controller places a provider's view in the
 * container and, when it yields no ad, replaces it with the next provider's. Whether a Google
 * provider counts depends on a package named com.google.android.gms being installed in the shadow
 * package manager. APLocalBannerView keeps static state, so each test hides any local banner and
 * clears that class afterwards.
 */
package com.calletro.util.ui.banner;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.LinearLayout;

import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.ui.banner.listener.APBannerListenerI;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.calletro.util.ui.banner.APLocalBannerViewTest.loadAccount;
import static com.calletro.util.ui.banner.APLocalBannerViewTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class APBannerViewControllerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout container = new LinearLayout(activity);
    private final List<Object> events = new ArrayList<>();

    /**
     * Registers only a package entry under the Play services name with the shadow package manager;
     * its presence is what changes the controller's choice in the tests below.
     */
    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Runs after each test: hides a local banner still in the container, then clears
     * APLocalBannerView's static state, so one test's banners do not reach the next.
     */
    @After
    public void stopBanners() {
        if (container.getChildAt(0) instanceof APLocalBannerView) {
            ((APLocalBannerView) container.getChildAt(0)).hideBanners();
        }
        APLocalBannerView.clear();
    }

    @Test
    public void aGoogleBannerWithoutAnAdFallsThroughToTheLocalBannersWhoseClicksGoToTheCallback() {
        // The Google ad unit id holds the %@ placeholder; the controller's last argument names the
        // placeholder and "sports" replaces it, giving /1234/sports.
        loadAccount("{\"type\": \"Google\", \"google_ad_type\": \"double_click_dfp\", \"android_smartphone_ad_unit_id\": \"/1234/%@\"}",
                "{\"type\": \"Calletro\", \"refresh_rate\": 60}");
        installPlayServices();
        activity.setContentView(container);
        // Records the image id of each clicked local banner.
        APLocalBannerOnClickCallback callback = new APLocalBannerOnClickCallback() {
            public void onClick(ImageHolder imageHolder) {
                events.add(imageHolder.getImageId());
            }
        };
        new APBannerViewController(activity, container, callback, null, "sports", "%@").displayBanners();
        assertEquals("/1234/sports", ((PublisherAdView) container.getChildAt(0)).getAdUnitId());

        // Draining the main looper delivers the failed load, after which the Calletro provider's
        // local view replaces the Google view rather than sitting beside it, so the child count
        // stays 1.
        shadowOf(Looper.getMainLooper()).idle(); // no fill
        final APLocalBannerView local = (APLocalBannerView) container.getChildAt(0);
        assertEquals(1, container.getChildCount());
        // Waits until banner 13 is actually drawn, as shown() checks.
        TestServer.await(() -> "13".equals(shown(local)));
        local.performClick();
        assertEquals("13", events.get(0)); // the callback gets category banners too
    }

    @Test
    public void googleIsSkippedWithoutPlayServicesAndAFailedLastProviderCollapsesTheSlot() {
        loadAccount("{\"type\": \"Google\", \"google_ad_type\": \"admob\"}");
        activity.setContentView(container);
        // Without the Play services package the Google provider does not count, so isProviderExist
        // is false for this account.
        APBannerViewController withoutPlayServices = new APBannerViewController(activity, container);
        assertFalse(withoutPlayServices.isProviderExist());

        installPlayServices();
        APBannerViewController controller = new APBannerViewController(activity, container);
        // ZeroSize makes a failed last provider shrink the container to height 0 instead of
        // keeping its space.
        controller.setNoAdBehaviour(APBannerViewController.NoAdBehaviour.ZeroSize);
        controller.setBannerListener(new APBannerListenerI() {
            public void adLoaded() {
                events.add("loaded");
            }

            public void adFailed() {
                events.add("failed");
            }
        });
        controller.displayBanners(); // no ad unit id: fails at start
        // Both the collapsed height and the listener's adFailed call happen synchronously within
        // displayBanners.
        assertEquals(0, container.getLayoutParams().height);
        assertEquals("failed", events.get(0));
    }
}
