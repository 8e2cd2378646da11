/*
 * Robolectric tests of the DFP ad presenter as a banner component uses it. The anonymous AdView
 * records every callback into events in order, so assertions read the sequence of states, loaded
 * views and failure messages. loadBanner builds the component metadata, maps it to an ad config
 * and loads it. viewOf reads the presenter's private PublisherAdView.
 */
package com.calletro.dfpplugin;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.zapp.model.ZappScreen.ZappComponentBannerType;
import com.calletro.plugins.advertisement.model.AdConfigMapper;
import com.calletro.plugins.advertisement.presenter.AdViewPresenter;
import com.calletro.plugins.advertisement.view.AdView;
import com.calletro.plugins.advertisement.view.AdViewSize;
import com.calletro.plugins.advertisement.view.AdViewState;
import com.calletro.testing.TestApplication;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DfpPluginTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();
    private final AdView component = new AdView() {
        public void stateChanged(AdViewState state) {
            events.add(state);
        }

        public void adLoaded(View view) {
            events.add(view);
        }

        public void adLoadFailed(Exception exception) {
            events.add(exception.getMessage());
        }
    };

    /** The banner component's calls: its plugin's presenter, loaded with the config of its metadata. */
    private AdViewPresenter loadBanner(ZappComponentBannerType type) {
        ComponentMetaData metaData = new ComponentMetaData();
        // The style must exist before setBannerType, because the next line reaches it through
        // getComponentStyle.
        metaData.setComponentStyle(new ComponentStyle());
        metaData.getComponentStyle().setBannerType(type);
        metaData.setAdUnitId("/1234/home");
        // Each call builds a new activity and a new presenter.
        AdViewPresenter presenter = new DfpPlugin().createAd(Robolectric.buildActivity(Activity.class).setup().get(), component);
        presenter.loadAd(AdConfigMapper.INSTANCE.map(metaData));
        return presenter;
    }

    private static PublisherAdView viewOf(AdViewPresenter presenter) throws Exception {
        // Reflection ties the test to the field name publisherAdView in DfpViewPresenter. A rename
        // fails with NoSuchFieldException, and a presenter of another class fails at field.get.
        Field field = DfpViewPresenter.class.getDeclaredField("publisherAdView");
        field.setAccessible(true);
        return (PublisherAdView) field.get(presenter);
    }

    @Test
    public void aBoxBannerGetsA300x250DfpViewAndReportsTheResult() throws Exception {
        AdViewPresenter presenter = loadBanner(ZappComponentBannerType.BOX_BANNER);
        PublisherAdView view = viewOf(presenter);
        assertEquals("DFP", presenter.getProviderName());
        assertEquals("300x250", presenter.getSize().toString());
        assertEquals(new AdSize(300, 250), view.getAdSize());
        assertEquals("/1234/home", view.getAdUnitId());

        shadowOf(Looper.getMainLooper()).idle(); // no ad service: no fill
        // With no ad service the load fails, filling indices 0 to 2, so the listener call below
        // appends at 3 and 4.
        assertEquals(Arrays.asList(AdViewState.LOADING, AdViewState.FAILED, "Ad failed to load, error code 3"), events);
        view.getAdListener().onAdLoaded(); // as a served ad would
        assertEquals(AdViewState.LOADED, events.get(3));
        assertSame(view, events.get(4));
    }

    @Test
    public void sizesFollowTheBannerTypeDeviceAndOrientation() throws Exception {
        // BANNER maps to the fixed 320x50 size.
        AdViewPresenter presenter = loadBanner(ZappComponentBannerType.BANNER);
        assertEquals(AdSize.BANNER, viewOf(presenter).getAdSize());
        assertEquals("320x50", presenter.getSize().toString());

        // Qualifiers change the reported size without a reload: 400dp portrait gives 400x50, 800dp
        // by 400dp landscape gives 800x32, and a 1280dp by 800dp tablet gives 1280x90. So getSize
        // reads the current configuration on each call.
        RuntimeEnvironment.setQualifiers("w400dp-h800dp-port");
        presenter.reloadAdWithSize(AdViewSize.SMART_BANNER);
        assertEquals(AdSize.SMART_BANNER, viewOf(presenter).getAdSize());
        assertEquals("400x50", presenter.getSize().toString());
        // A reload reports LOADING again as the latest event.
        assertEquals(AdViewState.LOADING, events.get(events.size() - 1));
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land");
        assertEquals("800x32", presenter.getSize().toString());

        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land");
        assertEquals("1280x90", presenter.getSize().toString());
        presenter.reloadAdWithSize(AdViewSize.STANDARD_BANNER);
        // On the 1280dp-wide tablet, STANDARD_BANNER gives the 728x90 leaderboard.
        assertEquals(AdSize.LEADERBOARD, viewOf(presenter).getAdSize());
        assertEquals("728x90", presenter.getSize().toString());
        // An interstitial asks for the whole display that the presenter reports.
        presenter.reloadAdWithSize(AdViewSize.INTERSTITIAL);
        // The 1280 and 800 are the w1280dp and h800dp of the current qualifiers.
        assertEquals(new AdSize(1280, 800), viewOf(presenter).getAdSize());
        assertEquals("1280x800", presenter.getSize().toString());
    }
}
