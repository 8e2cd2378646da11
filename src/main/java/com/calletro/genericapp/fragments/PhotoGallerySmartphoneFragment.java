/*
 * Shows an atom entry as a swipeable gallery. If the entry's content has a source, that atom feed
 * is loaded and its entries become the pages. Otherwise the entry itself is the only page.
 * showPhotos turns the entries into image holders, with each summary as the description, and gives
 * them to an ImagePagerAdapter. The adapter's cyclic count and translated position drive the
 * "n/total" counter. A subclass decides through shouldDisplayDescription whether descriptions are
 * shown.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.genericapp.R;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImagePagerAdapter;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo gallery entry: the photos of the atom feed its content points to (or the entry's own
 * image when it has no feed), one page each, with the title and a "n/total" counter.
 */
public class PhotoGallerySmartphoneFragment extends GenericAtomEntryFragment {
    private static final String TAG = "PhotoGalleryFragment";

    /**
     * Both are set in onCreateView before loadPhotos runs. showPhotos and updateCounter rely on
     * that.
     */
    private ViewPager pager;
    private TextView counter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_gallery_fragment_layout, container, false);
        pager = (ViewPager) view.findViewById(R.id.photo_gallery_pager);
        counter = (TextView) view.findViewById(R.id.photo_gallery_counter);
        if (mAtomEntry != null) {
            ((TextView) view.findViewById(R.id.photo_gallery_title)).setText(mAtomEntry.getTitle());
            loadPhotos();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView("Photo Gallery", mAtomFeedName, mAtomEntry != null ? mAtomEntry.getTitle() : null);
    }

    /**
     * Tablets also show each photo's description.
     */
    protected boolean shouldDisplayDescription() {
        return false;
    }

    private void loadPhotos() {
        APAtomEntry.Content content = mAtomEntry.getContent();
        // An entry with no content, or an empty content source, is shown as its own one-page
        // gallery.
        if (content == null || StringUtil.isEmpty(content.src)) {
            List<APAtomEntry> single = new ArrayList<>();
            single.add(mAtomEntry);
            showPhotos(single);
            return;
        }
        new APAtomFeedLoader(new AsyncTaskListener<Object>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(Object result) {
                // A result that is not a feed, or has no entries, leaves the pager without an
                // adapter. Failures are only logged.
                if (result instanceof APAtomFeed && ((APAtomFeed) result).getEntries() != null) {
                    showPhotos(((APAtomFeed) result).getEntries());
                }
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "gallery feed " + content.src + " failed", e);
            }
        }, content.src).loadBean();
    }

    private void showPhotos(List<APAtomEntry> entries) {
        // The feed arrives asynchronously, and the fragment may no longer be added by then. In
        // that case nothing is built.
        if (!isAdded() || pager == null) {
            return;
        }
        final List<ImageLoader.ImageHolder> holders = new ArrayList<>();
        for (APAtomEntry entry : entries) {
            ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(entry.getTitle(), entry.getId(), entry.getStreamImageUrl(false));
            holder.setExtension("cell description", entry.getSummary());
            holders.add(holder);
        }
        final ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), holders, true, shouldDisplayDescription());
        pager.setAdapter(adapter);
        updateCounter(0, adapter.getCyclicCount());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions are mapped back to photo indexes through
                // translateCyclicPosition. For example, with 3 photos, a position that maps to
                // index 2 shows "3/3".
                updateCounter(adapter.translateCyclicPosition(position), adapter.getCyclicCount());
            }
        });
    }

    private void updateCounter(int index, int total) {
        // Index 0 of 5 shows "1/5". An empty list shows "" rather than "1/0".
        counter.setText(total == 0 ? "" : (index + 1) + "/" + total);
    }
}
