/*
 * Opens a URL in a WebViewFragment placed in the generic set frame, passing it the optional
 * category and its zoom setting. The intent's header flag decides whether the title is set or the
 * toolbar hidden, and back goes to the fragment before the screen closes.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.fragments.WebViewFragment;
import com.calletro.model.APCategory;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

/**
 * Shows a link in a WebViewFragment, with the title bar when asked for. Back steps through the
 * page history first.
 */
public class GenericWebFragmentActivity extends GenericSetLayoutActivity {

    private static final String URL_KEY = "web_url_key";
    private static final String TITLE_KEY = "web_title_key";
    private static final String SHOW_HEADER_KEY = "web_show_header_key";
    private static final String CATEGORY_KEY = "web_category_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(TITLE_KEY);
        // The header defaults to shown when the extra is absent; a missing or empty title leaves
        // the default title in place.
        if (getIntent().getBooleanExtra(SHOW_HEADER_KEY, true)) {
            if (StringUtil.isNotEmpty(title)) {
                setTitle(title);
            }
        } else if (toolbarView != null) {
            toolbarView.setVisibility(View.GONE);
        }

        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            APCategory category = (APCategory) getIntent().getSerializableExtra(CATEGORY_KEY);
            // Zoom is on only when a category and its link both exist and the link allows it; with
            // no category it is false.
            boolean zoomEnabled = category != null && category.getLink() != null && category.getLink().isZoomEnabled();
            Fragment fragment = WebViewFragment.newInstance(getIntent().getStringExtra(URL_KEY), zoomEnabled, category);
            getSupportFragmentManager().beginTransaction().add(R.id.generic_set_fragment_frame, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.generic_set_fragment_frame);
        // When the fragment's handlebBack returns true it has consumed the press; otherwise the
        // screen finishes directly.
        if (fragment instanceof WebViewFragment && ((WebViewFragment) fragment).handlebBack()) {
            return;
        }
        finish();
    }

    public static void launchGenericWebFragmentActivity(Context context, String title, String url, boolean showHeader,
                                                        APCategory category) {
        Intent intent = new Intent(context, GenericWebFragmentActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(SHOW_HEADER_KEY, showHeader);
        // A null category is left out, so getSerializableExtra returns null for it in onCreate.
        if (category != null) {
            intent.putExtra(CATEGORY_KEY, category);
        }
        OSUtil.startActivity(context, intent, 336);
    }
}
