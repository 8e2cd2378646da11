// Stand-in for leanback-v17 BrowseFragment: row headers on the left; the selected row's fragment on the right.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class BrowseFragment extends Fragment {

    public static final int HEADERS_ENABLED = 1;
    public static final int HEADERS_HIDDEN = 2;
    public static final int HEADERS_DISABLED = 3;
    private static final String CURRENT_SELECTED_POSITION = "currentSelectedPosition";

    public static class BrowseTransitionListener {
        public void onHeadersTransitionStart(boolean withHeaders) {
        }

        public void onHeadersTransitionStop(boolean withHeaders) {
        }
    }

    public abstract static class FragmentFactory<T extends Fragment> {
        public abstract T createFragment(Object row);
    }

    public interface MainFragmentAdapterProvider {
        MainFragmentAdapter getMainFragmentAdapter();
    }

    public static class MainFragmentAdapter<T extends Fragment> {
        private final T mFragment;
        private boolean mScalingEnabled;

        public MainFragmentAdapter(T fragment) {
            mFragment = fragment;
        }

        public void setScalingEnabled(boolean scalingEnabled) {
            mScalingEnabled = scalingEnabled;
        }
    }

    /** Maps a row class to the factory of the fragment shown when its header is selected. */
    public static final class MainFragmentAdapterRegistry {
        private final Map<Class<?>, FragmentFactory> mFactories = new HashMap<>();

        public void registerFragment(Class<?> rowClass, FragmentFactory factory) {
            mFactories.put(rowClass, factory);
        }

        public Fragment createFragment(Object item) {
            FragmentFactory factory = mFactories.get(item.getClass());
            // Returns null when no factory is registered for the row's exact class. Leanback's
            // registry instead falls back to a default rows-fragment factory for rows that are not
            // page rows.
            return factory == null ? null : factory.createFragment(item);
        }
    }

    private final MainFragmentAdapterRegistry mMainFragmentRegistry = new MainFragmentAdapterRegistry();
    private ObjectAdapter mAdapter;
    private HeadersFragment mHeadersFragment;
    private MainFragmentAdapter mMainFragmentAdapter;
    private int mHeadersState = HEADERS_ENABLED;
    private int mBrandColor;
    private boolean mBrandColorSet;
    private Drawable mBadgeDrawable;
    private boolean mMainFragmentScaleEnabled = true;
    private int mSelectedPosition = -1;
    private boolean mStarted;
    private LinearLayout mHeadersDock;
    private ImageView mBadgeView;
    private final ObjectAdapter.DataObserver mAdapterObserver = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            selectFirstHeaderIfNeeded();
        }
    };

    public void setAdapter(ObjectAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mAdapterObserver);
        }
        mAdapter = adapter;
        mSelectedPosition = -1;
        if (mAdapter != null) {
            mAdapter.registerObserver(mAdapterObserver);
        }
        if (mHeadersFragment != null) {
            mHeadersFragment.setAdapter(adapter);
        }
        selectFirstHeaderIfNeeded();
    }

    public final MainFragmentAdapterRegistry getMainFragmentRegistry() {
        return mMainFragmentRegistry;
    }

    public HeadersFragment getHeadersFragment() {
        return mHeadersFragment;
    }

    public void setHeadersState(int headersState) {
        if (headersState < HEADERS_ENABLED || headersState > HEADERS_DISABLED) {
            throw new IllegalArgumentException("Invalid headers state: " + headersState);
        }
        mHeadersState = headersState;
        applyHeadersState();
    }

    public int getHeadersState() {
        return mHeadersState;
    }

    public void setBrandColor(int color) {
        mBrandColor = color;
        mBrandColorSet = true;
        if (mHeadersDock != null) {
            mHeadersDock.setBackgroundColor(color);
        }
    }

    /**
     * The badge is shown above the headers here, whereas leanback shows it in the title view at
     * the top of the fragment.
     */
    public void setBadgeDrawable(Drawable drawable) {
        mBadgeDrawable = drawable;
        if (mBadgeView != null) {
            mBadgeView.setImageDrawable(drawable);
            mBadgeView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        }
    }

    public void enableMainFragmentScaling(boolean enable) {
        mMainFragmentScaleEnabled = enable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        mHeadersDock = new LinearLayout(context);
        mHeadersDock.setOrientation(LinearLayout.VERTICAL);
        mBadgeView = new ImageView(context);
        mHeadersDock.addView(mBadgeView);
        FrameLayout headers = new FrameLayout(context);
        headers.setId(R.id.browse_headers_dock);
        mHeadersDock.addView(headers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mHeadersDock, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        FrameLayout main = new FrameLayout(context);
        main.setId(R.id.browse_container_dock);
        root.addView(main, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));

        FragmentManager childFragmentManager = getChildFragmentManager();
        mHeadersFragment = (HeadersFragment) childFragmentManager.findFragmentById(R.id.browse_headers_dock);
        if (mHeadersFragment == null) {
            mHeadersFragment = new HeadersFragment();
            childFragmentManager.beginTransaction().replace(R.id.browse_headers_dock, mHeadersFragment).commit();
        }
        mHeadersFragment.setAdapter(mAdapter);
        mHeadersFragment.setOnHeaderClickedListener(new HeadersFragment.OnHeaderClickedListener() {
            @Override
            public void onHeaderClicked(int position) {
                // Here the main fragment changes only when a header is clicked. In leanback,
                // moving the selection between headers already switches it.
                if (position != mSelectedPosition) {
                    selectHeader(position);
                }
            }
        });
        if (savedInstanceState != null && childFragmentManager.findFragmentById(R.id.browse_container_dock) != null) {
            mSelectedPosition = savedInstanceState.getInt(CURRENT_SELECTED_POSITION, -1);
        }
        if (mBrandColorSet) {
            mHeadersDock.setBackgroundColor(mBrandColor);
        }
        setBadgeDrawable(mBadgeDrawable);
        applyHeadersState();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        mStarted = true;
        selectFirstHeaderIfNeeded();
    }

    @Override
    public void onStop() {
        mStarted = false;
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_SELECTED_POSITION, mSelectedPosition);
    }

    @Override
    public void onDestroyView() {
        mHeadersDock = null;
        mBadgeView = null;
        super.onDestroyView();
    }

    private void applyHeadersState() {
        if (mHeadersDock != null) {
            // HEADERS_HIDDEN removes the headers just as HEADERS_DISABLED does. In leanback,
            // hidden headers can still be brought back by the user.
            mHeadersDock.setVisibility(mHeadersState == HEADERS_ENABLED ? View.VISIBLE : View.GONE);
        }
    }

    /** The first header is shown once the fragment is started and the adapter has rows. */
    private void selectFirstHeaderIfNeeded() {
        if (mStarted && mSelectedPosition < 0 && mAdapter != null && mAdapter.size() > 0) {
            selectHeader(0);
        }
    }

    /** Shows the fragment the registry makes for the row; rows without a factory are shown together in a RowsFragment. */
    private void selectHeader(int position) {
        mSelectedPosition = position;
        Fragment fragment = mMainFragmentRegistry.createFragment(mAdapter.get(position));
        if (fragment == null) {
            RowsFragment rowsFragment = new RowsFragment();
            rowsFragment.setAdapter(mAdapter);
            fragment = rowsFragment;
        }
        mMainFragmentAdapter = fragment instanceof MainFragmentAdapterProvider
                ? ((MainFragmentAdapterProvider) fragment).getMainFragmentAdapter() : null;
        if (mMainFragmentAdapter != null && !mMainFragmentScaleEnabled) {
            mMainFragmentAdapter.setScalingEnabled(false);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.browse_container_dock, fragment).commit();
    }
}
