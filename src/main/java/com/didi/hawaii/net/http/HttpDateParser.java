/*
 * Keeps the last server Date header and the local time it arrived at as static state, and parses
 * HTTP date strings into epoch milliseconds. start tries three date layouts in turn and returns
 * the first successful parse, or -1 when none matches.
 */
package com.didi.hawaii.net.http;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@Keep
public class HttpDateParser {

    public static final int INVALID_DATE = -1;

    /**
     * Holds an elapsedRealtime value from the network helper, not wall-clock time.
     */
    private static long sReqLocTime;
    private static String sDate;

    public static void setReqLocTime(final long reqTime) {
        sReqLocTime = reqTime;
    }

    public static long requestLocTime() {
        return sReqLocTime;
    }

    public static void setDate(String dateStr) {
        sDate = dateStr;
    }

    public static String getServerDate() {
        return sDate;
    }

    /**
     * SimpleDateFormat is not thread-safe; these shared instances are parsed only inside the
     * synchronized parHttpTimeStart.
     */
    static final SimpleDateFormat HTTP_DATE_FORMAT_1 = new SimpleDateFormat(
            "EEE, d MMM yyyy HH:mm:ss Z", Locale.UK);
    static final SimpleDateFormat HTTP_DATE_FORMAT_2 = new SimpleDateFormat(
            "EEE, d-MMM-yy HH:mm:ss Z", Locale.UK);
    static final SimpleDateFormat HTTP_DATE_FORMAT_3 = new SimpleDateFormat(
            "EEE MMM d HH:mm:ss yyyy", Locale.UK);


    /**
     * Any parse failure, including a null string, returns -1. The Calendar does not affect the
     * result.
     */
    private static synchronized long parHttpTimeStart(SimpleDateFormat formatter,
                                         String time) {
        long start = -1;
        try {
            Date date = formatter.parse(time);
            Calendar backstartTime = Calendar.getInstance(Locale.CHINA);
            backstartTime.setTime(date);
            return date.getTime();
        } catch (Exception e) {
            return start;
        }
    }

    /**
     * Stops at the first layout that parses; the -1 result equals INVALID_DATE.
     */
    public static long start(String time) {
        long rv = -1;

        if (-1 != (rv = parHttpTimeStart(HTTP_DATE_FORMAT_1, time)))
            return rv;
        if (-1 != (rv = parHttpTimeStart(HTTP_DATE_FORMAT_2, time)))
            return rv;
        if (-1 != (rv = parHttpTimeStart(HTTP_DATE_FORMAT_3, time)))
            return rv;

        return -1;
    }
}
