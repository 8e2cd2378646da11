package com.calletro.genericapp.components.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.genericapp.activities.ArticleAtomActivity;
import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericIntroActivityTest;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.PhotoGalleryAtomActivity;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData.ComponentType;
import com.calletro.genericapp.components.utils.CompositeRowHolder;
import com.calletro.testing.TestApplication;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.calletro.testing.TestServer;
import com.calletro.util.OSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as the program starts it (intro, then the main activity), tall enough to show every row; text measured as drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    private Activity main;

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** The first shown row of each component type (carousel, list, grid), once the home screen is laid out. */
    private Map<ComponentType, ViewGroup> startHome() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(intro::isFinishing);
        main = Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        View content = main.findViewById(android.R.id.content);
        TestServer.await(() -> !all(content, ListView.class, new ArrayList<>()).isEmpty() && all(content, ListView.class, new ArrayList<>()).get(0).getChildCount() > 4);
        ListView list = all(content, CompositeComponentListLayout.class, new ArrayList<>()).get(0).list;
        Map<ComponentType, ViewGroup> rows = new EnumMap<>(ComponentType.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            CompositeRowHolder holder = (CompositeRowHolder) list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (holder != null && holder.getInternalType() == null && !rows.containsKey(holder.getItemMetaData().getComponentType())) {
                rows.put(holder.getItemMetaData().getComponentType(), (ViewGroup) list.getChildAt(i));
            }
        }
        return rows;
    }

    /** Cells of the carousel, list and grid: server images shown, family XML padding and aspect ratios applied. */
    @Test
    public void homeCellsShowImagesWithPaddingAndAspectRatio() {
        Map<ComponentType, ViewGroup> rows = startHome();
        ViewGroup carousel = rows.get(ComponentType.CAROUSEL);
        ViewGroup list = rows.get(ComponentType.LIST);
        ViewGroup grid = rows.get(ComponentType.GRID);
        // FAMILY_4.xml (smartphone): HERO_CELL_1 cellAspectRatio 0.5625; LIST_1 sidePadding 16, 0.3; GRID_1 16, 0.75
        assertEquals((int) (carousel.getWidth() * 0.5625f), carousel.getHeight());
        assertEquals(OSUtil.convertDPToPixels(16), list.getPaddingLeft());
        assertEquals((int) (list.getChildAt(0).getWidth() * 0.3f), list.getChildAt(0).getHeight());
        assertEquals(OSUtil.convertDPToPixels(16), grid.getPaddingLeft());
        assertEquals((int) (grid.getChildAt(0).getWidth() * 0.75f), grid.getChildAt(0).getHeight());
        assertTrue(grid.getChildAt(0).getWidth() > 0);
        // The list cell's text column runs beside the image above the buttons row: its title and description have their width.
        for (String id : new String[] {"item_title", "item_description"}) {
            TextView text = list.getChildAt(0).findViewById(OSUtil.getResourceId(id));
            assertTrue(text.getText() + " in " + text.getWidth(), text.getWidth() >= text.getPaint().measureText(text.getText().toString()));
        }

        // Each cell's image view gets the server's image (a bitmap, not the grey placeholder shape).
        List<ImageView> images = new ArrayList<>();
        for (ViewGroup row : rows.values()) {
            for (ImageView image : all(row, ImageView.class, new ArrayList<>())) {
                if (image.getId() == OSUtil.getResourceId("item_image")) {
                    images.add(image);
                }
            }
        }
        assertTrue(images.size() >= 4);
        TestServer.await(() -> images.stream().allMatch(image -> image.getDrawable() instanceof BitmapDrawable));
    }

    /** Taps on the laid-out cells: an episode plays, a show opens its screen, an atom category opens its feed, whose story opens the article. */
    @Test
    public void homeCellTapsReachTheirTargets() {
        Map<ComponentType, ViewGroup> rows = startHome();
        rows.get(ComponentType.LIST).performClick(); // Episode 1
        String player = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
        assertTrue(player, player.toLowerCase().contains("player"));

        rows.get(ComponentType.GRID).getChildAt(2).performClick(); // Demo Show
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericSetActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("show", show.getStringExtra("ui_builder_screen_id"));

        // The feed screen lists the feed's stories; a tap on one opens the article.
        assertEquals(ArticleAtomActivity.class.getName(), tapInNewsFeed(rows, "First story").getComponent().getClassName());
    }

    /** A gallery entry of the news feed shows as a gallery cell; its tap opens the gallery with the photos of its feed. */
    @Test
    public void aGalleryCellOpensTheGalleryWithItsPhotos() {
        Intent intent = tapInNewsFeed(startHome(), "Colours");
        assertEquals(PhotoGalleryAtomActivity.class.getName(), intent.getComponent().getClassName());
        PhotoGalleryAtomActivity gallery = Robolectric.buildActivity(PhotoGalleryAtomActivity.class, intent).setup().get();
        TextView counter = gallery.findViewById(R.id.photo_gallery_counter);
        TestServer.await(() -> "1/3".contentEquals(counter.getText()));
    }

    /** The home banner row is a BannerComponent; once DfpPlugin's presenter reports a loaded ad, its frame holds that PublisherAdView. */
    @Test
    public void theHomeBannerShowsTheDfpPresentersAdOnceLoaded() throws Exception {
        BannerComponent banner = all(startHome().get(ComponentType.BANNER), BannerComponent.class, new ArrayList<>()).get(0);
        Field presenter = BannerComponent.class.getDeclaredField("adPresenter");
        presenter.setAccessible(true);
        Object dfp = presenter.get(banner);
        Field view = dfp.getClass().getDeclaredField("publisherAdView");
        view.setAccessible(true);
        PublisherAdView ad = (PublisherAdView) view.get(dfp);
        assertEquals("/0000/demo_banner", ad.getAdUnitId());
        FrameLayout frame = banner.findViewById(R.id.inner_banner_ad);
        shadowOf(Looper.getMainLooper()).idle(); // the stand-in's no fill leaves the frame empty
        assertEquals(0, frame.getChildCount());
        ad.getAdListener().onAdLoaded(); // as a served ad would
        assertSame(ad, frame.getChildAt(0));
    }

    /** Opens the home grid's News (link_url: an atom feed), taps the feed screen's cell of that title and returns what it started. */
    private Intent tapInNewsFeed(Map<ComponentType, ViewGroup> rows, String title) {
        rows.get(ComponentType.GRID).getChildAt(0).performClick();
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericSetActivity.class.getName(), feed.getComponent().getClassName());
        Activity feedScreen = Robolectric.buildActivity(GenericSetActivity.class, feed).setup().get();
        View content = feedScreen.findViewById(android.R.id.content);
        TestServer.await(() -> GenericIntroActivityTest.texts(content, new ArrayList<>()).contains(title));
        View cell = all(content, TextView.class, new ArrayList<>()).stream().filter(t -> title.contentEquals(t.getText())).findFirst().get();
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        return shadowOf(feedScreen).getNextStartedActivity();
    }
}
