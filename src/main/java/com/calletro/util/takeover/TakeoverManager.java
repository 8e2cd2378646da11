/*
 * Coordinates takeover events and the hidden WebView "listeners" that receive them, using static
 * state shared by every caller. launchTakeoverListener attaches a zero-sized, non-touchable
 * WebView to the window, gives it a JavaScript interface and loads a URL. handleTakeoverEvent
 * either launches TakeoverEventActivity or SyncButtonActivity, or parks the event until
 * setIsSyncButtonActive(true) replays it. Sync-button launches may first load a background image
 * and then a spinner image through a chain of ImageLoader callbacks, and the activity is started
 * at the end of that chain. updateBlockedTimeline sets a substring filter that rejects events
 * whose link URL contains it.
 */
package com.calletro.util.takeover;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calletro.activities.OrientedWebView;
import com.calletro.activities.SyncButtonActivity;
import com.calletro.activities.TakeoverEventActivity;
import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageLoader;
import com.calletro.model.APLink;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.javascript.JSInterface;
import com.calletro.util.javascript.JavaScriptChromeClient;
import com.calletro.util.takeover.json.APSyncButton;
import com.calletro.util.takeover.json.TakeoverEvent;

import java.util.ArrayList;
import java.util.Date;

public class TakeoverManager {

	public static final String EVENT_JSON_KEY = "eventJson";
	private static final String TAG = "TakeoverManager";
    /**
     * Records URLs that already have a listener, so the same URL is not loaded twice until clear()
     * replaces the list.
     */
    private static ArrayList<String> listenersUrlList = new ArrayList<String>();
    /**
     * Holds only the latest event received while the sync button was inactive; a newer one
     * overwrites it.
     */
    private static TakeoverEvent delayedEvent = null;
    private static String blockedTimelineID = null;
	public static WebView takeOverListener = null;
	/**
	 * Listeners replaced by a newer takeOverListener are kept here so removeTakeOverListener can
	 * still remove and destroy them.
	 */
	private static ArrayList<WebView> previousListeners = new ArrayList<WebView>();
	Handler handler;

	public static void launchTakeoverListener(Context context, String url) {
		// Runs only for an Activity context and a non-empty URL that has no listener yet.
		// Otherwise the call does nothing.
		if (context instanceof Activity
				&& !StringUtil.isEmpty(url)
				&& !listenersUrlList.contains(url)) {


			if (takeOverListener != null) {
				previousListeners.add(takeOverListener);
			}
			takeOverListener = new WebView(context);
			JSInterface jsInterface = JSInterface.getInstance(context, takeOverListener, null);
			takeOverListener.addJavascriptInterface(jsInterface, "ClientInterface");
			takeOverListener.setWebChromeClient(new JavaScriptChromeClient(context));
			// Zero width and height, together with the not-focusable and not-touchable flags, keep
			// the page running without showing it or taking input.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					0, 0, WindowManager.LayoutParams.TYPE_BASE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT
			);
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			try {
				windowManager.addView(takeOverListener, params);
				takeOverListener.getSettings().setJavaScriptEnabled(true);
				takeOverListener.getSettings().setPluginState(WebSettings.PluginState.ON);
				takeOverListener.loadUrl(url);
				// The URL is recorded only after addView and loadUrl succeed. After a failure the
				// same URL can be tried again, but the new WebView remains takeOverListener.
				listenersUrlList.add(url);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	public static void handleTakeoverEvent(final Activity activity, final TakeoverEvent event) {
		// An event that arrives while another takeover is being processed is dropped, not queued.
		if (AppData.isTakeovereventInProcess()) {
            return;
		}

        if (AppData.isSyncButtonActive()) {
			final APSyncButton button = event.getSyncButton();
			// Events that fail the video check or isEventValid are discarded, unlike those that
			// arrive while the sync button is inactive.
			if (event.isInterruptVideo() || !AppData.isPlayerRunning()) {
                if (isEventValid(event)) {
                    if (null == button) {
                        final APLink link = event.getLink();
                        try {
                            TakeoverEventActivity.launchTakeover(activity, link.getUrl(), link.getOrientation(), link.getName());
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        // When both image URLs are empty, the activity starts without loading
                        // anything. Otherwise only the large image is fetched.
                        if (StringUtil.isEmpty(button.getLargeBackgroundImage())
                                && StringUtil.isEmpty(button.getSmallBackgroundImage())) {
                            SyncButtonActivity.launchSyncButtonActivity(activity, event, getEventOrientation(event));
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int tipRadius = activity.getResources().getDimensionPixelSize(OSUtil
                                            .getDimenResourceIdentifier("sync_btn_tip_radius"));
                                    int imageHeight = activity.getResources().getDimensionPixelSize(OSUtil
                                            .getDimenResourceIdentifier("sync_btn_img_height"));
                                    // The fetched image is scaled to tipRadius by imageHeight
                                    // pixels. SyncButtonImageListener then carries on to the
                                    // spinner image and the launch.
                                    new ImageLoader(new SyncButtonImageListener(activity, event),
                                            new ImageLoader.ImageHolder[]{new ImageLoader.ImageHolder(button.getLargeBackgroundImage())})
                                            .loadScaledImages(tipRadius, imageHeight);
                                }
                            });
                        }
                    }
                }
            }
        } else {
            delayedEvent = event;
        }
    }

	private static int getEventOrientation(TakeoverEvent event) {
		// Defaults to the current configuration orientation. With a link present, LANDSCAPE maps
		// to 0, PORTRAIT to 1 and any other value to 2.
		int orientation = CustomApplication.getAppContext().getResources().getConfiguration().orientation;
		if (event.getLink() != null) {
            OrientedWebView.Orientation eventOrientation = event.getLink().getOrientation();
            orientation = OrientedWebView.Orientation.LANDSCAPE == eventOrientation ? 0
                    : OrientedWebView.Orientation.PORTRAIT == eventOrientation ? 1
                    : 2;
        }

		return orientation;
	}

	public static void clear() {
		// A new list is assigned rather than cleared. takeOverListener is only dropped here, not
		// destroyed, and previousListeners is left untouched.
		listenersUrlList = new ArrayList<String>();
		takeOverListener = null;
        delayedEvent = null;
        blockedTimelineID = null;
    }

	public static void removeTakeOverListener(Context context) {
		// A Throwable at any step silently ends the rest, including the loop over previous
		// listeners and the clearing of that list.
		try {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (takeOverListener != null) {
				destroyListener(windowManager, takeOverListener);
                clear();
			}
			for (WebView listener : previousListeners) {
				destroyListener(windowManager, listener);
			}
			previousListeners.clear();
		} catch (Throwable t) {
			// Do nothing
		}
	}

	private static void destroyListener(WindowManager windowManager, WebView listener) {
		// The page is blanked before the view is removed. Destroy still runs even if removing the
		// view fails.
		listener.loadUrl("about:blank");
		try {
			windowManager.removeViewImmediate(listener);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		listener.destroy();
	}

	/**
	 * First stage of the image chain. On success it stores the background image and fetches the
	 * spinner. On failure it starts the activity straight away, so each chain ends in exactly one
	 * launch.
	 */
	private static class SyncButtonImageListener implements ImageLoader.APImageListener {
		Context context;
		TakeoverEvent event;
		
		public SyncButtonImageListener (Context context, TakeoverEvent event) {
			this.context = context;
			this.event = event;
		}
		
		@Override
		public void onTaskStart() {
		}

		@Override
		public void onRequestSent(ImageLoader.ImageHolder imageHolder) {
		}

		@Override
		public void onTaskComplete(ImageLoader.ImageHolder[] result) {
			handleButtonImages(result);
		}
		
		@Override
		public void handleException(Exception e) {
			SyncButtonActivity.launchSyncButtonActivity(context, event, getEventOrientation(event));
		}
		
		public void handleButtonImages(ImageLoader.ImageHolder[] images) {
			// The array holds the single ImageHolder passed in handleTakeoverEvent, so index 0 is
			// the large background image.
			Drawable buttonImage = images[0].getDrawable();
			SyncButtonActivity.setSyncButtonImage(buttonImage);
			int spinnerSize = context.getResources().getDimensionPixelSize(OSUtil
					.getDimenResourceIdentifier("sync_btn_spinner_radius"));
			
			ImageLoader imageLoader = new ImageLoader(new ImageLoader.ImageHolder(event.getSyncButton().getSyncButtonImage()),
					new ImageLoader.APImageListener() {

						@Override
						public void onTaskStart() {
						}

						@Override
						public void onRequestSent(ImageLoader.ImageHolder image) {
						}

						@Override
						public void onTaskComplete(ImageLoader.ImageHolder[] result) {
							handleSpinnerImages(result);
						}
						
						public void handleSpinnerImages(ImageLoader.ImageHolder[] spinnerImages) {
							Drawable spinnerImage = spinnerImages[0].getDrawable();
							SyncButtonActivity.setSyncButtonSpinner(spinnerImage);
							SyncButtonActivity.launchSyncButtonActivity(context, event, getEventOrientation(event));
						}

						@Override
						public void handleException(Exception e) {
							SyncButtonActivity.launchSyncButtonActivity(context, event, getEventOrientation(event));
						}
					});
			
			// The spinner is scaled to a square of spinnerSize by spinnerSize. Either callback
			// then starts the activity, with or without a spinner image.
			imageLoader.loadScaledImages(spinnerSize, spinnerSize);
		}
		
	}

    public static void setIsSyncButtonActive(boolean isSyncButtonActive) {
        AppData.setIsSyncButtonActive(isSyncButtonActive);
        // Only turning the flag on replays a parked event.
        if (isSyncButtonActive) {
            updateEventQueueIfNeeded();
        }
    }

    private static void updateEventQueueIfNeeded() {
        if (delayedEvent != null) {
            // The cast holds only because launchTakeoverListener accepts Activity contexts alone,
            // and it needs a listener to exist.
            handleTakeoverEvent((Activity) takeOverListener.getContext(), delayedEvent);
        }

        // Because the sync button is active at this point, handleTakeoverEvent does not park the
        // event again, so clearing it here discards the replayed event.
        delayedEvent = null;
    }

    private static boolean isEventValid(TakeoverEvent event) {
        // A null start time counts as already started. A start one hour in the future makes the
        // event invalid.
        boolean isEventValid = (event.getStartsAt() == null || event.getStartsAt().before(new Date()))
                && !isBlockedByFeedTimeline(event);

        Log.w(TAG, "Takeover event is valid = " + isEventValid);
        return isEventValid;
    }

    private static boolean isBlockedByFeedTimeline(TakeoverEvent event) {
        boolean isBlocked = false;
        APLink link = event.getLink();
        if (!StringUtil.isEmpty(blockedTimelineID) && link != null && !StringUtil.isEmpty(link.getUrl())) {
            // This is a substring test, not an ID match. With blockedTimelineID "42", a link URL
            // ending in "feed/1423" is blocked.
            isBlocked = link.getUrl().contains(blockedTimelineID);
        }

        return isBlocked;
    }

    public static void updateBlockedTimeline(String timelineID) {
        blockedTimelineID = timelineID;
    }

    public static void removeBlockedTimeline() {
        blockedTimelineID = null;
    }

}
