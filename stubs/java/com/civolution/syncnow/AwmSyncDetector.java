// Stand-in for the Civolution SyncNow audio watermark SDK: there is no microphone here, so the detector runs but never hears a watermark.
package com.civolution.syncnow;

import java.util.Calendar;
import java.util.TimeZone;

public class AwmSyncDetector {

    /** A UTC date and time; month is 1-based. */
    public static class UtcAbsoluteDateAndTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;
    }

    private final AwmSyncDetectorListener listener;
    private boolean running;

    public AwmSyncDetector(AwmSyncDetectorListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Turns a detected time stamp (epoch seconds) into UTC date parts. */
    public UtcAbsoluteDateAndTime translateTime(double timeStamp) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis((long) (timeStamp * 1000));
        UtcAbsoluteDateAndTime time = new UtcAbsoluteDateAndTime();
        time.year = calendar.get(Calendar.YEAR);
        time.month = calendar.get(Calendar.MONTH) + 1;
        time.day = calendar.get(Calendar.DAY_OF_MONTH);
        time.hour = calendar.get(Calendar.HOUR_OF_DAY);
        time.minute = calendar.get(Calendar.MINUTE);
        time.second = calendar.get(Calendar.SECOND);
        return time;
    }
}
