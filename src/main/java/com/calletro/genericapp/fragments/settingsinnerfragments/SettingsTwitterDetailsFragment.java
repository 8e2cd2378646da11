/*
 * Shows a switch for the Twitter login state, together with the user's name and avatar. If
 * TwitterUtil reports an authenticated session at view creation, setTwitterSection checks the
 * switch and loads the profile on a background thread; otherwise the switch starts unchecked.
 * Turning the switch on starts a login whose callbacks either fill the section or silently uncheck
 * the switch. Turning it off logs out, restores the default avatar and name, and shows a toast.
 * Each toggle logs an analytics event with the new status, and onResume reports the screen view.
 */
package com.calletro.genericapp.fragments.settingsinnerfragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AppData;
import com.calletro.util.TwitterUtil;
import com.calletro.util.twitter.TwitterAuthenticationUtil;
import com.calletro.util.ui.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import twitter4j.Twitter;
import twitter4j.User;

@SuppressLint("NewApi")
public class SettingsTwitterDetailsFragment extends Fragment {
	
	private String TAG = SettingsTwitterDetailsFragment.class.getSimpleName();
	/**
	 * Stored so the login callbacks can detach it and then attach the same instance again.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	
	public static SettingsTwitterDetailsFragment newInstance() {
		SettingsTwitterDetailsFragment fragment = new SettingsTwitterDetailsFragment();
		return fragment;
	}

	public SettingsTwitterDetailsFragment(){
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settings_twitter_details_fragment, container,
				false);			
		
		final CompoundButton switchView = (CompoundButton)rootView.findViewById(R.id.settings_switch_button);
		final TextView name = (TextView)rootView.findViewById(R.id.tvTwitterUserName);
		final ImageView avatar = (ImageView)rootView.findViewById(R.id.ivTwitterAvatar);
		
		if (!AppData.isRTL()) {
			((CustomTextView)rootView.findViewById(R.id.tvTitle)).setGravity(Gravity.LEFT);
		}
		
		// Runs before the listener is attached at the end of this method, so these first
		// setChecked calls trigger no login or logout.
		if (TwitterUtil.isAuthenticated()) {
			setTwitterSection(switchView, avatar, name);
		}
		else
		{
			switchView.setChecked(false);
		}
		
		onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Map<String, String> params = new HashMap<String, String>();
				
				if (isChecked)
				{
					TwitterAuthenticationUtil.TwitterLoginListener listener = new TwitterAuthenticationUtil.TwitterLoginListener() {
						
						@Override
						public void onSuccess() {
							// detach the listener so that checking the switch does not start another login
							switchView.setOnCheckedChangeListener(null);
							setTwitterSection(switchView, avatar, name);
							switchView.setOnCheckedChangeListener(onCheckedChangeListener);
						}
						
						@Override
						public void onError() {
							// detach the listener so that unchecking does not run the OFF branch
							// when login never completed
							switchView.setOnCheckedChangeListener(null);
							switchView.setChecked(false);
							switchView.setOnCheckedChangeListener(onCheckedChangeListener);
						}
						
						@Override
						public void onCancel() {
							switchView.setOnCheckedChangeListener(null);
							switchView.setChecked(false);
							switchView.setOnCheckedChangeListener(onCheckedChangeListener);
						}
					};
					
					// The login finishes later through the listener, and ON is logged now however
					// it ends.
					TwitterAuthenticationUtil.logIn(SettingsTwitterDetailsFragment.this.getActivity(), listener);
					params.put("New Status", "ON");
				}
				else
				{
					// Without an attached activity the toast, the logout and the view reset are
					// skipped, yet the OFF event is still logged.
					if (SettingsTwitterDetailsFragment.this.getActivity() != null) {
						Toast.makeText(SettingsTwitterDetailsFragment.this.getActivity(), "Logged Out", Toast.LENGTH_SHORT).show();
						TwitterUtil.logOut();
						avatar.setImageResource(R.drawable.facebook_avatar);
						((CustomTextView)name).setTextFromKey("default_user_name");
					}

					params.put("New Status", "OFF");
				}
				
				AnalyticsAgentUtil.logEvent("Settings: Connect to Twitter Clicked", params);
			}
    	};
    	
    	switchView.setOnCheckedChangeListener(onCheckedChangeListener);
		
		return rootView;
	}
	
	/**
	 * Checks the switch on the calling thread, then fetches the signed-in user on a new thread,
	 * because the twitter4j calls make blocking network requests. Results reach the views through
	 * View.post, so the name and avatar updates run on the main thread. Any exception during the
	 * fetch is printed, and the section keeps its previous name and avatar.
	 */
	private void setTwitterSection(final CompoundButton completeSwitchView, final ImageView avatar,
			final TextView name) {
		completeSwitchView.setChecked(true);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Twitter twitter = TwitterAuthenticationUtil.getServiceInstance();
				final String userName;
				try {
					// getId returns the authenticated account's id, so showUser loads that
					// account's own profile.
					User user = twitter.showUser(twitter.getId());
					userName = user.getName();
					name.post(new Runnable() {
						@Override
						public void run() {
							name.setText(userName);
						}
					});
					
					// Captured in a final local so the posted runnable can read the original-size
					// image URL.
					final String profileImage = user.getOriginalProfileImageURL();
					avatar.post(new Runnable() {
						@Override
						public void run() {	
							ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(profileImage);
							new ImageLoader(holder, new ImageLoader.APImageListener() {
								@Override
								public void onTaskStart() {
									Log.d(TAG, "Loading user avatar...");
								}
								
								@Override
								public void onTaskComplete(ImageLoader.ImageHolder[] result) {
									// An empty result leaves the avatar unchanged; otherwise only
									// the first holder's drawable is shown.
									if(result.length > 0) {
										avatar.setImageDrawable(result[0].getDrawable());
									}
								}
								
								@Override
								public void onRequestSent(ImageLoader.ImageHolder request) {

								}
								
								@Override
								public void handleException(Exception e) {
									Log.d(TAG, "Loading user avatar error");
								}
							}).loadImages();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	@Override
	public void onResume() {
		super.onResume();	
		
		AnalyticsAgentUtil.setScreenView("Setting - Twitter");
	}


}
