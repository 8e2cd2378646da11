/*
 * Gathers playback progress and extra key-value pairs for one media item and reports them as a
 * single analytics event. Callers feed progress through updateMediaProgress and extra values
 * through addParameter, then either call sendAnalytics directly or call startTimer to send ten
 * seconds later. All public methods synchronize on the helper and the scheduled task takes the
 * same lock, so a timer replaced or cancelled before it fires sends nothing.
 */
package com.calletro.player.audio.manager;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.player.audio.data.MediaItem;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.devbrackets.android.playlistcore.event.MediaProgress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerAnalyticsHelper {

    public static interface Events {
        public static String PLAYLIST_OPENED = "Open Audio Category";
        public static String PLAYLIST_CLOSED = "Podcast category Session";
        public static String PLAY_FINISHED = "Play Audio Episode";
    }

    public static interface Keys {
        public static String EPISODE_TITLE = "Episode title";
        public static String CATEGORY_NAME = "Category Name";
        public static String DATE = "Date";
        public static String COMPLETION_RATIO = "Completion ratio";
        public static String DURATION_TOTAL = "Duration";
        public static String DURATION_REACHED = "Duration Reached";
        public static String USER_SCROLLED = "User scrolled";
        public static String VIEW_PERIOD = "timePeriod";

    }

    private MediaItem mediaItem = null;
    private MediaProgress mediaProgress = null;
    /**
     * Extra values added by callers; never cleared, so they go into every later event and override
     * built-in keys of the same name.
     */
    private Map<String, String> parameters = new HashMap<String, String>();
    /**
     * The only timer whose task may still send; replacing or clearing it disarms older tasks.
     */
    private Timer timer = null;

    /**
     * When false, sendAnalytics only cancels the timer and logs nothing.
     */
    public boolean isAnalyticsEnabled = true;

    public PlayerAnalyticsHelper(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public synchronized void updateMediaProgress(MediaProgress mediaProgress) {
        this.mediaProgress = mediaProgress;
    }

    public synchronized void addParameter(String name, Object value) {
        // value must be non-null, since it is stored through toString.
        parameters.put(name, value.toString());
    }

    public synchronized void startTimer() {
        if (null != timer) {
            timer.cancel();
        }

        final Timer newTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                synchronized (PlayerAnalyticsHelper.this) {
                    // A task from an older timer that fires anyway sees a different or null timer
                    // and does nothing.
                    if (timer == newTimer) {
                        sendAnalytics();
                    }
                }
            }
        };

        timer = newTimer;
        // One-shot delay of 10 * 1000 = 10,000 ms.
        timer.schedule(task, 10 * 1000);
    }

    public synchronized void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void sendAnalytics() {
        // Cancelling first means each startTimer leads to at most one send, and a manual send also
        // stops a pending timed one.
        cancelTimer();
        if (isAnalyticsEnabled && mediaItem != null) {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put(Keys.EPISODE_TITLE, mediaItem.getTitle());
            params.put(Keys.CATEGORY_NAME, mediaItem.getParentTitle());

            // Date, durations and ratio are only added once progress has been reported.
            if (null != mediaProgress) {
                String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", new Locale("en_US")).format(new Date());
                if (date != null) {
                    params.put(Keys.DATE, date);
                }
                long total = mediaProgress.getDuration();
                long position = mediaProgress.getPosition();
                // Example: position 30,000 ms of 120,000 ms gives 0.25; a zero duration gives 0
                // instead of dividing by zero.
                double completionRatio = (total != 0) ? (double) position / total : 0;
                params.put(Keys.DURATION_TOTAL, TimeFormatUtil.formatMs(total));
                params.put(Keys.DURATION_REACHED, TimeFormatUtil.formatMs(position));
                params.put(Keys.COMPLETION_RATIO, String.valueOf(completionRatio));

            }

            params.putAll(parameters);

            AnalyticsAgentUtil.logEvent(Events.PLAY_FINISHED, params);
        }
    }
}
