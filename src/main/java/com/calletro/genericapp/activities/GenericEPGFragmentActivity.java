/*
 * Hosts the EPG fragment supplied by GenericMainFragmentActivity in its own screen. An optional
 * title goes from launchGenericEPGActivity through the intent into the window title and the
 * fragment's arguments. The screen always uses the default banner and forwards message broker
 * events to the shared base behaviour.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseActivityBehaviour;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;

public class GenericEPGFragmentActivity extends GenericBaseFragmentActivity implements IAPBrokerListener {

	public static final String TITLE_ARGUMENT = "title";
	/**
	 * Intent extra key shared by launchGenericEPGActivity and onCreate; the fragment receives the
	 * same title under TITLE_ARGUMENT instead.
	 */
	private static String TITLE_TEXT_KEY = "titlebar_text_key";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APUIUtils.hidingStatusBar(this);
		APUIUtils.setOrientation(this);

		String title = getIntent().getStringExtra(TITLE_TEXT_KEY);

		Fragment fragment = GenericMainFragmentActivity.getEPGFragment();

		if (!StringUtil.isEmpty(title)){
			setTitle(title);
			// Existing arguments are reused so that values already on the fragment stay alongside
			// the added title.
			Bundle bundle = fragment.getArguments();
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString(TITLE_ARGUMENT, title);
			fragment.setArguments(bundle);
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.generic_set_fragment_frame, fragment);
		fragmentTransaction.commit();
	}

    @Override
    protected int getContentViewResourceId() {
		return R.layout.generic_set_layout;
    }

	@Override
	protected boolean shouldUseDefaultBanner(){
		return true;
	}

	@Override
	public void onBrokerEventOccurred(Integer eventCode, Object event) {
		GenericBaseActivityBehaviour.handleBrokerEvents(this,eventCode,event);
	}

	public static void launchGenericEPGActivity(Context context, String title){
		Intent intent = new Intent(context, GenericEPGFragmentActivity.class);
		// A null or empty title is left out of the intent, so onCreate finds none and leaves the
		// title and fragment arguments unchanged.
		if (StringUtil.isNotEmpty(title)){
			intent.putExtra(TITLE_TEXT_KEY, title);
		}
		if (context instanceof Activity){
			Activity activity = (Activity) context;
			// Uses the same request code 336 and the same new-task fallback for non-activity
			// contexts as the article launcher.
			activity.startActivityForResult(intent, 336);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public int getFragmentContainerID() {
		return R.id.generic_set_fragment_frame;
	}

}
