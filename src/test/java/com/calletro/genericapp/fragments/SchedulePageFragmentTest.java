/*
 * Tests the schedule page of one channel and day. openDay builds a SchedulePageFragment for
 * channel 51 and a fixed date in UTC, hosts it, and waits until its list adapter holds programs
 * from the test server. One test checks which programs that day lists. The other loads the
 * account, taps the reminder button of the later program, and follows the scheduled alarm through
 * to the notification it raises.
 */
package com.calletro.genericapp.fragments;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SchedulePageFragmentTest {

    /** The page of 1 June 2035 of channel 51, with its programs loaded from the server stand-in. */
    private ListView openDay(FragmentActivity activity) {
        // UTC is made the default time zone so the day's boundaries and the alarm time come out
        // the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SchedulePageFragment page = new SchedulePageFragment();
        Bundle args = new Bundle();
        // Arguments are set before the fragment is added, since a fragment's arguments cannot be
        // set once it is attached.
        args.putString("channel_id", "51");
        page.setArguments(args);
        page.setFragmentData(new Date(2064312000000L)); // 2035-06-01T12:00Z
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView list = page.getView().findViewById(R.id.lvSchedulePrograms);
        // The programs come from the server asynchronously, so the adapter stays empty until this
        // wait passes.
        TestServer.await(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void aDayPageShowsTheChannelsProgramsOfThatDayOnly() {
        ListView list = openDay(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's items are ImageLoader.ImageHolder objects, and getTitle gives the program
        // name shown in the row.
        assertEquals("Noon Quiz", ((ImageLoader.ImageHolder) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Late Film", ((ImageLoader.ImageHolder) list.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void aReminderSetOnAFutureProgramRaisesItsNotificationAtTheAlarm() throws Exception {
        List<APModel> account = new ArrayList<>(); // the account the intro loads
        // The loader reports through this listener; a failure is rethrown as an AssertionError,
        // which fails the test.
        new APAccountLoader(new AsyncTaskListener<APModel>() {
            public void onTaskStart() {
            }

            public void onTaskComplete(APModel result) {
                account.add(result);
            }

            public void handleException(Exception e) {
                throw new AssertionError(e);
            }
        }, "100").loadBean();
        // loadBean returns before the result arrives, so the wait ends only once onTaskComplete
        // has added the account, and the account is set on AppData before the page opens.
        TestServer.await(() -> !account.isEmpty());
        AppData.getInstance().setAccount((APAccount) account.get(0));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = openDay(activity);
        // getView builds the row for position 1, Late Film, without the list being laid out, and
        // the tap on its play button sets the reminder.
        list.getAdapter().getView(1, null, list).findViewById(R.id.program_item_play_button).performClick();

        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 2064344400000 minus the page's 2064312000000 is 32,400,000 ms, nine hours after the
        // page's noon.
        assertEquals(2064344400000L, alarm.getTriggerAtMs()); // 2035-06-01T21:00Z
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification exists yet, because setting the reminder only schedules the alarm.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Sending the alarm's PendingIntent does what the alarm would do when it fires; idling the
        // main looper then runs what that delivers.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification notification = shadowOf(notifications).getNotification(511);
        // Only the start of the text is checked: the program title followed by a space.
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("Late Film "));
    }
}
