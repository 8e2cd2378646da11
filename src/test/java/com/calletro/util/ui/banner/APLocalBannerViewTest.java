/*
 * Tests APLocalBannerView, the Calletro provider's own banner rotator, and holds two helpers the
 * other banner tests import: loadAccount, which fetches account 100 from the TestServer, appends
 * ad providers parsed from JSON and installs the account in AppData, and shown, which reports the
 * banner id truly drawn. The test waits for a category banner whose click starts nothing, then for
 * rotation to a link banner whose click opens OrientedWebView on the link's URL.
 */
package com.calletro.util.ui.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.activities.OrientedWebView;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APAdProvider;
import com.calletro.model.APModel;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class APLocalBannerViewTest {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final LinearLayout container = new LinearLayout(activity);

    /** Loads the account from the server and gives it the ad providers (JSON) the test names. */
    static void loadAccount(String... adProviders) {
        // Collects the loader's result from its callback; the load finishes asynchronously, so the
        // test polls this list, and a load error is rethrown as an AssertionError.
        final List<APModel> loaded = new ArrayList<>();
        new APAccountLoader(new AsyncTaskListener<APModel>() {
            public void onTaskStart() {
            }

            public void onTaskComplete(APModel result) {
                loaded.add(result);
            }

            public void handleException(Exception e) {
                throw new AssertionError(e);
            }
        }, "100").loadBean();
        TestServer.await(() -> !loaded.isEmpty());
        APAccount account = (APAccount) loaded.get(0);
        for (String provider : adProviders) {
            // Each provider is parsed with a fresh Gson straight into APAdProvider and appended
            // after any providers the server's account already lists.
            account.getAdProviders().add(new Gson().fromJson(provider, APAdProvider.class));
        }
        // Makes the account current in AppData for the code under test.
        AppData.getInstance().setAccount(account);
    }

    /**
     * The id of the banner on screen, or null before one shows. Robolectric's ViewAnimator shadow keeps its own
     * displayed child apart from the one ImageSwitcher fills, so the image is looked for in both of its views.
     */
    public static String shown(APLocalBannerView view) {
        // A position of 0 counts as nothing shown yet, and so does a view that is not visible.
        if (view.getVisibility() != View.VISIBLE || view.position == 0) {
            return null;
        }
        String id = view.getCurrentImageHolder().getImageId();
        // The drawable cached for this id must be the very object held by one of the two
        // ImageViews; the check compares references, not contents.
        Drawable image = APLocalBannerView.imageId2Drawable.get(id);
        boolean onScreen = image != null && (((ImageView) view.getChildAt(0)).getDrawable() == image
                || ((ImageView) view.getChildAt(1)).getDrawable() == image);
        return onScreen ? id : null;
    }

    @After
    public void stopBanners() {
        if (container.getChildAt(0) instanceof APLocalBannerView) {
            ((APLocalBannerView) container.getChildAt(0)).hideBanners();
        }
        APLocalBannerView.clear();
    }

    @Test
    public void theLocalBannerShowsAndRotatesTheServersBannersAndALinkBannerOpensItsLink() {
        // A refresh_rate of 2, against 60 in the controller test, lets the view move on to the
        // next banner within the wait.
        loadAccount("{\"type\": \"Calletro\", \"refresh_rate\": 2}");
        activity.setContentView(container);
        new APBannerViewController(activity, container).displayBanners();
        // The controller puts the local banner view in as the container's first child.
        final APLocalBannerView view = (APLocalBannerView) container.getChildAt(0);

        TestServer.await(() -> "13".equals(shown(view))); // banner 60 leads to category 13
        view.performClick(); // a category banner does nothing by itself
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After rotation, banner 61, a link banner, is shown.
        TestServer.await(() -> "61".equals(shown(view)));
        view.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrientedWebView.class.getName(), web.getComponent().getClassName());
        // The link banner's URL from the server, feeds/news.xml, reaches OrientedWebView through
        // URL_EXTRA.
        assertEquals(TestServer.url() + "/feeds/news.xml", web.getStringExtra(OrientedWebView.URL_EXTRA));
    }
}
