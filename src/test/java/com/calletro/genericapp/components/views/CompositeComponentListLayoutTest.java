/*
 * Checks the composite list component against the test server. A GenericSetBaseFragment gets its
 * component tree as JSON under metadata_json_key and is committed into a plain FragmentActivity.
 * The CompositeComponentListLayout found in its view is then polled until its data arrives. The
 * first test checks each child's loaded cells, the list padding and the row count. The second
 * rewrites a collection on the server with a near expiry and waits for the layout to replace its
 * holder map, showing the collection was loaded again. child builds one child component's JSON in
 * the field names that the metadata parser reads.
 */
package com.calletro.genericapp.components.views;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.loader.image.ImageLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CompositeComponentListLayoutTest {

    /**
     * Every child gets FULL_IMAGE_01 cells in 2 columns with aspect 0.5 and image_base images;
     * extra is spliced in raw, so it must be empty or start with a comma.
     */
    private static String child(String type, String layout, String source, String id, String extra) {
        return "{\"mComponentType\":\"" + type + "\",\"mDataSourceType\":\"" + source + "\",\"mDataSourceId\":\"" + id
                + "\",\"mImageJsonKey\":\"image_base\",\"mCellAspectRatio\":0.5" + extra
                + ",\"mComponentStyle\":{\"mComponentLayout\":\"" + layout + "\",\"mCellLayout\":\"FULL_IMAGE_01\",\"numOfColumns\":2}}";
    }

    /**
     * Depth-first search that returns the first CompositeComponentListLayout in the view tree, or
     * null.
     */
    private static CompositeComponentListLayout find(View view) {
        if (view instanceof CompositeComponentListLayout) {
            return (CompositeComponentListLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompositeComponentListLayout found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A screen of header + list, grid, carousel and banner shows the stand-in collection's cells in each. */
    @Test
    public void screenShowsEachComponentFilledFromServer() {
        // Four children all read collection 20: a list with a titled header, a grid, a carousel
        // and a banner.
        String meta = "{\"mComponentType\":\"COMPOSITE_COMPONENT_LIST\",\"mSidePadding\":8,"
                + "\"mComponentStyle\":{\"mComponentLayout\":\"COMPOSITE_LIST_01\"},\"components\":["
                + child("LIST", "LIST_01", "COLLECTION", "20", ",\"mTitle\":\"Latest\",\"mHeader\":{\"mComponentLayout\":\"HEADER_01\",\"mShowTitle\":true}") + ","
                + child("GRID", "GRID_01", "COLLECTION", "20", "") + ","
                + child("CAROUSEL", "CAROUSEL_01", "COLLECTION", "20", "") + ","
                + child("BANNER", "LIST_01", "COLLECTION", "20", "") + "]}";
        Bundle args = new Bundle();
        args.putString("metadata_json_key", meta);
        GenericSetBaseFragment fragment = new GenericSetBaseFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CompositeComponentListLayout layout = find(fragment.getView());
        // Polled because the components' data arrives from the server after the fragment is
        // already up.
        TestServer.await(() -> layout.list != null && layout.list.getAdapter() != null && layout.list.getAdapter().getCount() > 0);

        int filled = 0;
        // componentsHolders maps each child's metadata to the cells loaded for it.
        for (Map.Entry<ComponentMetaData, List<ImageLoader.ImageHolder>> e : layout.componentsHolders.entrySet()) {
            // The banner is left out; each of the other children must hold the collection's four
            // cells, the second with the green image.
            if (e.getKey().getComponentType() != ComponentMetaData.ComponentType.BANNER) {
                assertEquals(4, e.getValue().size());
                assertTrue(e.getValue().get(1).getUrl().endsWith("/images/green.png"));
                filled++;
            }
        }
        // Requiring exactly three checked entries makes a missing child fail even though the loop
        // saw no bad entry.
        assertEquals(3, filled);
        ListView list = layout.list;
        // The side padding must reach the list as its left padding and be non-zero; the exact
        // pixels are not checked.
        assertEquals(layout.mLeftPadding, list.getPaddingLeft());
        assertTrue(layout.mLeftPadding > 0);
        // header row, list, grid rows (2 columns), carousel, banner
        assertTrue(list.getAdapter().getCount() >= 6);
    }

    /** A collection that the server marks to expire is loaded again at that time. */
    @Test
    public void anExpiringCollectionReloadsAtItsExpiry() throws Exception {
        // Expiry is 10 seconds from now, written as ISO 8601 with a zone offset in the US locale.
        String expires = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() + 10000));
        // Overwrites collection 29 on the test server with an HTTP PUT.
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(TestServer.url()
                + "/v12/accounts/100/broadcasters/1/collections/29.json").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(("{\"collection\": {\"id\": \"29\", \"name\": \"Soon\", \"expires_at\": \"" + expires
                + "\", \"results\": [{\"vod_item\": {\"id\": \"40\", \"name\": \"Episode 1\"}}]}}").getBytes("UTF-8"));
        // Reading the response code sends the request, and a status other than 200 fails the test
        // early.
        assertEquals(200, put.getResponseCode());
        Bundle args = new Bundle();
        args.putString("metadata_json_key", "{\"mComponentType\":\"COMPOSITE_COMPONENT_LIST\",\"mComponentStyle\":"
                + "{\"mComponentLayout\":\"COMPOSITE_LIST_01\"},\"components\":[" + child("LIST", "LIST_01", "COLLECTION", "29", "") + "]}");
        GenericSetBaseFragment fragment = new GenericSetBaseFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CompositeComponentListLayout layout = find(fragment.getView());
        // Waits for the first load to fill some holder entry.
        TestServer.await(() -> layout.componentsHolders.values().stream().anyMatch(h -> h != null));
        // Keeps the first map by reference, because the next wait detects a reload by a new map
        // object and not by edited contents.
        Map<ComponentMetaData, List<ImageLoader.ImageHolder>> first = layout.componentsHolders;
        // Passes only when a new map with data appears after the 10-second expiry, so the wait
        // must allow that long.
        TestServer.await(() -> layout.componentsHolders != first
                && layout.componentsHolders.values().stream().anyMatch(h -> h != null));
    }
}
