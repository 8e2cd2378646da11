/*
 * Runs a search on every text change and shows the hits as a list of titles. Each keystroke calls
 * showResults, which replaces the adapter's contents with SuggestionProvider.search for the whole
 * current text. Each row, when drawn, gets a CellClickListener for its holder, so a tap opens the
 * result as its cell would. A no-results label shows only for a non-blank query with no hits.
 */
package com.calletro.genericapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.components.utils.CellClickListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.search.SuggestionProvider;
import com.calletro.util.ui.APUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches, as the user types, the cells the app has loaded (SuggestionProvider); a result
 * opens as its cell would.
 */
public class GenericSearchActivity extends GenericBaseFragmentActivity {

    private ArrayAdapter<ImageLoader.ImageHolder> adapter;
    private TextView noResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.setOrientation(this);
        setTitle(StringUtil.getTextFromKey("search_title"));

        noResults = (TextView) findViewById(R.id.search_no_results);
        noResults.setText(StringUtil.getTextFromKey("search_no_results"));
        EditText searchText = (EditText) findViewById(R.id.search_edit_text);
        searchText.setHint(StringUtil.getTextFromKey("search_hint"));

        // The title view id lets ArrayAdapter fill that view from the holder's toString; getView
        // then overwrites it with getTitle.
        adapter = new ArrayAdapter<ImageLoader.ImageHolder>(this, R.layout.search_result_item, R.id.search_result_title,
                new ArrayList<ImageLoader.ImageHolder>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ImageLoader.ImageHolder holder = getItem(position);
                ((TextView) row.findViewById(R.id.search_result_title)).setText(holder.getTitle());
                // Rows are recycled through convertView, so the listener is set on every bind to
                // carry the holder now at this position, not one from an earlier use of the row.
                row.setOnClickListener(new CellClickListener(GenericSearchActivity.this, row, holder, null));
                return row;
            }
        };
        ((ListView) findViewById(R.id.search_results_list)).setAdapter(adapter);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full text is searched each time, not just the changed part.
                showResults(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showResults(String query) {
        List<ImageLoader.ImageHolder> results = SuggestionProvider.search(query);
        // Clear then addAll replaces the list, so results never pile up across keystrokes.
        adapter.clear();
        adapter.addAll(results);
        // A blank query such as three spaces trims to empty, so the label stays hidden even with
        // no results; the text xyz with no hits shows it.
        noResults.setVisibility(results.isEmpty() && StringUtil.isNotEmpty(query.trim()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView("Search");
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.generic_search_layout;
    }

    @Override
    public int getFragmentContainerID() {
        // Returns -1 rather than a view id; this screen adds no fragments of its own.
        return -1;
    }

    public static void launchGenericSearchActivity(Context context) {
        Intent intent = new Intent(context, GenericSearchActivity.class);
        OSUtil.startActivity(context, intent);
    }
}
