/*
 * Tests NavigationDataLoadingSynchronizer with a fake NavigationDataLoader that only stores each
 * listener, so every test decides when and in what order each request answers. A listener records
 * what the synchronizer reports as strings in heard: each result as its data tag and first item
 * title, then done, or a failure message.
 */
package com.calletro.zapproot.internal.helpers;

import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Several menu requests report once: every result in request order, or only the first failure. */
public class NavigationDataLoadingSynchronizerTest {

    /**
     * Listeners in the order loadAll issued the requests: index 0 for side, 1 for top.
     */
    private final List<NavigationDataLoader.Listener> pending = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();

    private final NavigationDataLoader loader = new NavigationDataLoader() {
        @Override
        public void loadNavigationMenuItems(ParentRequest request, Listener listener) {
            pending.add(listener);
        }

        // Child loads are not used by these tests and do nothing.
        @Override
        public void loadChildNavigationMenuItems(NavigationMenuItem parent, Listener listener) {
        }
    };

    private final NavigationDataLoadingSynchronizer.Listener listener = new NavigationDataLoadingSynchronizer.Listener() {
        @Override
        public void onAllNavigationDataLoadingFinished(ArrayList<NavigationDataLoadingSynchronizer.Result> results) {
            for (NavigationDataLoadingSynchronizer.Result result : results) {
                // Each result carries the request's tag, SIDE or TOP, and the loaded items.
                heard.add(result.dataTag + "=" + result.navigationMenuItems.get(0).title);
            }
            heard.add("done");
        }

        @Override
        public void onNavigationDataLoadingFailure(Exception e) {
            heard.add("failed " + e.getMessage());
        }
    };

    private static List<NavigationMenuItem> item(String title) {
        NavigationMenuItem item = new NavigationMenuItem();
        item.title = title;
        return Collections.singletonList(item);
    }

    private NavigationDataLoadingSynchronizer twoRequests() {
        NavigationDataLoadingSynchronizer synchronizer = new NavigationDataLoadingSynchronizer();
        // ParentRequest's second argument becomes the result's dataTag, as the SIDE=a entry shows.
        synchronizer.addRequest(new NavigationDataLoader.ParentRequest("side", "SIDE"));
        synchronizer.addRequest(new NavigationDataLoader.ParentRequest("top", "TOP"));
        synchronizer.loadAll(loader, listener);
        return synchronizer;
    }

    @Test
    public void reportsOnceAllLoadedInRequestOrder() {
        twoRequests();
        // The second request answers first; nothing is reported while one is still pending.
        pending.get(1).onNavigationMenuItemsLoaded(item("b"));
        assertEquals(0, heard.size());
        pending.get(0).onNavigationMenuItemsLoaded(item("a"));
        // Results follow request order, not answer order.
        assertEquals("[SIDE=a, TOP=b, done]", heard.toString());
    }

    @Test
    public void reportsOnlyTheFirstFailureAndNoResultsAfterIt() {
        twoRequests();
        pending.get(0).onNavigationMenuItemsLoadingFailure(new Exception("one"));
        // A second failure and a late success after the first failure are both ignored.
        pending.get(1).onNavigationMenuItemsLoadingFailure(new Exception("two"));
        pending.get(0).onNavigationMenuItemsLoaded(item("a"));
        assertEquals("[failed one]", heard.toString());
    }

    @Test
    public void withoutRequestsFinishesAtOnce() {
        // With no requests, loadAll reports done at once with an empty list.
        new NavigationDataLoadingSynchronizer().loadAll(loader, listener);
        assertEquals("[done]", heard.toString());
    }
}
