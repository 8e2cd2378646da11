/*
 * Offers two rows that each open a support email, one for reporting a problem and one for
 * feedback. The two rows differ only in the analytics email type and in the subject and body keys.
 * Each click logs an analytics event, takes the address from the account's feedback_email
 * extension, and falls back to the localized default when reading it throws. onResume reports the
 * screen view.
 */
package com.calletro.genericapp.fragments.settingsinnerfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingsContactUsDetailsFragment extends Fragment {

	public static SettingsContactUsDetailsFragment newInstance() {
		SettingsContactUsDetailsFragment fragment = new SettingsContactUsDetailsFragment();
		return fragment;
	}

	public SettingsContactUsDetailsFragment(){
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settings_contact_us_details_fragment, container,
				false);			
		
		//only log the button click
		final Map<String, String> params = new HashMap<String, String>();
		
		rootView.findViewById(R.id.llReportContainer).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				params.put("Email Type", "Problem");
				AnalyticsAgentUtil.logEvent("Settings: Email Button Clicked", params);
				String supportMail = StringUtil.getTextFromKey("feedback_default_support_email");
				try	{
					// Any exception from getting the account or from the cast keeps the default
					// address; a null extension casts without error and is passed on as the
					// address.
					supportMail = (String)AppData.getAPAccount().getExtension("feedback_email");
				} catch (Exception e) {
					// keep the default support mail
				}
				// The three newlines appended to the body leave blank lines after the template
				// text.
				OSUtil.launchSupportMail(SettingsContactUsDetailsFragment.this.getActivity(), supportMail, StringUtil.getTextFromKey("reportaproblem_subject"),StringUtil.getTextFromKey("reportaproblem_body")+"\n\n\n");		
			}
		});
		
		rootView.findViewById(R.id.llSendFeedBackContainer).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				params.put("Email Type", "Feedback");
				AnalyticsAgentUtil.logEvent("Settings: Email Button Clicked", params);
				String supportMail = StringUtil.getTextFromKey("feedback_default_support_email");
				try	{
					supportMail = (String)AppData.getAPAccount().getExtension("feedback_email");
				} catch (Exception e) {
					// keep the default support mail
				}
				OSUtil.launchSupportMail(SettingsContactUsDetailsFragment.this.getActivity(), supportMail, StringUtil.getTextFromKey("feedback_subject"), StringUtil.getTextFromKey("feedback_body")+"\n\n\n");		
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();	
		
		AnalyticsAgentUtil.setScreenView("Setting - Contactus");
	}
}
