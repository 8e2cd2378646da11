/*
 * Drives the TV flow end to end against the test server. The intro, run with the UI mode forced to
 * television, must start TvMainActivity, whose MainFragment shows one header per menu item and a
 * docked fragment for the selected header. startTvHome and latestGrid set the shared tv and main
 * fields and wait through shown, which polls the docked fragment until a given card title appears;
 * the other helpers assume those fields are set. click finds a TextView by its text and clicks its
 * nearest clickable ancestor, and the tests check rows, recreation, playback and the screen
 * navigation started from cards.
 */
package com.calletro.genericapp.androidTv;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.UiModeManager;
import android.content.res.Configuration;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.genericapp.activities.GenericIntroActivity;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

import com.calletro.genericapp.androidTv.models.Card;
import com.calletro.genericapp.androidTv.views.ZappDetailRowsFragment;
import com.calletro.genericapp.androidTv.views.ZappGridFragment;
import com.calletro.genericapp.androidTv.views.ZappTvActivity;
import com.calletro.model.APVodItem;
import com.calletro.player.Player;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calletro.genericapp.activities.GenericIntroActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a TV the intro hands over to TvMainActivity, whose MainFragment browses the TV menu's screens (stand-in data). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TvMainActivityTest.TvApplication.class, qualifiers = "television")
public class TvMainActivityTest {

    /** The television qualifier leaves the UI mode manager's mode unset; a TV reports television before the start. */
    public static class TvApplication extends TestApplication {
        @Override
        public void onCreate() {
            // Runs ahead of super.onCreate, so whatever the application's onCreate decides already
            // reads the television mode.
            shadowOf((UiModeManager) getSystemService(UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
            super.onCreate();
        }
    }

    /**
     * Set by startTvHome and replaced in recreatedTvHomeKeepsItsRows; click results are read from
     * it, so startTvHome must come first.
     */
    private TvMainActivity tv;
    /**
     * The MainFragment in content_frame; shownFragment and latestGrid need it set.
     */
    private MainFragment main;

    /** Intro -> TvMainActivity; the first row's fragment once it shows its cards. */
    private Fragment startTvHome() {
        // Registers Picasso's provider, so Picasso can find its context when the cards load
        // images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The intro runs with READ_PHONE_STATE already granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        // Waits for the intro to record its next activity; peek leaves the intent queued for
        // getNextStartedActivity below.
        TestServer.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent next = shadowOf(intro).getNextStartedActivity();
        // Proves that the television mode routed the intro to TvMainActivity.
        assertEquals(TvMainActivity.class.getName(), next.getComponent().getClassName());
        tv = Robolectric.buildActivity(TvMainActivity.class, next).setup().get();
        main = (MainFragment) tv.getFragmentManager().findFragmentById(com.calletro.genericapp.R.id.content_frame);
        // Home's first docked fragment is ready once it shows the Episode 1 card.
        return shown("Episode 1");
    }

    /** Home's rows, then the Latest header clicked: its grid once filled. */
    private Fragment latestGrid() {
        // Each test runs on a fresh instance, so main is null here unless this test has already
        // started the home.
        if (main == null) {
            startTvHome();
        }
        // The header click swaps the docked fragment; the assertion fails if no clickable view
        // held the text.
        assertTrue(click(main.getHeadersFragment().getView(), "Latest"));
        return shown("Episode 2");
    }

    private Fragment shown(String cardText) {
        // Re-fetches the docked fragment on every poll because a header click replaces it; texts
        // fills the given list from the fragment's view.
        TestServer.await(() -> shownFragment() != null && texts(shownFragment().getView(), new ArrayList<>()).contains(cardText));
        return shownFragment();
    }

    private Fragment shownFragment() {
        // Leanback's browse fragment hosts the row content in browse_container_dock, inside its
        // child fragment manager.
        return main.getChildFragmentManager().findFragmentById(android.support.v17.leanback.R.id.browse_container_dock);
    }

    /** Clicks the clickable view (card or header) that holds the text. */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Walks up from the matching label to the first clickable ancestor, because cards and
            // headers take clicks on a container. If no ancestor is clickable, the TextView has no
            // children, so the call ends false and the search continues with its siblings.
            for (View v = view; v != null; v = (View) v.getParent()) {
                if (v.isClickable()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void introHandsOverToTvHomeWithOneRowPerMenuItem() {
        Fragment home = startTvHome();
        // tv_menu_collection (collection 24): Home -> screen home (4 components), Latest -> screen latest (1 component).
        assertEquals(Arrays.asList("Home", "Latest"), texts(main.getHeadersFragment().getView(), new ArrayList<>()));
        // The Home screen's docked fragment is the detail rows kind.
        assertTrue(home instanceof ZappDetailRowsFragment);
    }

    @Test
    public void recreatedTvHomeKeepsItsRows() {
        startTvHome();
        // recreate destroys and rebuilds the activity, so main is re-read, as the old reference
        // belongs to the destroyed instance.
        tv = Robolectric.buildActivity(TvMainActivity.class, tv.getIntent()).setup().recreate().get();
        main = (MainFragment) tv.getFragmentManager().findFragmentById(com.calletro.genericapp.R.id.content_frame);
        // The headers must come back the same after recreation.
        assertEquals(Arrays.asList("Home", "Latest"), texts(main.getHeadersFragment().getView(), new ArrayList<>()));
    }

    @Test
    public void rowsOpenDetailRowsOrGridFilledWithCards() {
        ZappDetailRowsFragment home = (ZappDetailRowsFragment) startTvHome();
        // One row of cards a component: hero collection 20, list category 13, grid category 11, the banner (no data).
        List<List<String>> rows = new ArrayList<>();
        // Each adapter entry is a ListRow whose own adapter holds Card items; their titles are
        // gathered row by row.
        for (int i = 0; i < home.getAdapter().size(); i++) {
            ObjectAdapter cards = ((ListRow) home.getAdapter().get(i)).getAdapter();
            List<String> titles = new ArrayList<>();
            for (int j = 0; j < cards.size(); j++) {
                titles.add(((Card) cards.get(j)).getTitle());
            }
            rows.add(titles);
        }
        // The banner's row is present but empty, so there is still one row per component.
        assertEquals(Arrays.asList(Arrays.asList("Demo Show", "Episode 1", "Episode 2", "Demo Live"),
                Arrays.asList("Episode 1", "Episode 2"), Arrays.asList("News", "Demo Show"), Arrays.asList()), rows);

        // main is already set here, so latestGrid only clicks the Latest header and waits.
        Fragment latest = latestGrid();
        assertTrue(latest instanceof ZappGridFragment);
        // The screen's detail header (the menu item), then its grid of collection 20's cards.
        assertEquals(Arrays.asList("Latest", "Demo Show", "Episode 1", "Episode 2", "Demo Live"), texts(latest.getView(), new ArrayList<>()));
    }

    @Test
    public void videoCardStartsPlayback() {
        // latestGrid builds the home first here, because main starts null in every test.
        assertTrue(click(latestGrid().getView(), "Episode 1"));
        Intent player = shadowOf(tv).getNextStartedActivity();
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        // The player gets its playables as a serializable list under player_playables; the first
        // is the clicked episode, id 40.
        assertEquals("40", ((APVodItem) ((List<?>) player.getSerializableExtra("player_playables")).get(0)).getId());
    }

    @Test
    public void screenCardOpensZappTvActivity() {
        assertTrue(click(latestGrid().getView(), "Demo Show"));
        Intent next = shadowOf(tv).getNextStartedActivity();
        assertEquals(ZappTvActivity.class.getName(), next.getComponent().getClassName());
        // The screen activity loads its own data, so its content is polled for the last card
        // before it is read.
        ZappTvActivity screen = Robolectric.buildActivity(ZappTvActivity.class, next).setup().get();
        View content = screen.findViewById(com.calletro.genericapp.R.id.content_frame);
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("Episode 2"));
        // The show category has no screen of its own: the screen whose one component shows category 13 (show).
        assertEquals(Arrays.asList("Demo Show", "Episode 1", "Episode 2"), texts(content, new ArrayList<>()));
    }
}
