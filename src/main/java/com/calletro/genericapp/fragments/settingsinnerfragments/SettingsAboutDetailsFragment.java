/*
 * Shows the app version and an about text in a layout chosen by text direction, and shows or hides
 * the company label according to app configuration. The about text is the description passed to
 * newInstance, or the HTML string under the key about_summary when that description is empty. In
 * debug mode, for a user not yet marked as a member, tapping the version label seven times marks
 * them as one through APDebugUtil and shows a toast. Each onResume reports the screen view to
 * analytics.
 */
package com.calletro.genericapp.fragments.settingsinnerfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.util.APDebugUtil;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class SettingsAboutDetailsFragment extends Fragment {

	private static final String CALLETRO_MEMBER_MESSAGE = "Calletro member!!!";
	private static final int NUMBER_OF_CLICKED_TO_BE_CALLETRO_MEMBER = 7;

	/**
	 * Static, so newInstance writes one value that every instance reads, and the latest call wins
	 * by the time onCreateView runs.
	 */
	private static String description;
	/**
	 * Kept on the fragment instance rather than on the view, so taps made before the view is
	 * recreated still count.
	 */
	private int versionViewClickedCounter = 0;
	
	public static SettingsAboutDetailsFragment newInstance(String desc) {
		description = desc;
		SettingsAboutDetailsFragment fragment = new SettingsAboutDetailsFragment();
		
		return fragment;
	}

	public SettingsAboutDetailsFragment(){
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView;
		
		if(AppData.isRTL()){
		rootView = inflater.inflate(R.layout.settings_about_details_fragment_rtl, container,
				false);
		}else {
		rootView = inflater.inflate(R.layout.settings_about_details_fragment, container,
				false);	
		}
		
		TextView versionView=(TextView)rootView.findViewById(R.id.tvVersionLabel);
		TextView aboutText=(TextView)rootView.findViewById(R.id.tvAboutTextView);
		
		String strVersion;
		
		strVersion = OSUtil.getAppVersion(this.getActivity());
		
		versionView.setText(strVersion);
		
		// Html.fromHtml renders the markup in the default text, while a passed description is set
		// as plain text.
		aboutText.setText(StringUtil.isEmpty(description)==true? Html.fromHtml(StringUtil.getTextFromKey("about_summary")):description);
		
		TextView companyTextView=(TextView)rootView.findViewById(R.id.tvCompanyLabel);
	
		companyTextView.setVisibility(GenericAppConfigurationUtil.showCompanyLabel() ? View.VISIBLE: View.GONE);
		
		// Checked only when the view is created, so after someone becomes a member, later views
		// attach no tap listener.
		if (APDebugUtil.getIsInDebugMode() && !APDebugUtil.isCalletroMember()) {
			versionView.setOnClickListener(new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		        	versionViewClickedCounter++;
		        	// Uses >= so the seventh tap and any later tap on the same view mark the
		        	// member again and show the toast again.
		        	if (versionViewClickedCounter >= NUMBER_OF_CLICKED_TO_BE_CALLETRO_MEMBER) {
		        		APDebugUtil.setCalletroMember();
		        		Toast.makeText(v.getContext(), CALLETRO_MEMBER_MESSAGE, Toast.LENGTH_LONG).show();
		        	}
		        }
		    });
		}


		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();	
		
		AnalyticsAgentUtil.setScreenView("Setting - About");
	}
}
