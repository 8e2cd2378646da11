/*
 * Shows a switch for the Facebook login state, together with the user's name and avatar. When a
 * valid token with basic permissions exists at view creation, setFacebookSection checks the switch
 * and loads the user's name and picture asynchronously; otherwise the switch starts unchecked.
 * Turning the switch on asks FacebookUtil to obtain or refresh a basic token and fills the section
 * on success. Turning it off clears the token and restores the default avatar and name. Each
 * toggle logs an analytics event with the new status, and onResume reports the screen view.
 */
package com.calletro.genericapp.fragments.settingsinnerfragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.genericapp.R;
import com.calletro.genericapp.loaders.CustomImageLoader;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APUser;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.listeners.FBAuthoriziationListener;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.calletro.util.facebook.permissions.BasicFBPermissions;
import com.calletro.util.ui.CustomTextView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class SettingsFacebookDetailsFragment extends Fragment {
	private String TAG = SettingsFacebookDetailsFragment.class.getSimpleName();
	/**
	 * Kept in a field so the login callbacks can reattach the same listener after changing the
	 * switch silently.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
	
	public static SettingsFacebookDetailsFragment newInstance() {
		SettingsFacebookDetailsFragment fragment = new SettingsFacebookDetailsFragment();
		return fragment;
	}

	public SettingsFacebookDetailsFragment(){
		super();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.settings_facebook_details_fragment, container,
				false);			
		
		final CompoundButton completeSwitchView = (CompoundButton)rootView.findViewById(R.id.settings_switch_button);
		final TextView userNameTextView = (TextView)rootView.findViewById(R.id.tvFacebookUserName);
		final ImageView userAvatarImageView = (ImageView)rootView.findViewById(R.id.ivFacebookAvatar);
		
		if (!AppData.isRTL()) {
			((CustomTextView)rootView.findViewById(R.id.tvTitle)).setGravity(Gravity.LEFT);
		}
		
		// Runs before the listener is attached, so checking the switch here does not start a
		// login.
		if (FacebookUtil.isTokenValid(BasicFBPermissions.getInstance()))
		{
			setFacebookSection(completeSwitchView, userAvatarImageView, userNameTextView);
		}
		else
		{
			completeSwitchView.setChecked(false);
		}
		
		// A failed or cancelled login detaches the listener while unchecking, so the OFF branch
		// does not run.
		completeSwitchView.setOnCheckedChangeListener(onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    	{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Map<String, String> params = new HashMap<String, String>();
				
				if (isChecked)
				{
				
					AppData.getFacebookAppId();
					// The callback runs later, and the ON status is logged right away whether the
					// login then succeeds, fails or is cancelled.
					FacebookUtil.updateTokenIfNeeded(
							SettingsFacebookDetailsFragment.this.getActivity(), 
							APPermissionsType.Basic, 
							new FBAuthoriziationListener() {
								
								@Override
								public void onError(Exception e) {
									completeSwitchView.setOnCheckedChangeListener(null);
									completeSwitchView.setChecked(false);
									completeSwitchView.setOnCheckedChangeListener(onCheckedChangeListener);						
								}
								
								@Override
								public void onSuccess() {
									// The user has already checked the switch, so setChecked(true)
									// inside changes nothing and fires no second change event.
									setFacebookSection(completeSwitchView, userAvatarImageView, userNameTextView);
								}
								
								@Override
								public void onCancel() {
									completeSwitchView.setOnCheckedChangeListener(null);
									completeSwitchView.setChecked(false);
									completeSwitchView.setOnCheckedChangeListener(onCheckedChangeListener);					
								}
							});
					
					params.put("New Status", "ON");
				}
				else
				{
					// Once the token is cleared, the next view creation finds no valid token and
					// starts with the switch unchecked.
					FacebookUtil.clearToken();
					userAvatarImageView.setImageResource(R.drawable.facebook_avatar);
					((CustomTextView)userNameTextView).setTextFromKey("default_user_name");
					params.put("New Status", "OFF");
				}
				
				AnalyticsAgentUtil.logEvent("Settings: Facebook Login Button Switched", params);
			}
    	});
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		
		AnalyticsAgentUtil.setScreenView("Setting - Facebook");
	}

	/**
	 * Checks the switch, then requests the user's profile. When the profile arrives, it sets the
	 * name only if that is not empty and loads the profile picture into the avatar through
	 * CustomImageLoader. Errors from the request are ignored, so the default name and avatar stay
	 * shown while the switch stays checked.
	 */
	private void setFacebookSection(CompoundButton completeSwitchView, final ImageView userAvatarImageView, final TextView userNameTextView)
	{
		completeSwitchView.setChecked(true);
		
		FacebookUtil.loadUserInfo(new AsyncTaskListener<APUser>() {
			
			@Override
			public void onTaskStart() {
			}
			
			@Override
			public void onTaskComplete(APUser user) {
				String userName = user.getName();
				if (userNameTextView != null && !StringUtil.isEmpty(userName)) {
					userNameTextView.setText(userName);
				}
				
				if(userAvatarImageView != null)
				{
					ImageLoader.ImageHolder holder = new ImageLoader.ImageHolder(user.getProfile_picture_url());
					
					CustomImageLoader imageLoader = new CustomImageLoader(userAvatarImageView, holder);
					imageLoader.loadImage();
									
				}
			}
			
			@Override
			public void handleException(Exception e) {}
		});
	}
}
