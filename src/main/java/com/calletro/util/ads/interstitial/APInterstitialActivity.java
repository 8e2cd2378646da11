/*
 * Shows a 320x480 Publisher ad inside its own activity, with a close button and an optional
 * automatic close. onCreate fixes the orientation and starts loading the ad with the id from the
 * launching intent. Once the ad loads, it is added to the layout, the progress bar is hidden and
 * an expiry timer may start. A load failure simply finishes the activity. While the activity is
 * started, TakeoverManager's sync button is turned off.
 */
package com.calletro.util.ads.interstitial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;

import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.takeover.TakeoverManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Timer;
import java.util.TimerTask;

public class APInterstitialActivity extends Activity {
	public static final String INTERSTITIAL_SMARTPHONE_AD = "interstitial_smartphone_ad";
	public static final String INTERSTITIAL_TABLET_AD = "interstitial_tablet_ad";
	
	private Timer timer;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(OSUtil.getLayoutResourceIdentifier("interstitial_layout"));

		// A missing property leaves the choice to setDefaultOrientation. Any present value goes
		// through Boolean.parseBoolean, so anything other than true (ignoring case) gives
		// landscape.
		String isPortraitInterstitial = AppData.getProperty("set_intetitial_orientation_portrait");
		
		if(isPortraitInterstitial == null) {
			setDefaultOrientation();
		}
		else {
			setOrientation(Boolean.parseBoolean(isPortraitInterstitial));
		}
		
		// The key matches APInterstitialUtil.INTERSTITIAL_AD_ID, the extra under which that
		// utility passes the ad unit id.
		loadBannerstitial(getIntent().getExtras().getString("interstitialAdID"));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//if we are in interstitial, do not allow sync
		TakeoverManager.setIsSyncButtonActive(false);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//return sync button when interstitial loses focus
		TakeoverManager.setIsSyncButtonActive(true);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here stops a scheduled expiry from calling finish on an activity that is
		// already being destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	private void setDefaultOrientation() {
		// Tablets keep their current orientation. Only phones are locked to portrait.
		if (!OSUtil.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	private void setOrientation(boolean isPortrait) {
		if(isPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	private void loadBannerstitial(String adUnitId) {
		final PublisherAdView adView = new PublisherAdView(this);
		adView.setAdUnitId(adUnitId);
		adView.setAdSizes(new AdSize(320,480));
		
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.CENTER;
		adView.setLayoutParams(layoutParams);
		
		// The listener is removed after the first successful load, so a later onAdLoaded cannot
		// add the same view to the layout a second time.
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				displayBannerstitial(adView);	
				clearAdListener(adView);
			}

			public void onAdFailedToLoad(int errorCode) {
				finish();
			}
		});
		
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	private void displayBannerstitial(PublisherAdView adView) {
		ViewGroup bannerstitialLayout = (ViewGroup) findViewById(OSUtil.getResourceId("bannerstitial_id"));
		View xButton = findViewById(OSUtil.getResourceId("bannerstitial_x_button"));
		
		bannerstitialLayout.setVisibility(View.VISIBLE);
		xButton.setVisibility(View.VISIBLE);
		
		bannerstitialLayout.addView(adView);
		
		xButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        String expiration_interval = (String) AppData.getAPAccount().getExtension("interstitial_expiration_interval");

        // -1 means no expiry. The extension counts seconds, so 15 schedules finish after 15000 ms.
        // Zero or negative values also leave the timer off.
        int expIntervalInSeconds = -1;
        if(StringUtil.isNotEmpty(expiration_interval)) {
            expIntervalInSeconds = Integer.parseInt(expiration_interval);
        }

        if(expIntervalInSeconds > 0) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    finish();
                }
            }, expIntervalInSeconds * 1000);
        }

        // The progress bar stays visible until the ad is shown. On a load failure the activity
        // finishes with it still showing.
        ProgressBar progressBar = (ProgressBar) findViewById(OSUtil.getResourceId("interstitial_progressbar"));
        progressBar.setVisibility(View.GONE);
	}

	private void clearAdListener(PublisherAdView adView) {
		adView.setAdListener(null);
	}
}
