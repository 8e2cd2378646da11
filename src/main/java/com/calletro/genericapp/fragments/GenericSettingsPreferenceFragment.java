/*
 * Sets up four rows of the settings layout. Each row is titled from a text key and opens a details
 * screen through GenericSetFragmentActivity. About and Contact us are always visible. Facebook
 * shows only when AppData has a Facebook app id, and Twitter only when there is an account with a
 * Twitter consumer key. A tap passes a DetailsGenerator holding the row's constant, which picks
 * the matching details fragment.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericSetFragmentActivity;
import com.calletro.genericapp.fragments.settingsinnerfragments.SettingsAboutDetailsFragment;
import com.calletro.genericapp.fragments.settingsinnerfragments.SettingsContactUsDetailsFragment;
import com.calletro.genericapp.fragments.settingsinnerfragments.SettingsFacebookDetailsFragment;
import com.calletro.genericapp.fragments.settingsinnerfragments.SettingsTwitterDetailsFragment;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

/**
 * The settings screen: About, Contact us, and the Facebook and Twitter log-ins when the app has
 * them; each opens its details screen.
 */
public class GenericSettingsPreferenceFragment extends Fragment {

    /**
     * DetailsGenerator switches on these values. ABOUT, and any value that matches no case, gets
     * the About screen.
     */
    static final int ABOUT = 0;
    static final int CONTACT_US = 1;
    static final int FACEBOOK = 2;
    static final int TWITTER = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment_layout, container, false);
        APAccount account = AppData.getAPAccount();
        setUpRow(view, R.id.settings_about, "settings_about", ABOUT, true);
        setUpRow(view, R.id.settings_contact_us, "settings_contact_us", CONTACT_US, true);
        setUpRow(view, R.id.settings_facebook, "settings_facebook", FACEBOOK, StringUtil.isNotEmpty(AppData.getFacebookAppId()));
        setUpRow(view, R.id.settings_twitter, "settings_twitter", TWITTER,
                account != null && StringUtil.isNotEmpty(account.getTwitter_consumer_key()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgentUtil.setScreenView("Settings");
    }

    /**
     * Hidden rows still get their text and click listener. GONE just keeps them off screen, so
     * they take no taps.
     */
    private void setUpRow(View root, int id, final String titleKey, final int detail, boolean shown) {
        TextView row = (TextView) root.findViewById(id);
        row.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The title key is resolved twice: here for the row text, and again at tap time for the
        // opened screen's title.
        row.setText(StringUtil.getTextFromKey(titleKey));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericSetFragmentActivity.launchGenericSetFragmentActivity(getActivity(),
                        StringUtil.getTextFromKey(titleKey), new DetailsGenerator(detail));
            }
        });
    }

    /**
     * Stores only the row constant. The details fragment itself is built only when
     * generateSerializable is called.
     */
    static class DetailsGenerator implements GenericSetFragmentActivity.SerializableGenerator<Fragment> {
        private final int detail;

        DetailsGenerator(int detail) {
            this.detail = detail;
        }

        @Override
        public Fragment generateSerializable() {
            switch (detail) {
                case CONTACT_US:
                    return SettingsContactUsDetailsFragment.newInstance();
                case FACEBOOK:
                    return SettingsFacebookDetailsFragment.newInstance();
                case TWITTER:
                    return SettingsTwitterDetailsFragment.newInstance();
                default:
                    // An empty description shows the "about_summary" text.
                    return SettingsAboutDetailsFragment.newInstance(null);
            }
        }
    }
}
