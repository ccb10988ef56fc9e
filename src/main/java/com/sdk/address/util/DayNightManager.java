/*
 * Decides whether it is night at a coordinate by comparing the current clock hour with sunrise and
 * sunset hours from DiSunriseSunset. The hours are cached in static fields keyed by today's date
 * string. isNightTime drives the flow: it validates the coordinate, asks needsSunTimeRefresh, and
 * when needed calls refreshSunTimes, which computes both hours and stores them through
 * saveSunTimes. Every caller shares the static state.
 */
package com.sdk.address.util;

import com.didi.map.common.DiSunriseSunset;
import com.didi.map.outer.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayNightManager {

    public static String lastDateString;
    public static double sunriseHour;
    public static double sunsetHour;
    public static Date currentDate;
    public static LatLng lastLatLng;

    static {
        lastDateString = "";
        // Double.MIN_VALUE marks the hours as not yet computed. It is the smallest positive
        // double, not a negative number.
        sunriseHour = Double.MIN_VALUE;
        sunsetHour = Double.MIN_VALUE;
        currentDate = new Date();
        lastLatLng = null;
    }

    public static double calcSunriseHour(double latitude, double longtitude, int year, int month, int day) {
        return DiSunriseSunset.getSunriseHour(latitude, longtitude, year, month, day);
    }

    public static double calcSunsetHour(double latitude, double longtitude, int year, int month, int day) {
        return DiSunriseSunset.getSunsetHour(latitude, longtitude, year, month, day);
    }

    public static boolean refreshSunTimes(LatLng latLng) {
        if (!isValidLatLng(latLng)) {
            return false;
        }

        // Date.getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1;
        // January gives 0 + 1 = 1. The date comes from currentDate, which isNightTime refreshes
        // just before. A direct call uses whatever date was last stored.
        saveSunTimes(calcSunriseHour(latLng.latitude, latLng.longitude, currentDate.getYear() + 1900, currentDate.getMonth() + 1, currentDate.getDate()), calcSunsetHour(latLng.latitude, latLng.longitude, currentDate.getYear() + 1900, currentDate.getMonth() + 1, currentDate.getDate()), latLng);
        return true;
    }

    public static String getTodayDateString() {
        try {
            Date date = new Date();
            // The yyyy-MM-dd string serves only as a per-day key compared against lastDateString.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isValidLatLng(LatLng latLng) {
        // Rejects only null and the pair where both values are -1.0. For example, (-1.0, 5.0)
        // counts as valid.
        return latLng != null && (latLng.latitude != -1.0D || latLng.longitude != -1.0D);
    }

    public static boolean isNightTime(LatLng latLng) {
        if (!isValidLatLng(latLng)) {
            return false;
        }

        currentDate = new Date();
        // Fractional hour, so 18:30 gives 18 + 30/60 = 18.5.
        double currentHour = (double) currentDate.getHours() + (double) currentDate.getMinutes() / 60.0D;
        if (needsSunTimeRefresh(latLng)) {
            refreshSunTimes(latLng);
            lastLatLng = latLng;
        }

        boolean ret;
        // The comparisons are strict, so a time exactly equal to the sunrise or sunset hour counts
        // as night.
        if (currentHour > sunriseHour && currentHour < sunsetHour) {
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Refreshes only when either hour is unset or the date string changed. The latLng argument is
     * not consulted, so a new place on the same day keeps the old hours.
     */
    public static boolean needsSunTimeRefresh(LatLng latLng) {
        if (sunriseHour != Double.MIN_VALUE && sunsetHour != Double.MIN_VALUE) {
            String todayDate = getTodayDateString();
            return !lastDateString.equals(todayDate);
        } else {
            return true;
        }
    }

    public static void saveSunTimes(double sunriseTime, double sunsetTime, LatLng latlng) {
        lastDateString = getTodayDateString();
        sunriseHour = sunriseTime;
        sunsetHour = sunsetTime;
        // A null latlng keeps the previously stored lastLatLng.
        if (latlng != null) {
            lastLatLng = latlng;
        }

    }
}
