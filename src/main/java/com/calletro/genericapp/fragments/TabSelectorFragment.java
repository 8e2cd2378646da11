/*
 * Shows a category's children as swipeable pages under a tab strip. onCreateView inflates the
 * layout and adds the promoted fragments to the outermost screen once. It then either loads the
 * category's children into the tabs list or, when that list is already filled, rebuilds the pager
 * from it. showTabs hangs a pager adapter on the child fragment manager, and that adapter gets
 * each page from createTabFragment, which picks a web page, an atom feed set, a nested selector or
 * a category set for each child. Nesting passes the argument bundle down with one level less,
 * until two levels remain.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.views.PagerSlidingTabStrip;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APCategory;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A category (argument category_data_source_id) as tabs of its children, under its promoted
 * carousel and image when the metadata has them. A child with a link opens as a web page, an atom
 * feed child with the atom child metadata, any other child with the child metadata; with more
 * text levels than two a child is itself shown as tabs of its own children.
 */
public class TabSelectorFragment extends Fragment {
    private static final String TAG = "TabSelectorFragment";
    /**
     * Argument holding the number of text levels still to show; when it is absent,
     * getDefaultLevels supplies the value.
     */
    static final String LEVELS_KEY = "tab_selector_levels";
    /**
     * Argument set to true on selectors created as pages of another selector; such selectors never
     * add promoted fragments.
     */
    static final String NESTED_KEY = "tab_selector_nested";

    /**
     * Children of the loaded category, one per page and in order. The adapter reads this list by
     * position, so it is only replaced as a whole in onTaskComplete, just before showTabs builds a
     * new adapter.
     */
    private final List<APCategory> tabs = new ArrayList<>();
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * The text levels the screen shows: the category's title and two levels of tabs at most.
     */
    protected int getDefaultLevels() {
        return 2;
    }

    private int getLevels() {
        // Arguments must be set, since getArguments() is dereferenced. Example: a
        // ShowTabletFragmentFourLevel with no LEVELS_KEY gives 4, its nested pages get 3 and
        // theirs get 2.
        return getArguments().getInt(LEVELS_KEY, getDefaultLevels());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_selector_fragment_layout, container, false);
        pager = (ViewPager) view.findViewById(R.id.tab_selector_pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tab_selector_tabs);
        String categoryId = getArguments().getString(GenericFragmentUtil.CATEGORY_DATA_SOURCE_ID);
        // Promoted fragments are added only on the outermost selector and only on first creation;
        // after a restore, the child fragment manager brings them back by itself.
        if (!getArguments().getBoolean(NESTED_KEY) && savedInstanceState == null) {
            addPromoted(R.id.tab_selector_promoted_carousel, GenericFragmentUtil.SELECTOR_PROMOTED_CAROUSEL_METADATA_JSON_KEY, categoryId);
            addPromoted(R.id.tab_selector_promoted_image, GenericFragmentUtil.SELECTOR_PROMOTED_IMAGE_METADATA_JSON_KEY, categoryId);
        }
        // The tabs list outlives the view, so a recreated view reuses the children already loaded
        // instead of loading them again.
        if (tabs.isEmpty()) {
            loadCategory(categoryId);
        } else {
            showTabs();
        }
        return view;
    }

    private void addPromoted(int containerId, String metaDataKey, String categoryId) {
        String json = getArguments().getString(metaDataKey);
        // Nothing is added when the metadata key is absent or empty, or when the container already
        // holds a fragment, so the same promoted set is not added twice.
        if (StringUtil.isNotEmpty(json) && getChildFragmentManager().findFragmentById(containerId) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(containerId, createSetFragment(json, ComponentMetaData.DataSourceType.CATEGORY, categoryId))
                    .commit();
        }
    }

    private void loadCategory(final String categoryId) {
        new APCategoryLoader(new AsyncTaskListener<APCategory>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(APCategory result) {
                // A null result, or a category without children, leaves the tabs as they were and
                // shows nothing new; a failure is only logged.
                if (result != null && result.getChildren() != null) {
                    tabs.clear();
                    tabs.addAll(result.getChildren());
                    showTabs();
                }
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "category " + categoryId + " not loaded", e);
            }
        }, categoryId, AppData.getAPAccount().getId(), AppData.getProperty("broadcasterId")).loadBean();
    }

    private void showTabs() {
        // The load finishes asynchronously, so by then the fragment may be detached or its view
        // may never have been created.
        if (!isAdded() || pager == null) {
            return;
        }
        // A new adapter on each call makes the pager and the tab strip pick up the current list.
        // Pages live in the child fragment manager, so they belong to this fragment.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createTabFragment(tabs.get(position));
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getName();
            }
        });
        tabStrip.setViewPager(pager);
    }

    private Fragment createTabFragment(APCategory child) {
        // The checks run in order, so a child with a link url object opens as a web page even when
        // it is also an atom feed or a deeper category.
        if (child.getLink() != null && StringUtil.isNotEmpty(child.getLink().getUrl())) {
            return WebViewFragment.newInstance(child);
        }
        // A plain link_url string marks an atom feed child, and the url itself becomes the feed's
        // source id.
        if (StringUtil.isNotEmpty(child.getLink_url())) {
            return createSetFragment(getArguments().getString(GenericFragmentUtil.SELECTOR_ATOM_CHILD_METADATA_JSON_KEY),
                    ComponentMetaData.DataSourceType.ATOM_FEED, child.getLink_url());
        }
        // A child becomes a selector of its own only when more than two levels remain; at two, the
        // children form the last tab level and render as sets.
        if (getLevels() > 2) {
            TabSelectorFragment nested = new TabSelectorFragment();
            // Copying the bundle gives the nested selector all the metadata keys and the analytics
            // name, while this fragment's own arguments stay unchanged.
            Bundle args = new Bundle(getArguments());
            args.putInt(LEVELS_KEY, getLevels() - 1);
            args.putBoolean(NESTED_KEY, true);
            args.putString(GenericFragmentUtil.CATEGORY_DATA_SOURCE_ID, child.getId());
            nested.setArguments(args);
            return nested;
        }
        return createSetFragment(getArguments().getString(GenericFragmentUtil.SELECTOR_CATEGORY_CHILD_METADATA_JSON_KEY),
                ComponentMetaData.DataSourceType.CATEGORY, child.getId());
    }

    private Fragment createSetFragment(String metaDataJson, ComponentMetaData.DataSourceType sourceType, String sourceId) {
        Fragment fragment = new GenericSetBaseFragment();
        Bundle args = new Bundle();
        args.putString(GenericFragmentUtil.METADATA_JSON_KEY, metaDataJson);
        // The source type travels as the name of its enum constant.
        args.putString(GenericFragmentUtil.SOURCE_TYPE, sourceType.name());
        args.putString(GenericFragmentUtil.SOURCE_ID, sourceId);
        // The analytics screen name is passed on to every page and to every promoted set.
        args.putString("analytics_screen_name", getArguments().getString("analytics_screen_name"));
        fragment.setArguments(args);
        return fragment;
    }
}
