package com.calletro.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calletro.app.APProperties;
import com.calletro.genericapp.utils.ProgramReminderUtil;

/**
 * Program reminders: an alarm per program id, with the program JSON kept in the preferences under
 * that id while the reminder is set.
 */
public class AlarmManagerUtil {

    public static void addProgramToReminder(Context context, String id, String programJson, long timeMillis) {
        PreferenceUtil.getInstance().setStringPref(id, programJson);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent(context, id, programJson));
    }

    public static void removeIfExistsInReminder(Context context, String id) {
        if (isAlarmSet(context, id)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent(context, id, null));
            PreferenceUtil.getInstance().removePref(id);
        }
    }

    public static boolean isAlarmSet(Context context, String id) {
        return PreferenceUtil.getInstance().getStringPref(id, null) != null;
    }

    /**
     * A numeric id as it is, any other id as its hash code.
     */
    public static int convertIdToInteger(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return id.hashCode();
        }
    }

    private static PendingIntent pendingIntent(Context context, String id, String programJson) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra(APProperties.ALARM_MANGER_PROGRAM_JSON, programJson);
        return PendingIntent.getBroadcast(context, convertIdToInteger(id), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Target of the reminder alarms: posts the program's notification.
     */
    public static class ReminderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ProgramReminderUtil.createNewNotification(context, intent);
        }
    }
}
