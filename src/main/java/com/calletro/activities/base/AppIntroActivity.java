/*
 * Base launch screen that shows an optional intro video and preloader while it loads the account,
 * plugins, localization strings and, when Zapp pipes are enabled, a JS bundle, all in parallel.
 * Each load sets its own flag and calls loadingTasksFinish, and the subclass's
 * performAdditionalLoading runs only once all four flags are set. A second gate, runPreloader,
 * waits for the intro video, application data, plugins and any startup hook plugin before the
 * preloader view loads. When the preloader finishes, an optional interstitial ad and then any URL
 * scheme in the launch intent are handled before the subclass's onIntroFinished is called.
 */
package com.calletro.activities.base;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.calletro.app.CustomApplication;
import com.calletro.authprovider.AuthenticationProviderUtil;
import com.calletro.identityservice.exception.APDeviceIdException;
import com.calletro.jspipes.JSManager;
import com.calletro.loader.IntroLoader;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.loader.json.APPluginsLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.notificationcenter.APRegistrationIntentService;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.hook.ApplicationLoaderHookUpI;
import com.calletro.plugin_manager.hook.HookListener;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.plugin_manager.push_plugin.PushManager;
import com.calletro.util.APCrashUtil;
import com.calletro.util.APDebugUtil;
import com.calletro.util.AppData;
import com.calletro.util.GeneralExceptionHandler;
import com.calletro.util.OSUtil;
import com.calletro.util.PermissionsUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ads.interstitial.APInterstitialUtil;
import com.calletro.util.ads.interstitial.InterstitialListener;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.push.PushUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.ApplicationPreloader;
import com.calletro.util.ui.PreloaderListener;
import com.calletro.zapp.loader.LocalizationLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AppIntroActivity extends AppCompatActivity implements IAPBrokerListener, APDebugUtil.DebugDialogListener, PreloaderListener {

	public VideoView intro;
	protected ApplicationPreloader preloaderView;
	/**
	 * Starts true so apps without an intro video never hold the preloader; it becomes false only
	 * when a video is shown.
	 */
	protected boolean introVideoHasRun = true;
	protected boolean preloaderFinished = false;
	/**
	 * Barrier flags are set from loader callbacks, so they are atomic rather than plain booleans.
	 */
	protected AtomicBoolean pluginsBarrierFlag = new AtomicBoolean(false);
	protected AtomicBoolean pipesBundleBarrierFlag = new AtomicBoolean(false);
	protected AtomicBoolean localizationBarrierFlag = new AtomicBoolean(false);
	/**
	 * Starts true; set to false only while a startup hook plugin is running.
	 */
	private boolean hookPluginFinished = true;
    protected View splashContainer;
	protected IntroLoader introLoader;

	/**
	 * Called by loadingTasksFinish once plugins, account, pipes bundle and localization have all
	 * finished.
	 */
	public abstract void performAdditionalLoading();
	
	protected AtomicBoolean introLoaded = new AtomicBoolean(false);
	protected boolean wasApplicationDataLoaded;
	protected APAccount account;
	private static final String DEVICE_ID_PERMISSION_RATIONALE = "intro_activity_read_phone_state_rationale";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Uri urlSchemeData = getSchemeData();
		PushUtil.sendNotificationAnalyticsParams(this.getIntent());
		// By precedence this reads (supported scheme) OR (not brought to front) OR (task root).
		// The activity finishes only when there is no supported scheme, the brought-to-front flag
		// is set and it is not the task root.
		if (urlSchemeData != null && UrlSchemeUtil.isSupportedScheme(urlSchemeData.toString()) || (this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0 || isTaskRoot()) {
			APUIUtils.hidingStatusBar(this);

			setContentView(OSUtil.getLayoutResourceIdentifier("intro"));

			preloaderView = (ApplicationPreloader) findViewById(OSUtil.getResourceId("preloader_view"));
			preloaderView.setListener(this);

            splashContainer = findViewById(OSUtil.getResourceId("splash_container"));
			introLoader =  new IntroLoader(this);
			if (hasIntro()) {
				// Uses "intro_tablet" only on tablets that ship that raw resource; otherwise it
				// falls back to "intro".
				int videoTabletId = OSUtil.getRawResourceIdentifier(
						OSUtil.isTablet() && OSUtil.getRawResourceIdentifier("intro_tablet") > 0
								? "intro_tablet" : "intro");

				Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
						+ videoTabletId);
				// Holds runPreloader until onIntroVideoFinished reports that the video has ended.
				introVideoHasRun = false;
				preloaderView.showIntro(uri);
			}
			// Loading begins in both branches. With the dialog it waits for onDataRecieved;
			// without it, servers come from properties only when force_servers_from_properties
			// parses as true, otherwise they are cleared to null.
			if (APDebugUtil.shouldShowDialog())
				APDebugUtil.showDebugDialog(this, this);
			 else {
					String forceServersFromProperties = AppData.getProperty("force_servers_from_properties");
					APDebugUtil.setServerProperties(Boolean.parseBoolean(forceServersFromProperties) ? APDebugUtil.getPropertiesServerData() : null);
				proceedPostDebugDialogLogic();
			}
		} else {
			finish(); // brought to front while not the task root
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        // animationHasRun makes the frame animation start on the first focus gain only. The view
        // must be an ImageView holding an AnimationDrawable, or the casts fail.
        if (hasFocus && !animationHasRun && splashContainer != null) {
            animationHasRun = true;
			View imageView = splashContainer.findViewById(OSUtil.getResourceId("loading_animation"));
			if (imageView != null) {
				AnimationDrawable loadingAnimation = (AnimationDrawable) ((ImageView) imageView)
						.getDrawable();
				loadingAnimation.start();
			}
        }
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Retries the gate after returning to the activity. onStop has already marked the video as
		// run, so the gate no longer waits for it.
		if (hasIntro() && !preloaderFinished)
			runPreloader();
	}

	private boolean hasIntro() {
		return OSUtil.getRawResourceIdentifier("intro") > 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppData.persistAppData(this);
	}
	
	@Override
	protected void onStop() {

		super.onStop();

		// Lets the preloader gate pass after the activity stops, because the video will not report
		// its end.
		introVideoHasRun = true;
		// Undoes the registration made in checkURLSchemePolicy.
		APMessageBroker.getInstance().removeListener(
				UrlSchemeUtil.SCHEME_HANDLED_EVENT, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (introLoader != null) {
			// Cancels any account load still in flight.
			introLoader.cancel();
		}
	}
	
	public void onCoreDataLoaded() {
		// Sets the account barrier first, so loadingTasksFinish sees it. The crash log id is read
		// from the stored account afterwards.
		introLoaded.set(true);
		loadingTasksFinish();
		APCrashUtil.setCrashLogSystemId(AppData.getAPAccount().getCrash_log_system_id());
	}

	/**
	 * Caches the account for runPreloader, which passes it to the preloader view.
	 */
	public void onDataLoadingFinished() {
		wasApplicationDataLoaded = true;
		account = AppData.getAPAccount();
		runPreloader();
		AuthenticationProviderUtil.deleteUnUsedTokens(account.getAuthenticationProviders());
	}

	private void loadLocalization() {
		new LocalizationLoader(APAccountLoader.createMetaData())
				.loadObservable().subscribe(translations -> {
					AppData.setLocalizationStrings(new HashMap<>(translations));
					localizationBarrierFlag.set(true);
					loadingTasksFinish();
				}, error -> {
					// On a load error, non-legacy apps fail through onApplicationDataLoadFailed.
					// Legacy apps mark localization as done and continue without the strings.
					if (!AppData.isLegacyApp())
						onApplicationDataLoadFailed(new Exception(error));
					else {
						localizationBarrierFlag.set(true);
						loadingTasksFinish();
					}
				});
	}


	/**
	 * Can be called from several callbacks, including the video end, the hook end, data loaded and
	 * restart. Whichever comes last with all four conditions true loads the preloader view;
	 * synchronized keeps the checks and the load from interleaving.
	 */
	protected synchronized void runPreloader() {
		if (introVideoHasRun && wasApplicationDataLoaded && pluginsBarrierFlag.get() && hookPluginFinished) {
			gcmRegistration();
			preloaderView.setAPAccount(account);
			preloaderView.loadView();
		}
	}

	/**
	 * Starts the push registration service and initializes the push providers
	 */
	private void gcmRegistration() {
		CustomApplication.getAppContext().startService(new Intent(CustomApplication.getAppContext(), APRegistrationIntentService.class));
		PushManager.initPushProviders(CustomApplication.getAppContext());
	}

	@Override
	public void onPreloaderStart() {

	}

	@Override
	public void onPreloaderFinish() {
		preloaderFinished = true;
		AppData.persistAppData(this);
		// Takes the tablet ad unit only on large or xlarge screens with a non-empty tablet URL.
		// For example, a large screen with an empty tablet URL falls back to the smartphone URL.
		String url = (String)AppData.getAPAccount().getExtension("interstitial_tablet_ad");

		if (!OSUtil.isXLargeScreen(this) && !OSUtil.isLargeScreen(this) || StringUtil.isEmpty(url)) {
			url = (String)AppData.getAPAccount().getExtension("interstitial_smartphone_ad");
		}

		List<APAdProvider> adProviders = AppData.getInstance().getAccount().getAdProviders();
		boolean hasAdProviders = !adProviders.isEmpty();

		// The interstitial loads only when a URL exists, Google libraries are available and the
		// first ad provider is Google. Every other path goes straight to the URL scheme check.
		if (!StringUtil.isEmpty(url)) {
			if (OSUtil.isGoogleLibsSupported(getApplicationContext())
					&& hasAdProviders && APAdProviderType.Google.equals(adProviders.get(0).getType())) {
				// The interstitial type is true if either the account extension or the
				// "isInterstitial" property is true. Both the failure and close callbacks continue
				// to the URL scheme check.
				APInterstitialUtil.loadInterstitial(this, url,
						AppData.getAPAccount().getBooleanExtension("google_adunit_interstitial_type") ||
								AppData.getBooleanProperty("isInterstitial"), new InterstitialListener() {

							@Override
							public void onAdLoadFailure() {
								checkURLSchemePolicy();
							}

							@Override
							public void onAdClosed() {
								checkURLSchemePolicy();
							}
						});
			} else {
				checkURLSchemePolicy();
			}
		} else {
			checkURLSchemePolicy();
		}
	}

	private void checkURLSchemePolicy() {
		// Registers before handling, so a SCHEME_HANDLED_EVENT posted while the scheme is handled
		// reaches onBrokerEventOccurred.
		APMessageBroker.getInstance().addListener(
				UrlSchemeUtil.SCHEME_HANDLED_EVENT, this);

		// When the intent has no scheme data that handleUrlSchemeData accepts, the intro ends at
		// once. Otherwise the broker event ends it.
		if (!UrlSchemeUtil.handleUrlSchemeData(this,
				UrlSchemeUtil.parseData(UrlSchemeUtil
						.getUrlSchemeData(getIntent())), true)) {
			onIntroFinished();
		}
	}

	@Override
	public void handlePreloaderException(Exception e) {

	}

	protected abstract void onIntroFinished();

	@Override
	public void onBrokerEventOccurred(Integer eventId, Object message) {

		if (UrlSchemeUtil.SCHEME_HANDLED_EVENT == eventId) {

			// A Feed result means no active feed. The dialog is shown after a 200 ms delay on the
			// UI thread; every other handled scheme ends the intro immediately.
			if (UrlSchemeUtil.UrlScheme.ItemType.Feed
					.equals(message))  {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {

						// The task runs once, so cancelling the timer here ends its background
						// thread.
						timer.cancel();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Cancelling a dialog also leads to its dismissal, so both
								// listeners may fire. The compareAndSet lets only the first of
								// them call onIntroFinished.
								final AtomicBoolean introFinished = new AtomicBoolean(false);
								Dialog dialog = UrlSchemeUtil.showNoFeedActiveDialog(AppIntroActivity.this, null);
								dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										if (introFinished.compareAndSet(false, true))
											onIntroFinished();
									}
								});
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialog) {
										if (introFinished.compareAndSet(false, true))
											onIntroFinished();
									}
								});
							}
						});
					}
				}, 200);
			} else {

				onIntroFinished();
			}
		}
	}

	@Override
	public void onIntroVideoFinished() {
		introVideoHasRun = true;
		runPreloader();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Any of these request codes ends the intro, and INTERSTITIAL_REQUEST_CODE reruns the URL scheme check.
		if (requestCode == 333
				|| requestCode == 334
				|| requestCode == 335
				|| requestCode == 336
                || requestCode == 338
                || requestCode == 339
                || requestCode == 340
                || requestCode == 341) {
			onIntroFinished();
		}

		if (requestCode == APInterstitialUtil.INTERSTITIAL_REQUEST_CODE) {
			checkURLSchemePolicy();
		}
	}

	@Override
	public void onDataRecieved(HashMap<String,Integer> connectedServers) {
		// Debug dialog result: stores the chosen servers, then starts the same loads as the
		// non-debug path.
		APDebugUtil.setServerProperties(connectedServers);
		proceedPostDebugDialogLogic();
	}

	private void proceedPostDebugDialogLogic() {
		loadIntro();

		if (AppData.isZappPipesEnabled()) {
			loadJSBundle();
		} else {
			// With pipes disabled, the pipes barrier is marked done at once so loadingTasksFinish
			// does not wait for a bundle that is never loaded.
			pipesBundleBarrierFlag.set(true);
		}

		loadPlugins();
		loadLocalization();
	}

    public void onApplicationDataLoadFailed(Exception ex) {
		GeneralExceptionHandler.handleException(this, ex);
	}
    
    boolean animationHasRun = false;
    
    public Uri getSchemeData() {
    	return UrlSchemeUtil.getUrlSchemeData(this.getIntent());
    }

    private void loadIntro() {
		// The READ_PHONE_STATE permission is requested only when the Android ID is not valid.
		// Otherwise the account loads directly.
		if(IsReadPhoneStatePermissionRequired()) {
			PermissionsUtil.requestPermission(
					this,
					new String[] {Manifest.permission.READ_PHONE_STATE},
					DEVICE_ID_PERMISSION_RATIONALE,
					new PhoneStatePermissionListener(this.introLoader));
		} else {
			loadAccount();
		}
    }

	private void loadAccount() {
		this.introLoader.load();
	}

	private void displayOnLaunchHookPlugin() {
		ApplicationLoaderHookUpI hookUpPlugin = PluginManager.getInstance().getHookPlugin();
		if(hookUpPlugin != null) {
			// Closes the preloader gate until the hook plugin calls back, then retries
			// runPreloader.
			hookPluginFinished = false;
			hookUpPlugin.executeOnStartup(this, new HookListener() {
				@Override
				public void onHookFinished() {
					hookPluginFinished = true;
					runPreloader();
				}
			});
		}
	}

	private boolean IsReadPhoneStatePermissionRequired() {
		return !OSUtil.isAndroidIdValid(OSUtil.getAndroidId(this.getApplicationContext()));
    }

	private void loadPlugins() {
		new APPluginsLoader(this.getApplicationContext(), new AsyncTaskListener() {

					@Override
					public void onTaskStart() {
					}

					@Override
					public void handleException(Exception e) {
						// A failed plugin load still completes the barrier, with null keeping the
						// current plugin configuration.
						applyPluginsResult(null);
					}

					@Override
					public void onTaskComplete(Object result) {
						handleResult((String) result);
					}

					public void handleResult(String result) {
						applyPluginsResult(result);
					}

					private void applyPluginsResult(String result){
						if (result != null) {
							PluginManager.getInstance().setRemotePluginConfiguration(result);
						}
						// The hook plugin is started before pluginsBarrierFlag is set.
						// hookPluginFinished is therefore already false when a concurrent
						// runPreloader first sees plugins as done.
						PlayersManager.init(PluginManager.getInstance());
						displayOnLaunchHookPlugin();
						pluginsBarrierFlag.set(true);
						loadingTasksFinish();
					}
				}).doQuery();
	}

	/**
	 * Called whenever a loading task (plugins or intro loading) has finished to check if Activity can continue
	 */
	private void loadingTasksFinish() {
		// Every loader calls this when it completes, so the last of the four to finish triggers
		// performAdditionalLoading.
		if (pluginsBarrierFlag.get() && introLoaded.get() && pipesBundleBarrierFlag.get() && localizationBarrierFlag.get()) {
			performAdditionalLoading();
		}
	}

    private void loadJSBundle() {
		JSManager.getInstance()
				.getJSBundleLoaderObservable()
				.subscribe(bundle -> {
					pipesBundleBarrierFlag.set(true);
					loadingTasksFinish();
				}, error -> onApplicationDataLoadFailed(new Exception(error)));
	}

	private class PhoneStatePermissionListener implements PermissionsUtil.PermissionRequestListener {

		private IntroLoader loader;
		public PhoneStatePermissionListener(IntroLoader introLoader) {
			this.loader = introLoader;
		}

		@Override
		public void onPermissionResponse(Map<String, Boolean> permissionResponse) {
			// Only an explicit TRUE grant loads the account. A denial or a missing entry fails
			// with APDeviceIdException.
			if(Boolean.TRUE.equals(permissionResponse.get(Manifest.permission.READ_PHONE_STATE))) {
				loader.load();
			} else { // permission denied
				onApplicationDataLoadFailed(new APDeviceIdException());
			}
		}
	}

	/**
	 * Lets subclasses re-check the preloader gate after changing state it depends on.
	 */
	protected void checkStatusAndProceed() {
		runPreloader();
	}
}
