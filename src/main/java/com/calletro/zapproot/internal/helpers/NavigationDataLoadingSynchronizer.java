/*
 * Sends a list of ParentRequests to one NavigationDataLoader and joins the answers. Each result is
 * stored at its request's index, and when the count of pending requests reaches zero they are
 * handed over as one list; the first failure is reported instead and ends the run. Requests are
 * added first, then loadAll starts them, and added requests stay for later runs.
 */
package com.calletro.zapproot.internal.helpers;

import com.calletro.zapproot.NavigationDataLoader;
import com.calletro.zapproot.datatype.NavigationMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a set of navigation data requests and reports once: all results (in request order) when
 * every request has loaded, or the first failure.
 */
public class NavigationDataLoadingSynchronizer {

    public interface Listener {
        void onAllNavigationDataLoadingFinished(ArrayList<Result> results);

        void onNavigationDataLoadingFailure(Exception e);
    }

    public static class Result {
        public final String dataTag;
        public final List<NavigationMenuItem> navigationMenuItems;

        public Result(String dataTag, List<NavigationMenuItem> navigationMenuItems) {
            this.dataTag = dataTag;
            this.navigationMenuItems = navigationMenuItems;
        }
    }

    private final List<NavigationDataLoader.ParentRequest> requests = new ArrayList<>();
    /**
     * Indexed like requests, so the list keeps request order whatever order the loader answers in.
     */
    private Result[] results;
    private int pending;
    private boolean failed;

    public void addRequest(NavigationDataLoader.ParentRequest request) {
        requests.add(request);
    }

    /**
     * With no requests the listener hears at once, with an empty result list.
     */
    public void loadAll(NavigationDataLoader loader, final Listener listener) {
        results = new Result[requests.size()];
        // These are reset on each run, so one synchronizer can run its request list again.
        pending = requests.size();
        failed = false;
        if (pending == 0) {
            listener.onAllNavigationDataLoadingFinished(new ArrayList<Result>());
            return;
        }
        for (int i = 0; i < requests.size(); i++) {
            final int index = i;
            final NavigationDataLoader.ParentRequest request = requests.get(i);
            loader.loadNavigationMenuItems(request, new NavigationDataLoader.Listener() {
                @Override
                public void onNavigationMenuItemsLoaded(List<NavigationMenuItem> navigationMenuItems) {
                    // Once a failure has been reported, later successes are dropped, so no
                    // finished call follows a failure.
                    if (failed) {
                        return;
                    }
                    results[index] = new Result(request.dataTag, navigationMenuItems);
                    // For example, with three requests pending goes 3, 2, 1, 0, and only the last
                    // answer, whichever request it belongs to, delivers the list.
                    if (--pending == 0) {
                        ArrayList<Result> all = new ArrayList<>();
                        for (Result result : results) {
                            all.add(result);
                        }
                        listener.onAllNavigationDataLoadingFinished(all);
                    }
                }

                @Override
                public void onNavigationMenuItemsLoadingFailure(Exception e) {
                    // Only the first failure of a run reaches the listener.
                    if (!failed) {
                        failed = true;
                        listener.onNavigationDataLoadingFailure(e);
                    }
                }
            });
        }
    }
}
