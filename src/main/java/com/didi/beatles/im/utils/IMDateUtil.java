package com.didi.beatles.im.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class IMDateUtil {
    /** Date and time of the moment (milliseconds, or seconds when small) in the user's format. */
    public static String getDateDetail(Context context, long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        Date date = new Date(millis);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }
}
