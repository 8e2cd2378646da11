/*
 * Checks the path from a photo-gallery cell to the gallery screen. An Atom entry whose content src
 * points at the test server's photo feed is wrapped in an ImageHolder with cell type
 * ATOM_PHOTO_GALLERY. A CellClickListener click records the start intent on the caller, and the
 * gallery activity built from that intent must show the entry's title and a position counter that
 * follows the ViewPager.
 */
package com.calletro.genericapp.activities;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.genericapp.R;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.serialization.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PhotoGalleryAtomActivityTest {

    @Test
    public void aGalleryCellOpensTheGalleryWithTheFeedsPhotos() {
        // The entry is parsed from JSON so that its content src can hold the running test server's
        // feed URL.
        APAtomEntry entry = SerializationUtils.fromJson("{\"id\":\"g1\",\"title\":\"Colours\",\"content\":{\"src\":\""
                + TestServer.url() + "/feeds/photos.xml\"}}", APAtomEntry.class);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder("Colours", "g1", null);
        // The "cell type" and "model_key" extensions are what the click listener is given to pick
        // and fill the gallery screen.
        holder.setExtension("cell type", "ATOM_PHOTO_GALLERY");
        holder.setExtension("model_key", entry);
        View cell = new View(caller);
        new CellClickListener(caller, cell, holder, null).onClick(cell);
        Intent intent = shadowOf(caller).getNextStartedActivity();

        PhotoGalleryAtomActivity gallery = Robolectric.buildActivity(PhotoGalleryAtomActivity.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.photo_gallery_pager);
        // Waits until the pager has an adapter and a first page whose first ImageView holds a
        // drawable, meaning the feed and its first image have loaded.
        TestServer.await(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && ((ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getDrawable() != null);
        assertEquals("Colours", ((TextView) gallery.findViewById(R.id.photo_gallery_title)).getText().toString());
        // The counter is the 1-based position over the feed's three photos.
        assertEquals("1/3", ((TextView) gallery.findViewById(R.id.photo_gallery_counter)).getText().toString());
        // Moving one page forward updates the counter at once, with no wait needed, to 2/3.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertEquals("2/3", ((TextView) gallery.findViewById(R.id.photo_gallery_counter)).getText().toString());
    }
}
