/*
 * Toggles per-program reminders and turns fired reminders into status bar notifications. A program
 * is an ImageLoader.ImageHolder whose image id serves as the reminder id and whose string
 * extensions carry start time, channel, show and live flags. createReminderForProgram and
 * removeReminderForProgram hand that id to AlarmManagerUtil and then show a custom toast.
 * getReminderButtonClickListener wires those calls to a button, refreshes its drawable from
 * getReminderStateImage and logs an analytics event. createNewNotification takes an intent
 * carrying the program as JSON, picks where a tap should lead, clears the stored reminder and
 * posts the notification.
 */
package com.calletro.genericapp.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.genericapp.activities.ShowComponentActivity;
import com.calletro.genericapp.contstants.GenericAppConstants;
import com.calletro.genericapp.interfaces.OnReminderSetListener;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AlarmManagerUtil;
import com.calletro.util.DateUtil;
import com.calletro.util.NotificationUtils;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.CustomTextView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProgramReminderUtil {

    /**
     * Schedules the reminder under the holder's image id at the program start, passing the whole
     * holder serialized as JSON along with it. The start time is read from the 'cell program
     * start' extension and becomes -1 when it cannot be parsed.
     */
    public static void createReminderForProgram(Context context, ImageLoader.ImageHolder programImageHolder) {
        String notificationID = programImageHolder.getImageId();
        String dateString = programImageHolder.getExtension("cell program start");

        long programDateTime = getProgramTimeAsLong(dateString);

        AlarmManagerUtil.addProgramToReminder(context, notificationID, SerializationUtils.toJson(programImageHolder), programDateTime);

        showReminderToast(context, true);
    }

    /**
     * Cancels any reminder stored under the holder's image id; the 'off' toast is shown either
     * way.
     */
    public static void removeReminderForProgram(Context context, ImageLoader.ImageHolder programImageHolder) {
        String notificationID = programImageHolder.getImageId();

        AlarmManagerUtil.removeIfExistsInReminder(context, notificationID);

        showReminderToast(context, false);
    }

    /**
     * Reads the state through the application context, so callers need no context of their own.
     */
    public static boolean isReminderSetForProgram(ImageLoader.ImageHolder programImageHolder) {
        String notificationID = programImageHolder.getImageId();
        return AlarmManagerUtil.isAlarmSet(CustomApplication.getAppContext(), notificationID);
    }

    /**
     * Picks the on/off icon and the localized text key from the flag and shows them in a short,
     * vertically centred toast with a custom layout. The context must be an Activity, because it
     * is cast to find the root view used as the inflation parent.
     */
    public static void showReminderToast(Context context, boolean isReminderAdded) {
        String resId = isReminderAdded ? "program_reminder_on" : "program_reminder_off";
        String text = isReminderAdded ? "program_reminder_added" : "program_reminder_removed";

        LayoutInflater inflater = OSUtil.getLayoutInflater(context);

        View layout = inflater.inflate(OSUtil.getLayoutResourceIdentifier("program_reminder_toast_layout"),
                (ViewGroup) (((Activity) context).findViewById(OSUtil.getResourceId("program_reminder_toast_root"))));

        ImageView image = (ImageView) layout.findViewById(OSUtil.getResourceId("program_reminder_toast_image"));
        Drawable reminderImage = context.getResources().getDrawable(OSUtil.getDrawableResourceIdentifier(resId));
        image.setImageDrawable(reminderImage);

        CustomTextView title = (CustomTextView) layout.findViewById(OSUtil.getResourceId("program_reminder_toast_title"));
        title.setTextFromKey(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Builds a listener that flips the program's reminder on each click. When isCellClick is true
     * the clicked view is the whole cell and the reminder icon is looked up inside it; otherwise
     * the clicked view is the icon itself.
     */
    public static View.OnClickListener getReminderButtonClickListener(Context context, final ImageLoader.ImageHolder programImageHolder,
                                                                      final OnReminderSetListener onReminderSetListener, final boolean isCellClick,
                                                                      final GenericAppConstants.ReminderScreenType screenType){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> extensions = new HashMap<>();
                // The optional listener is told the new state (false when turning off) before the
                // reminder itself changes.
                if(ProgramReminderUtil.isReminderSetForProgram(programImageHolder)) {
                    if(onReminderSetListener!=null){
                        onReminderSetListener.onClicked(false);
                    }

                    ProgramReminderUtil.removeReminderForProgram(context,programImageHolder);
                    extensions.put("New State","OFF");
                }
                else {
                    if(onReminderSetListener!=null){
                        onReminderSetListener.onClicked(true);
                    }

                    ProgramReminderUtil.createReminderForProgram(context,programImageHolder);
                    extensions.put("New State","ON");
                }

                ImageView imageView = null;
                if(isCellClick){
                    imageView = (ImageView)v.findViewById(OSUtil.getResourceId("program_item_play_button"));
                }
                else {
                    imageView = (ImageView)v;
                }

                // Must run after the create or remove above, because getReminderStateImage
                // re-reads the stored state and so picks the drawable for the new one.
                imageView.setImageDrawable(ProgramReminderUtil.getReminderStateImage(programImageHolder, screenType));

                String channelId = programImageHolder.getExtension("cell program channel id");
                extensions.put("Program Name", programImageHolder.getTitle());
                extensions.put("Channel Name", AdaptersUtil.getChannelName(channelId));
                // A missing or empty show name is logged as 'N/A', so the key is always present in
                // the event.
                if(StringUtil.isEmpty(programImageHolder.getExtension("cell show name"))){
                    extensions.put("Show Name", "N/A");
                }
                else {
                    extensions.put("Show Name", programImageHolder.getExtension("cell show name"));
                }
                extensions.put("Trigger",screenType.toString());
                AnalyticsAgentUtil.logEvent("Program: Personal Reminder Turned On/Off", extensions);
            }
        };
    }

    /**
     * Chooses the set or not-set selector for the screen type; for example, an EPG screen with a
     * reminder set gets epg_reminder_set_button_selector. For any screen type outside these three
     * cases the result stays null.
     */
    public static Drawable getReminderStateImage(ImageLoader.ImageHolder mImageHolder, GenericAppConstants.ReminderScreenType screenType) {
        Drawable reminderStateImage = null;
        boolean isReminderSet = ProgramReminderUtil.isReminderSetForProgram(mImageHolder);
        switch(screenType) {
            case DEFAULT:
                reminderStateImage = isReminderSet ?
                        CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("program_reminder_set_button_selector")) :
                        CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("program_reminder_not_set_button_selector"));
                break;

            case EPG:
                reminderStateImage = isReminderSet ?
                        CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("epg_reminder_set_button_selector")) :
                        CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("epg_reminder_not_set_button_selector"));
                break;

            case LIVE_DRAWER:
                reminderStateImage = isReminderSet ?
                        CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("live_drawer_reminder_set_button_selector")) :
                        CustomApplication.getAppContext().getResources().getDrawable(OSUtil.getDrawableResourceIdentifier("live_drawer_reminder_not_set_button_selector"));
                break;
        }

        return reminderStateImage;
    }

    /**
     * Method will create and push a
     * notification to the device's status bar
     *
     * @param context
     * @param intent  - The intent carrying the program JSON
     */
    public static void createNewNotification(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle bundle = intent.getExtras();
        // Rebuilds the program holder from the JSON extra; its image id serves as the preference
        // key, the reminder id and the notification id.
        String json = (String) bundle.get("alarmManegerProgramJson");
        ImageLoader.ImageHolder imageHolder = SerializationUtils.fromJson(json, ImageLoader.ImageHolder.class);

        String id = imageHolder.getImageId(); //notification Id
        String title = imageHolder.getTitle();

        PreferenceUtil.getInstance().removePref(id);

        Intent notificationIntent = new Intent();

        String showId = imageHolder.getExtension("cell show id");
        String showName = imageHolder.getExtension("cell show name");
        String channelId = imageHolder.getExtension("cell program channel id");
        // Falls back to the 'program_item_channel_id' extension when the cell channel id is empty.
        if (StringUtil.isEmpty(channelId))
            channelId = imageHolder.getExtension("program_item_channel_id");
        String live = imageHolder.getExtension("cell program is set as live");
        String play = imageHolder.getExtension("program_is_live");

        // Either flag counts. Boolean.parseBoolean is true only for 'true' in any letter case, so
        // a null extension or a value such as 'yes' counts as false.
        boolean isPlay = (Boolean.parseBoolean(live) || Boolean.parseBoolean(play));

        // Tap targets are tried in priority order. A live program opens a play deep link for its
        // channel, so channel 42 gives <scheme>://play?channelid=42. Otherwise a program with both
        // a show id and a show name opens its show screen. Otherwise the tap opens the app's
        // launch intent.
        if (isPlay) {
            String scheme = context.getString(OSUtil.getStringResourceIdentifier("scheme_url_prefix"));
            Uri uri = Uri.parse(scheme + "://play?channelid=" + channelId);

            Log.i("AlarmManagerUtil", "createNewNotification: add scheme to data, URI =  " + uri.toString());
            notificationIntent.setData(uri);
        } else if (!StringUtil.isEmpty(showId) && !StringUtil.isEmpty(showName)) {
            notificationIntent = ShowComponentActivity.createShowActivityIntent(context, showName, showId, null, null);
        } else {
            notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent gets
        // this intent's extras instead of a new one being made.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String notificationTitle = StringUtil.getTextFromKey("epg_reminder_dialog_title_text");
        String notificationContent = StringUtil.getTextFromKey("epg_reminder_dialog_content_text");

        // The body is the program title, one space, then the localized content text.
        String contentText = title + " " + notificationContent;

        //use the custom notification icon if defined, otherwise the launcher icon
        int iconId = OSUtil.getDrawableResourceIdentifier(
                OSUtil.getDrawableResourceIdentifier("notification_icon") == 0 ? "ic_launcher" : "notification_icon");

        Uri alertSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationUtils notificationUtils = new NotificationUtils(context);
        String notificationChannelId = notificationUtils.getDefaultChannelId();
        Notification notification = new NotificationCompat.Builder(context,notificationChannelId)
                .setSmallIcon(iconId)
                .setAutoCancel(true)
                .setSound(alertSound)
                .setContentTitle(notificationTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setColor(context.getResources().getColor(OSUtil.getColorResourceIdentifier("notification_icon_background")))
                .build();

        // NotificationManager needs an int id, so the string id is converted. The stored reminder
        // for this id is removed before posting, since it has now fired.
        int notificationId = AlarmManagerUtil.convertIdToInteger(id);
        AlarmManagerUtil.removeIfExistsInReminder(context, id);
        notificationManager.notify(notificationId, notification);

        Log.i("NotificationManager", "Created new notification notificationID: " + id + ", contentText: " + contentText);

    }

    /**
     * Parses a server-format date to epoch milliseconds. Any exception, including one from a null
     * Date, yields -1.
     */
    private static long getProgramTimeAsLong(String dateString){
        long dateInLong = -1;
        try {
            Date programDate = DateUtil.parseServerDate(dateString);
            dateInLong = programDate.getTime();
        } catch (Exception e) {
        }

        return dateInLong;
    }
}
