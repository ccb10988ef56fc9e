/*
 * Static helpers for a quality-report SDK: counters and rate limits kept in SharedPreferences,
 * exception reporting, number parsing, MD5 hashing, size and date formatting, reading manifest
 * meta-data, shortening package names, and building IDs. The counter and rate-limit methods share
 * the static savedState store, so init must run before any of them. Each daily counter uses two
 * keys: the counter key holds the current day index, and the key plus that index holds the count.
 * incrementDailyCounter writes these keys and isDailyLimitReached reads them.
 */
package com.didichuxing.mas.sdk.quality.report.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.didichuxing.mas.sdk.quality.report.collector.PackageCollector;
import com.didichuxing.omega.sdk.analysis.Tracker;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CommonUtil {

    /**
     * Set only by init. Until then every method that touches it throws NullPointerException.
     */
    public static SavedState savedState;

    /**
     * Adds one to today's count under key plus day index. On the first call of a new day it
     * deletes the previous day's count key, stores the new day and starts the count at 1. A day is
     * the millisecond clock shifted by 8 hours and divided by 86,400,000.
     */
    public static void incrementDailyCounter(String key) {
        // day index counted in UTC+8
        long nowDay = (System.currentTimeMillis() + (8 * 60 * 60 * 1000))
                / (1000 * 60 * 60 * 24);
        String nowKey  = key + nowDay;
        long   sDay    = savedState.getLong(key);
        // A stored day of 0, meaning the key was never set, also lands here. Removing key plus 0
        // then does nothing.
        if (nowDay != sDay) {

            savedState.remove(key + sDay);
            savedState.saveLong(key, nowDay);
            savedState.saveInt(nowKey, 1);
        } else {
            int count = savedState.getInt(nowKey);
            savedState.saveInt(nowKey, ++count);
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static void init(Context context) {
        savedState = new SavedState(context);
    }

    /**
     * Returns true at most once per window of hour hours and records the current time when it
     * does. For hour 2, more than 7,200,000 ms must have passed since the stored time. A key never
     * stored reads as 0, so its first call passes. An hour of 0 passes on any call made after the
     * stored millisecond.
     */
    public static boolean isKeyFrequencyAllow(String key, int hour) {
        long current = System.currentTimeMillis();
        long ct      = savedState.getLong(key);
        OLog.log("CommonUtil isKeyFrequencyAllow " + "current: " + current
                + " previous: " + ct + " hour: " + hour);
        if (current - ct > 3600000L * hour) {
            // Written with commit, not the optional background save, so the next call sees the new
            // time at once.
            savedState.commitLong(key, current);
            return true;
        }
        return false;
    }

    /**
     * Only values in the int range count. For example "3000000000", "1.5", "" and null all return
     * false.
     */
    public static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Compares the count under key plus today's day index with maxCount. It returns false whenever
     * the stored day differs from today, so yesterday's count never blocks today.
     */
    public static boolean isDailyLimitReached(String key, int maxCount) {

        // day index counted in UTC+8
        long nowDay = (System.currentTimeMillis() + (8 * 60 * 60 * 1000))
                / (1000 * 60 * 60 * 24);
        long sDay   = savedState.getLong(key);
        if (nowDay != sDay) {
            return false;
        }

        key += nowDay;
        int count = savedState.getInt(key);
        return count >= maxCount;
    }

    public static boolean isWsgSecEnabled() {
        return WsgSecInfo.isEnabled();
    }

    /**
     * With WsgSecInfo enabled, any non-empty assertLog is thrown as a RuntimeException. An empty
     * log returns at once.
     */
    public static void reportDebugError(String tid,
                                        String assertLog) {
        if (TextUtils.isEmpty(assertLog)) {
            return;
        }
        if (isWsgSecEnabled()) {
            throw new RuntimeException(assertLog);
        }
        if (!TextUtils.isEmpty(tid)) {
            if (tid.length() >= 23) {
                tid = tid.substring(0, 22);
            }
        }
    }

    public static void reportException(String token, Throwable e) {
        reportExceptionWithTrack(token, e, false);
    }

    /**
     * Returns early for a null exception or one with an empty message. When WsgSecInfo is enabled
     * it rethrows the exception wrapped in a RuntimeException. A tid of 23 or more characters is
     * cut to its first 22, and only the isGPM path passes it, with the exception, to
     * Tracker.trackGood.
     */
    public static void reportExceptionWithTrack(String tid,
                                                Throwable exception,
                                                boolean isGPM) {
        if (exception == null) {
            return;
        }
        if (isWsgSecEnabled()) {
            throw new RuntimeException(exception);
        }
        if (!TextUtils.isEmpty(tid)) {
            if (tid.length() >= 23) {
                tid = tid.substring(0, 22);
            }
        }
        if (TextUtils.isEmpty(exception.getMessage())) {
            return;
        }
        String error = exception.getMessage();
        if (isGPM) {
            Tracker.trackGood(tid, exception);
        }
    }

    /**
     * Integers are returned directly. Anything else is parsed from String.valueOf. Long 5 gives 5,
     * but Double 3.0 becomes "3.0", fails to parse and gives 0, as do out-of-range values and
     * null.
     */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        String string = String.valueOf(obj);
        try {
            return Integer.valueOf(string);
        } catch (Throwable throwable) {

        }
        return 0;
    }

    /**
     * Same approach as toInt, with Integer also accepted directly. "12" gives 12, and "1e3" gives
     * 0.
     */
    public static long toLong(Object obj) {
        if (obj == null) {
            return 0L;
        }
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof Integer) {
            return (Integer) obj;
        }
        String string = String.valueOf(obj);
        try {
            return Long.valueOf(string);
        } catch (Throwable throwable) {

        }
        return 0L;
    }

    /**
     * Returns the 32-character upper-case hex MD5 of the UTF-8 bytes. A null input raises a
     * NullPointerException inside the try, which is caught, so the method returns null.
     */
    public static String md5(String str) {

        try {
            byte[] bs =
                    str.getBytes("utf-8");
            MessageDigest digest =
                    MessageDigest.getInstance("MD5");
            digest.update(bs);
            byte[] messageDigest = digest.digest();
            // Create Hex String
            // 字节数组转换为 十六进制 数
            char[] cov = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            char[] touput = new char[messageDigest.length * 2];
            int k = 0;

            for (byte aM : messageDigest) {
                // The high nibble comes first. Byte 0xA5 gives 'A' then '5', and the unsigned
                // shift plus mask keeps negative bytes in range.
                touput[k++] = cov[(aM >>> 4) & 0xf];
                touput[k++] = cov[aM & 0xf];
            }
            return new String(touput);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks the largest unit below which the value falls, using 1024 steps. 512 gives "512B" and
     * 1536 gives "1.50KB". Negative values take the bytes branch.
     */
    public static String formatBytes(long value) {
        if (value < 1024.0 * 1.0) {
            return value + "B";
        } else if (value < 1024.0 * 1024.0 * 1.0) {
            return formatDecimal((double) value / 1024.0) + "KB";
        } else if (value < 1024.0 * 1024.0 * 1024.0 * 1.0) {
            return formatDecimal((double) value / (1024.0 * 1024.0)) + "MB";
        } else {
            return formatDecimal((double) value / (1024.0 * 1024.0 * 1024.0)) + "GB";
        }
    }

    /**
     * Reads a manifest meta-data entry of the package named by PackageCollector, not necessarily
     * the context's own. It returns "" when there is no name or no entry, or on any exception.
     * Strings are trimmed. Other values go through BigDecimal, so a Float 1.0E10 becomes
     * "10000000000". A Boolean fails the BigDecimal parse and leaves "".
     */
    public static String getMetaData(Context context, String key) {
        String metaData = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            String         packageName    = PackageCollector.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return metaData;
            }
            ApplicationInfo applicationInfo = null;
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    if (applicationInfo.metaData.containsKey(key)) {
                        Object obj = applicationInfo.metaData.get(key);
                        if (obj instanceof String) {
                            metaData = ((String) obj).trim();
                        } else if (obj != null) {
                            metaData = new BigDecimal(obj.toString()).toPlainString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * Builds the BigDecimal from the double's shortest string, not its binary value, then rounds
     * half-up to two places. 2.345 gives "2.35" and 3 gives "3.00".
     */
    public static String formatDecimal(double value) {
        BigDecimal bigDecimal = new BigDecimal("" + value);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString();
    }

    /**
     * Keeps the last segment whole and only the first letter of each earlier one.
     * "com.example.app" gives "c.e.app". An empty inner segment, as in "a..b", throws from
     * charAt(0).
     */
    public static String abbreviatePackageName(String packageName) {
        String[]      arrPage  = packageName.split("\\.");
        StringBuilder builder = new StringBuilder(32);
        for (int i = 0; i < arrPage.length - 1; i++) {
            builder.append(arrPage[i].charAt(0));
            builder.append(".");
        }
        builder.append(arrPage[arrPage.length - 1]);

        return builder.toString();
    }

    /**
     * Size is measured in bytes of the default charset. Text that does not survive a UTF-8 round
     * trip, such as a lone surrogate, returns "". When the size exceeds limitSize, the text is cut
     * to limitSize/4 characters: a limit of 100 with 150 bytes keeps 25 characters. Null returns
     * "".
     */
    public static String splitStringLimit(String payload, int limitSize) {
        String result = "";
        if (payload != null) {
            int size = payload.getBytes().length;
            try {
                if (payload.equals(new String(payload.getBytes("UTF-8"),
                        "UTF-8"))) {
                    if (size > limitSize) {
                        payload = payload.substring(0, limitSize /4);
                    }
                    result = payload;
                }
            } catch (Exception e) {
                OLog.logFail("spiltStringLimit fail: " + payload + " cause: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Reads 8 KB chunks until end of stream. On an IOException it returns the bytes gathered so
     * far. The input stream is left open for the caller.
     */
    public static byte[] readStreamToBytes(InputStream input) {
        ByteArrayOutputStream output   = new ByteArrayOutputStream();
        byte[]                buffer   = new byte[8192];
        int                   readByte = -1;
        try {
            while ((readByte = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, readByte);
            }
            output.flush();
        } catch (IOException e) {
            OLog.logError("stream2ByteArray fail", e);
        }
        return output.toByteArray();
    }

    /**
     * Packs the 128 random UUID bits into 16 bytes and encodes them as unpadded URL-safe Base64.
     * This gives 22 characters of letters, digits and '-', since '_' is also mapped to '-'.
     */
    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer b = ByteBuffer.wrap(new byte[16]);
        b.putLong(uuid.getMostSignificantBits());
        b.putLong(uuid.getLeastSignificantBits());
        return Base64.encodeToString(b.array(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).replace('_','-');
    }

    /**
     * A new SimpleDateFormat per call avoids sharing that non-thread-safe class across threads.
     * The default locale and time zone apply.
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(timestamp));
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }
}
