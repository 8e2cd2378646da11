/*
 * Tests ScreensManager with the screen list fetched from the test server. The shared loadScreens
 * helper builds the screens url, loads it with RiverJSONLoader and hands the result to the
 * ScreensManager singleton. The tests then query that singleton for component metadata trees, for
 * icon setters from its component repository, and, through ZappNavigationDataManager, for the menu
 * items built from its screens. Because ScreensManager is a singleton, each test sets its screens
 * with initScreens before reading; the last test sets an inline JSON list instead.
 */
package com.calletro.genericapp.zapp;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.utils.ComponentsUtil;
import com.calletro.genericapp.contstants.GenericAppConstants.CellItemType;
import com.calletro.genericapp.zapp.api.RiverJSONLoader;
import com.calletro.genericapp.zapp.api.ZappScreenUrlBuilder;
import com.calletro.genericapp.zapp.components.cell.icon.IconSetter;
import com.calletro.genericapp.zapp.model.ZappMetaData;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.loader.APLoaderRequestsHelper;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.zapproot.datatype.NavigationMenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ScreensManagerTest {

    /** Fetches the screens as the intro screen does and hands them to the ScreensManager. */
    @SuppressWarnings("unchecked")
    public static ScreensManager loadScreens() {
        // The url is built from the loader's uri scheme, the path words accounts and apps, the
        // cross-domain account id and the account metadata.
        String url = new ZappScreenUrlBuilder(null, new ZappMetaData(APLoaderRequestsHelper.getUriScheme(), "accounts",
                AppData.getCrossDomainAccountId(), "apps", APAccountLoader.createMetaData())).getScreensUrl();
        List<Object> results = new ArrayList<>();
        // Both the item callback and the error callback add to results, so the await ends on
        // either one. The first entry is then cast to the screen list; if the load delivered an
        // error instead, that cast throws ClassCastException.
        new RiverJSONLoader(url).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(results::add, results::add);
        TestServer.await(() -> !results.isEmpty());
        ScreensManager.getInstance().initScreens((List<ZappScreen>) results.get(0));
        return ScreensManager.getInstance();
    }

    @Test
    public void aScreenOfTheJsonBecomesItsMetadataTree() {
        ScreensManager manager = loadScreens();
        // The news screen has to yield a composite list whose first child is a list fed by an atom
        // feed in layout family FAMILY_3.
        ComponentMetaData news = manager.getComponentMetaData(manager.getScreenForID("news"));
        assertEquals(ComponentMetaData.ComponentType.COMPOSITE_COMPONENT_LIST, news.getComponentType());
        ComponentMetaData list = news.getComponents().get(0);
        assertEquals(ComponentMetaData.ComponentType.LIST, list.getComponentType());
        assertEquals(ComponentMetaData.DataSourceType.ATOM_FEED, list.getSourceType());
        assertEquals("FAMILY_3", list.getLayoutFamily());
    }

    @Test
    public void aFamilyXmlScreenBecomesItsMetadata() {
        ScreensManager manager = loadScreens();
        ComponentMetaData home = manager.getComponentMetaData(manager.getHomeScreen());
        assertEquals(ComponentMetaData.ComponentType.COMPOSITE_COMPONENT_LIST, home.getComponentType());
        assertEquals(4, home.getComponents().size());
        ComponentMetaData list = home.getComponents().get(1);
        assertEquals(ComponentMetaData.ComponentType.LIST, list.getComponentType());
        assertEquals("13", list.getDataSourceId());
        assertEquals(8, home.getTopBottonPadding());
        ComponentMetaData browse = manager.getComponentMetaData(manager.getScreenForID("browse"));
        assertEquals(ComponentMetaData.ComponentType.TAB_SWIPE, browse.getComponentType());
        assertEquals("21", browse.getDataSourceId());
    }

    @Test
    public void theFamilyIconSetterShowsTheRuleOfTheCellType() {
        ScreensManager manager = loadScreens();
        ComponentMetaData list = manager.getComponentMetaData(manager.getHomeScreen()).getComponents().get(1);
        // The holder gets only the two views the icon setters change, a play button and a duration
        // text, both created on the application context.
        ComponentsUtil.CellViewHolder holder = new ComponentsUtil.CellViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        holder.programPlayButton = new ImageView(RuntimeEnvironment.getApplication());
        holder.durationTextView = new TextView(RuntimeEnvironment.getApplication());

        // getIconSetter returns an observable, and blockingFirst waits for its first setter. For
        // the home list and the VOD type, that setter must show both views and give the play
        // button the cell_play_button_selector drawable.
        IconSetter vod = manager.componentRepository.getIconSetter(list, CellItemType.VOD).blockingFirst();
        vod.apply(CellItemType.VOD, holder);
        assertEquals(View.VISIBLE, holder.programPlayButton.getVisibility());
        assertEquals(View.VISIBLE, holder.durationTextView.getVisibility());
        assertEquals(OSUtil.getDrawableResourceIdentifier("cell_play_button_selector"),
                shadowOf(holder.programPlayButton.getDrawable()).getCreatedFromResId());

        // SHOW is a copy of GENERIC: both views hidden.
        manager.componentRepository.getIconSetter(list, CellItemType.SHOW).blockingFirst().apply(CellItemType.SHOW, holder);
        assertEquals(View.GONE, holder.programPlayButton.getVisibility());
        assertEquals(View.GONE, holder.durationTextView.getVisibility());
    }

    @Test
    public void aMenuItemOfAnUnknownTypeWithoutAssetsIsUnsupported() {
        // A single home screen with a menu navigation holding one item of a type no code knows and
        // with no assets, parsed straight with Gson.
        List<ZappScreen> screens = new Gson().fromJson("[{\"id\": \"home\", \"home\": true, \"navigations\": [{\"category\": \"menu\","
                + " \"nav_items\": [{\"id\": \"n1\", \"title\": \"Soon\", \"type\": \"no_such_type\"}]}]}]",
                new TypeToken<List<ZappScreen>>() { }.getType());
        ScreensManager.getInstance().initScreens(screens);

        // The menu is read back through ZappNavigationDataManager from the screens just set on
        // ScreensManager. The unknown item must be kept, typed UNSUPPORTED, rather than dropped.
        List<NavigationMenuItem> items = ZappNavigationDataManager.getInstance()
                .getNavigationMenuItemList(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(1, items.size());
        assertEquals(NavigationMenuItem.Type.UNSUPPORTED, items.get(0).type);
    }
}
