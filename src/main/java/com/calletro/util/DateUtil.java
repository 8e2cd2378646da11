package com.calletro.util;

import com.calletro.model.APProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public enum ProgramState { ENDED, ON_AIR, FUTURE }

    // Internet time stamps such as 2014-05-01T18:30:00+0000 (Facebook's created_time).
    public static final SimpleDateFormat internetDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    /**
     * Parses a server date (ISO 8601 with an offset or Z, e.g. 2014-05-01T18:30:00+03:00 or +0300).
     */
    public static Date parseServerDate(String date) throws ParseException {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(date);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXX", Locale.US).parse(date);
            } catch (ParseException e2) {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US).parse(date);
            }
        }
    }

    /**
     * ENDED when the program has ended, ON_AIR while now is between its start and end, else FUTURE.
     */
    public static ProgramState getProgramState(APProgram program) {
        long now = System.currentTimeMillis();
        try {
            if (parseServerDate(program.getEnds_at()).getTime() <= now) {
                return ProgramState.ENDED;
            }
            if (parseServerDate(program.getStarts_at()).getTime() <= now) {
                return ProgramState.ON_AIR;
            }
        } catch (ParseException | NullPointerException e) {
            APLogger.error("DateUtil", "bad program dates for " + program.getId());
        }
        return ProgramState.FUTURE;
    }
}
