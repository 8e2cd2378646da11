/*
 * Shared push helpers: preference flags for server registration and user consent, enqueueing
 * APGCMIntentService, building and delaying notifications, and copying analytics fields into
 * intents. updateAnalyticsParams or setAnalyticsParams write the analytics fields as intent extras
 * under the TYPE, PROVIDER and related keys. sendNotificationAnalyticsParams later reads the same
 * keys back from the tapped notification's intent and logs them. createNotification picks either a
 * standard builder notification or a RemoteViews layout, according to the
 * displayCustomNotification property. NotificationIntentService cancels a posted notification when
 * it receives the dismiss or snooze action.
 */
package com.calletro.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.util.AppData;
import com.calletro.util.NotificationUtils;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TreeMap;

public class PushUtilCommon {

	private static final String TAG = PushUtil.class.getSimpleName();
	
	private static final String ACTION_NOTIFICATION_ACTION_DISMISS = "notification_action_dismiss";
	private static final String ACTION_NOTIFICATION_ACTION_SNOOZE 	= "notification_action_snooze";
	private static final String EXTRA_NOTIFICATION_ID = "notification_id";
	
	public final static String EXTRA_NOTIFICATION_IMG_URL_KEY = "event_source_image_url";

	/**
	 * Set by NotificationIntentService to System.currentTimeMillis() when a snooze is handled; it
	 * stays 0 until the first snooze. SNOOZE_DELAY_TIME is 5*60*1000 = 300000 ms.
	 */
	private static long snooze_delay_start_time = 0;
	private static final int 	SNOOZE_DELAY_TIME = 5*60*1000; // 5 minute

	public static final String REGISTERED_TO_PUSH_SERVER = "registered_to_push_server";

	/**
	 * These are the action strings that APGCMIntentService compares against, and they also serve
	 * as RegistrationTask's action.
	 */
	public static final String REGISTER = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String UNREGISTER = "com.google.android.c2dm.intent.UNREGISTRATION";
	
	public enum eGooglePlayStatus {
		valid, invalid, disabled, missing, outOfDate, otherError 
	}

	
	/**
	 * setRegisterOnServer only ever writes true. isRegisterOnServer reads false until then, and
	 * DefaultPushEventsHandler uses that to decide whether to post the token.
	 */
	public static void setRegisterOnServer() {
		PreferenceUtil.getInstance().setBooleanPref(REGISTERED_TO_PUSH_SERVER, true);
	}

	public static boolean isRegisterOnServer() {
		return PreferenceUtil.getInstance().getBooleanPref(REGISTERED_TO_PUSH_SERVER, false);
	}
	
	/**
	 * Returns the stored choice, or isDefaultAllowed when the user has never chosen.
	 */
	public static boolean isUserAllowedPush(boolean isDefaultAllowed) {
		return PreferenceUtil.getInstance().getBooleanPref("userAllowedPush", isDefaultAllowed);
	}

	public static void setUserAllowedPush(boolean isAllowed) {
		PreferenceUtil.getInstance().setBooleanPref("userAllowedPush", isAllowed);
	}


	/**
	 * messageId is stored twice, under "messageId" and under NOTIFICATION_ID, and TYPE is always
	 * GENERAL_PUSH_TYPE. Values are stored as given, unlike setAnalyticsParams, which turns empty
	 * ones into "N/A".
	 */
	public static void updateAnalyticsParams(Intent intent, String messageId, boolean hasMessage, Bundle extras, 
			String providerStr, String urlSchemeStr, String tickerText, String headerText) {
		
		intent.putExtra("messageId", messageId);
		intent.putExtra("hasMessage", hasMessage);
		intent.putExtra("extraFields", extras);

		intent.putExtra(NOTIFICATION_ID, messageId);
		intent.putExtra(PROVIDER, providerStr);
		intent.putExtra(URL_SCHEME, urlSchemeStr);
		intent.putExtra(TICKER_TEXT, tickerText);
		intent.putExtra(HEADER_TEXT, headerText);
		intent.putExtra(TYPE, GENERAL_PUSH_TYPE);
	}





	
	/**
	 * A result of 0 is treated as "not found", so ic_launcher is tried next; if neither drawable
	 * exists, 0 is returned.
	 */
	public static int getNotificationIcon() {
		int resId = OSUtil.getDrawableResourceIdentifier("notification_icon");
		if (resId == 0) {
			resId = OSUtil.getDrawableResourceIdentifier("ic_launcher");
		}
		return resId;
	}

    public static void sheduleNotification(final Context context, final int inNotificationId, final Notification inNotification, final long delay, final Intent intent) {



        // The Runnable is posted to the main looper, so notify runs on the main thread after delay
        // milliseconds. The pending post lives only in memory.
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                nm.notify(inNotificationId, inNotification);

            }
        }, delay);

    }

	private static final int JOB_ID = 1001;

	/**
	 * Every call passes the same JOB_ID, 1001, and JobIntentService expects one consistent job id
	 * per service class.
	 */
	public static void launchGCMIntentService(Context context, String action) {
		Intent intent = new Intent(context, APGCMIntentService.class);
		intent.setAction(action);
		APGCMIntentService.enqueueWork(context, APGCMIntentService.class, JOB_ID, intent);
	}
	
	
	public static Notification createNotification(Context context,	String msgText, String msgArguments,
			String tickerText, String notificationImg, int notificationId, int notificationIcon, PendingIntent mainActivityPendingIntent)
	{
		Notification notification;
		
		// A true displayCustomNotification property selects the RemoteViews layout; otherwise a
		// standard title, text and big-text notification is built.
		if (AppData.getBooleanProperty("displayCustomNotification")) {
			notification = createCustomNotification(
					context,	msgText, msgArguments,
					tickerText, notificationImg, notificationId, notificationIcon, mainActivityPendingIntent);
			
		}
		else{
			
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, new NotificationUtils(context).getDefaultChannelId())
                    .setSmallIcon(notificationIcon)
                    .setColor(OSUtil.getColorResourceIdentifier("notification_icon_background"))
                    .setTicker(tickerText)
                    .setContentTitle(msgText)
                    .setContentText(msgArguments)
			.setWhen(System.currentTimeMillis())
			.setContentIntent(mainActivityPendingIntent)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(msgArguments)); // Set contents to be displayed when the user scrolls down the list of notification items in the notification drawer.

			// On Lollipop and later the color is set again from the resolved color resource, which
			// replaces the value given to setColor above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				notificationBuilder.setColor(context.getResources().getColor(OSUtil.getColorResourceIdentifier("notification_icon_background")));
			}

            notification = notificationBuilder.build();
		}

		return notification;
	}
	
	public static Notification createCustomNotification(final Context context,	final String msgText, final String msgArguments,
			String tickerText, final String notificationImg, final int notificationId, final int notificationIcon, PendingIntent mainActivityPendingIntent)
	{

		// Both views come from the same helper and differ only in layout name: one for the
		// collapsed notification, one for the expanded one.
		RemoteViews contentView = getNotificationSmallView(context, msgText, msgArguments, notificationIcon, "custom_notification_layout");
		final RemoteViews contentBigView = getNotificationSmallView(context, msgText, msgArguments, notificationIcon, "big_custom_notification_layout");
		
		
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, new NotificationUtils(context).getDefaultChannelId())
				.setSmallIcon(notificationIcon)
				.setAutoCancel(true)
				.setContentIntent(mainActivityPendingIntent)
				.setContent(contentView);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setColor(context.getResources().getColor(OSUtil.getColorResourceIdentifier("notification_icon_background")));
		}
		

		final Notification notification  = notificationBuilder.build();
		// The expanded view is assigned on the built Notification, after build(), not through the
		// builder.
		notification.bigContentView = contentBigView;		

		// The image is loaded only when a URL is given. Its view is made visible in both layouts
		// first, and Picasso then updates the notification posted under notificationId when each
		// load finishes.
		if (!StringUtil.isEmpty(notificationImg)) {
			contentView.setViewVisibility(OSUtil.getResourceId("custom_notification_image"), View.VISIBLE);
			
			contentBigView.setViewVisibility(OSUtil.getResourceId("custom_notification_image"), View.VISIBLE);
			
			Runnable r = () -> {
				Picasso.get()
						.load(notificationImg)
						.into(contentView, OSUtil.getResourceId("custom_notification_image"), notificationId, notification);

				Picasso.get()
						.load(notificationImg)
						.into(contentBigView, OSUtil.getResourceId("custom_notification_image"), notificationId, notification);
			};
				
			// The Picasso calls run on the main thread through this post. The notification
			// returned below carries no image until those loads complete.
			new Handler(context.getMainLooper()).post(r);
				
			
		}

		return notification;
	}


	
	private static RemoteViews getNotificationSmallView(final Context context, final String msgText, final String msgArguments,
			int notificationIcon, final String layoutName) {
		// Views are looked up by resource name at runtime, so each layout needs views named
		// custom_notification_app_icon, _title, _description and _time; the custom layouts also
		// need custom_notification_image for the image path. The time text uses the hourDateFormat
		// string resource and the application locale.
		final RemoteViews contentView = new RemoteViews(OSUtil.getPackageName(), OSUtil.getLayoutResourceIdentifier(layoutName));
		
		contentView.setImageViewResource(OSUtil.getResourceId("custom_notification_app_icon"), notificationIcon);
		contentView.setTextViewText(OSUtil.getResourceId("custom_notification_title"), msgText);
		contentView.setTextViewText(OSUtil.getResourceId("custom_notification_description"), msgArguments);
		contentView.setTextViewText(OSUtil.getResourceId("custom_notification_time"), 
				new SimpleDateFormat(context.getResources().getString(OSUtil.getStringResourceIdentifier("hourDateFormat")), CustomApplication.getApplicationLocale()).format(System.currentTimeMillis()));
		return contentView;
	}


	/********************************************************************************************************************************************
	 * Analytics 
	 ********************************************************************************************************************************************/
	
	public static final String GENERAL_PUSH_TYPE = "General Push";

    public static final String PROVIDER = "Provider";
    public static final String REMINDER_TYPE = "Reminder";
    public static final String CALLETRO_PROVIDE = "Calletro";

    public static final String TYPE = "Type";
    public static final String HEADER_TEXT = "Header Text";
    public static final String TICKER_TEXT = "Ticker Text";
    public static final String URL_SCHEME = "URL Scheme";
    public static final String MESSAGE_STARS_URL = "Message Stars URL";
    public static final String NOTIFICATION_ID = "Notification ID";


    public static void setAnalyticsParams(Intent intent, String type, String provider, CharSequence tickerText,
			CharSequence headerText, String urlScheme, String messageStarsUrl, String notificationId) {
		
		// Null CharSequences stay null; getValue then turns them, like empty strings, into "N/A".
		String tickerTextStr = null, headerTextStr = null;
		
		if (tickerText != null) {
			tickerTextStr = tickerText.toString();
		}

		if (headerText != null) {
			headerTextStr = headerText.toString();
		}

		intent.putExtra(TYPE, getValue(type));
		intent.putExtra(PROVIDER, getValue(provider));
		intent.putExtra(TICKER_TEXT, getValue(tickerTextStr));
		intent.putExtra(HEADER_TEXT, getValue(headerTextStr));
		intent.putExtra(URL_SCHEME, getValue(urlScheme));
		intent.putExtra(MESSAGE_STARS_URL, getValue(messageStarsUrl));
		intent.putExtra(NOTIFICATION_ID, getValue(notificationId));
		
	}
	
	public static void sendNotificationAnalyticsParams(Intent intent) {
        // Only intents that carry a PROVIDER extra are logged. setAnalyticsParams always writes
        // PROVIDER, as "N/A" at least, so any intent it prepared qualifies. MESSAGE_STARS_URL is
        // not copied into the logged map.
        if (intent != null && intent.getStringExtra(PROVIDER)!=null) {
            Map<String, String> extraFields = new TreeMap<String, String>();

            extraFields.put(TYPE, 			getExtraValue(intent, TYPE));
            extraFields.put(PROVIDER, 		getExtraValue(intent, PROVIDER));
            extraFields.put(TICKER_TEXT, 	getExtraValue(intent, TICKER_TEXT));
            extraFields.put(HEADER_TEXT, 	getExtraValue(intent, HEADER_TEXT));
            extraFields.put(URL_SCHEME, 	getExtraValue(intent, URL_SCHEME));
            extraFields.put(NOTIFICATION_ID, 	getExtraValue(intent, NOTIFICATION_ID));

            AnalyticsAgentUtil.logEvent("Tap Notification", extraFields);
        }
	}
	
	
	private static String getExtraValue(Intent intent, String key) {
		// getExtras() is not null here, because the caller has already found PROVIDER among the
		// extras.
		String value = intent.getExtras().getString(key);
		return StringUtil.isEmpty(value) ? "N/A" : value;
	}
	
	private static String getValue(String value) {
		return StringUtil.isEmpty(value) ? "N/A" : value;
	}

    public static void registerOnServer() {
    }

    public static class NotificationIntentService extends Service {

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
 
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			String action = intent.getAction();

			if (action.equals(ACTION_NOTIFICATION_ACTION_DISMISS)) {
				nm.cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
			} else if (action.equals(ACTION_NOTIFICATION_ACTION_SNOOZE)) {
				nm.cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
				// Snooze cancels the notification just as dismiss does, and also records the
				// snooze time. A missing id extra defaults to 0.
				snooze_delay_start_time = System.currentTimeMillis(); // Mark the snooze time
			}

			// stopSelf(startId) stops the service only if startId belongs to the most recent start
			// request.
			stopSelf(startId);
			return super.onStartCommand(intent,flags,startId);
			
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

}

	
}
