/*
 * Maps parsed URL-scheme requests onto app actions: playing a VOD item or an account channel,
 * opening feeds through a class found by reflection, showing web pages, a confirmation dialog and
 * the store front, registering push tags, and broadcasting confetti or question events through the
 * message broker. The methods keep no shared state and do not call one another. The boolean from
 * launchPlayer tells the caller whether a player launch was reached. Where a fragment manager or
 * the segment player is needed, the Context is cast to Activity.
 */
package com.calletro.util.UrlScheme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calletro.activities.OrientedWebView;
import com.calletro.identityservice.push.PushTagRegistrar;
import com.calletro.model.APChannel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.VideoAdsUtil;
import com.calletro.stars.commons.model.APFeedInfo;
import com.calletro.storefront.StoreFrontUtil;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.UrlSchemeUtil.UrlScheme;
import com.calletro.util.UrlSchemeUtil.UrlScheme.ItemType;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.widgets.ConfirmationDialogFragment;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DefaultUrlSchemePolicy implements UrlSchemePolicyI {
	private static final String TAG = DefaultUrlSchemePolicy.class.getSimpleName();

	@Override
	public boolean launchPlayer(Context context,
			UrlScheme scheme, boolean toFinishOnPlayerExit) {
		// VOD items are built from only the scheme's id and external id. Snippet mode plays just
		// the range from startPosition to endPosition, and it needs the context to be an Activity.
		if (ItemType.Vod.equals(scheme.itemType)) {
			try {
				APVodItem apVodItem = new APVodItem(scheme.itemId,
						null, null, scheme.itemExternalID);
				if (scheme.isSnippestMode) {
					VideoAdsUtil.startPlayerSegment((Activity) context,
							apVodItem,
							333,
							scheme.startPosition, scheme.endPosition);
					return true;
				} else {
					// toFinishOnPlayerExit chooses the three-argument launch overload, which
					// passes the extra value 333. Otherwise the plain overload is used.
					if (toFinishOnPlayerExit) {
						VideoAdsUtil.launchPlayerActivity(context, apVodItem, 333);
						return true;
					} else {
						VideoAdsUtil.launchPlayerActivity(context,
								apVodItem);
						return true;
					}
				}
			} catch (Exception e) {
				// Any exception while building or launching falls through to the final return
				// false, so the caller sees the launch as not done.
				e.printStackTrace();
			}
		} else if (ItemType.Channel.equals(scheme.itemType)
				&& AppData.getAPAccount().isChannelValidInAccount(scheme.itemId)) {
			try {
				// Channels are launched only when the current account reports the id as valid.
				// Otherwise this branch is skipped and false is returned.
				APChannel apChannelItem = AppData.getAPAccount().getChannel(scheme.itemId);
				if (toFinishOnPlayerExit) {
					VideoAdsUtil.launchPlayerActivity(context, apChannelItem, 333);
					return true;
				} else {
					VideoAdsUtil.launchPlayerActivity(context,
							apChannelItem);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached for other item types, for channels the account rejects, or after a caught
		// exception.
		return false;
	}

    @Override
    public void launchPrizeCategory(Context context, String urlScheme) {

    }

    @Override
	public void launchFeed(Context context, String feedId, boolean isBackendFeed) {
		try {
			// The feed utility is looked up by name at run time. If the class or method is absent,
			// the Throwable is printed and the call does nothing.
			Class<?> utilPluginClass = Class.forName("com.calletro.feed.util.CombinedFeedUrlSchemeUtil");
			Method launchFeedMethod = utilPluginClass.getMethod("launchFeed", Context.class, String.class, boolean.class);
			launchFeedMethod.invoke(null, context, feedId, isBackendFeed);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void launchFeed(Context context, APFeedInfo info) {
		try {
			Class<?> utilPluginClass = Class.forName("com.calletro.feed.util.CombinedFeedUrlSchemeUtil");
			// Same reflective lookup as above, but it targets the overload that takes an
			// APFeedInfo.
			Method launchFeedMethod = utilPluginClass.getMethod("launchFeed", Context.class, APFeedInfo.class);
			launchFeedMethod.invoke(null, context, info);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

    @Override
    public boolean handleSpecialScheme(Context context, String urlScheme) {
        return false;
    }

    @Override
    public boolean isSpecialUrlScheme(String urlScheme) {
        return false;
    }

	@Override
	public boolean launchCategory(Context context, UrlScheme scheme) {
		return false;
	}

	@Override
	public void registerToPushTag(String tagName, boolean shouldRegister) {
		// The registrar's second argument is the inverse of shouldRegister, so passing false asks
		// it to remove the tag. Success and failure are only logged.
		PushTagRegistrar pushTagRegistrar = new PushTagRegistrar(tagName,
				!shouldRegister, new AsyncTaskListener<Boolean>() {

					@Override
					public void onTaskStart() {

					}

					@Override
					public void onTaskComplete(Boolean result) {
						Log.d("registerToPushTag", "registerToPushTag succeed");
					}

					@Override
					public void handleException(Exception e) {
						Log.d("registerToPushTag", "registerToPushTag failed");

					}
				});

		pushTagRegistrar.start();
	}

	@Override
	public void launchConfetti(Context context, UrlScheme scheme) {
		HashMap<String, String> confettiData = scheme.data;
		// Only an itemId of winner, in any letter case, fires the notification. Other ids are
		// ignored. The Context and the scheme's data map travel together in one message map.
		if("winner".equalsIgnoreCase(scheme.itemId)) {
			HashMap<String,Object> messageData = new HashMap<String,Object>();
		    messageData.put("confettiContext", context);
            messageData.put("confettiData", confettiData);
		    APMessageBroker.getInstance().fireNotificationsByType(536870932,messageData);
		}
	}

    @Override
    public void launchUltimateQuestion(Context context, UrlScheme scheme) {
        // Unlike launchConfetti, this fires for every itemId, sending the context and the scheme
        // data under question-specific keys.
        HashMap<String, String> questionData = scheme.data;
        HashMap<String,Object> messageData = new HashMap<String,Object>();
        messageData.put("questionContext", context);
        messageData.put("questionData", questionData);
        APMessageBroker.getInstance().fireNotificationsByType(536870933,messageData);
    }

	@Override
	public void launchWebViewActivity(Context context, String urlToOpen, boolean openInBrowser, boolean showHeader, String headerName) {
		Log.d(TAG, "urlToOpenInWebActivity");
		// The browser path goes through OSUtil.launchBrowserForResult with 336. Otherwise an
		// in-app web view opens that allows both orientations, with the header shown or hidden as
		// requested.
		if (openInBrowser == true) {
			OSUtil.launchBrowserForResult(context, urlToOpen, 336);
		} else {
			OrientedWebView.launchOrientedWebView(context, urlToOpen, new OrientedWebView.OrientedWebViewOptions(OrientedWebView.Orientation.BOTH, false, -1, showHeader, headerName));
		}
	}

	@Override
	public void launchAlertDialogFragment(Context context, String message,
			String alertConfirmationDate) {
		ConfirmationDialogFragment mDialogFragment = new ConfirmationDialogFragment();

    	//send message and confirmation to dialog fragment
		Bundle dialogMessageArgs = new Bundle();
		dialogMessageArgs.putString("dialog_message_key", message);
		dialogMessageArgs.putString("dialog_confirmation_key", alertConfirmationDate);
		mDialogFragment.setArguments(dialogMessageArgs);
		
		try {
			// A non-Activity context makes the cast throw. The stack trace is printed and no
			// dialog appears.
			mDialogFragment.show(((Activity) context).getFragmentManager(), "confirmation_dialog");
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void launchStoreFrontActivity(Context context) {
		Log.d(TAG, "launchStoreFrontActivity");
		StoreFrontUtil.openStoreFrontForSubscription(context);
	}
}
