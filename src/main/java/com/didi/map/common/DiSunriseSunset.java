/*
 * Both public methods go through localHour, which differs only in the rising flag. It works out
 * the day of year, the sun's true longitude, its right ascension and declination, and then the
 * hour angle at the zenith. It then turns local mean time into universal time and finally into the
 * device's zone. The zone offset is the one in force at noon of the given date, so that day's
 * daylight saving is applied.
 */
package com.didi.map.common;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sunrise and sunset at a place on a date, as hours of the day in the device's time zone
 * (e.g. 6.5 is 06:30), by the almanac's sunrise equation (official zenith 90°50').
 * Where the sun does not set that day, sunrise is 0 and sunset 24; where it does not rise,
 * both are 12.
 */
public final class DiSunriseSunset {

    private static final double ZENITH = 90.833;

    private DiSunriseSunset() {
    }

    public static double getSunriseHour(double latitude, double longitude, int year, int month, int day) {
        return localHour(latitude, longitude, year, month, day, true);
    }

    public static double getSunsetHour(double latitude, double longitude, int year, int month, int day) {
        return localHour(latitude, longitude, year, month, day, false);
    }

    private static double localHour(double latitude, double longitude, int year, int month, int day, boolean rising) {
        // clear() removes the current time so that only the given date at noon is set. The month
        // is 1-based here and 0-based in Calendar, so month 3 is set as 2.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0, 0);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        double lngHour = longitude / 15.0;
        // Example: longitude 120 gives lngHour 8, so for sunrise t = dayOfYear + (6 - 8) / 24,
        // about dayOfYear - 0.083.
        double t = dayOfYear + ((rising ? 6.0 : 18.0) - lngHour) / 24.0;
        double meanAnomaly = 0.9856 * t - 3.289;
        double trueLongitude = normalize(meanAnomaly + 1.916 * sin(meanAnomaly) + 0.020 * sin(2 * meanAnomaly) + 282.634, 360);
        double rightAscension = normalize(Math.toDegrees(Math.atan(0.91764 * tan(trueLongitude))), 360);
        // atan only returns -90..90 degrees, so this moves the right ascension into the same
        // 90-degree quadrant as the true longitude.
        rightAscension += Math.floor(trueLongitude / 90.0) * 90.0 - Math.floor(rightAscension / 90.0) * 90.0;
        rightAscension /= 15.0;

        double sinDec = 0.39782 * sin(trueLongitude);
        double cosDec = Math.cos(Math.asin(sinDec));
        double cosH = (cos(ZENITH) - sinDec * sin(latitude)) / (cosDec * cos(latitude));
        // A cosH outside -1..1 has no acos: above 1 the sun stays below the zenith all day, and
        // below -1 it stays above it.
        if (cosH > 1) {
            return 12;
        }
        if (cosH < -1) {
            return rising ? 0 : 24;
        }
        double hourAngle = Math.toDegrees(Math.acos(cosH));
        // For rising, the hour angle is taken on the eastern side of the meridian.
        if (rising) {
            hourAngle = 360 - hourAngle;
        }
        hourAngle /= 15.0;
        double localMeanTime = hourAngle + rightAscension - 0.06571 * t - 6.622;
        double universalTime = normalize(localMeanTime - lngHour, 24);
        // The offset comes in milliseconds. Example: UTC+8 gives 8.0, and a universal time of 22.5
        // becomes 30.5, which normalizes to 6.5.
        double offsetHours = TimeZone.getDefault().getOffset(calendar.getTimeInMillis()) / 3600000.0;
        return normalize(universalTime + offsetHours, 24);
    }

    /**
     * Java's % keeps the sign of the value, so a negative remainder is shifted up. Example: -2.5
     * in range 24 gives 21.5.
     */
    private static double normalize(double value, double range) {
        double v = value % range;
        return v < 0 ? v + range : v;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double tan(double degrees) {
        return Math.tan(Math.toRadians(degrees));
    }
}
