/*
 * Keeps the most recent GGA sentences from the NMEA feed and reports the HDOP of the newest one,
 * but only when that fix matches the location last passed to setLocation. onNmeaReceived filters
 * and stores sentences, and getHdop reads the newest stored sentence. getHdop converts the
 * sentence's coordinates to compare them with lastLocation. clear empties the stored sentences and
 * the saved location together.
 */
package com.didi.flp;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.didi.flp.utils.CoordinateUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class NmeaInfoManager {

    private static final int MAX_MESSAGE_COUNT = 5;
    private CopyOnWriteArrayList<NmeaMessage> messages;
    private Context mContext = null;
    private Location lastLocation; // 最后一个位置

    public NmeaInfoManager(Context context) {
        mContext = context;
        messages = new CopyOnWriteArrayList<>();
    }

    public void setLocation(Location loc) {
        lastLocation = loc;
    }

    public void onNmeaReceived(String nmea, long timestamp) {
        if (nmea == null) {
            return;
        }

        // Only sentences starting with "$G" get past here; the two-letter talker prefix that
        // follows is not checked.
        if (! nmea.startsWith("$G")) {
            return;
        }

        try {
            String[] parts = nmea.split(",");
            // Characters 3 to 6 of the first field give the sentence type without the talker
            // prefix, e.g. "$GPGGA" gives "GGA". If the field is shorter, this throws, and the
            // catch below drops the sentence.
            String tag = parts[0].substring(3, 6);
            if ("GGA".equals(tag)) {
                addMessage(messages, nmea, timestamp);
            }
        } catch (Exception e) {
        }
    }

    public float getHdop() {
        // Reading the field into a local once keeps the null check and the later comparisons on
        // the same Location, even if clear runs meanwhile.
        Location loc = lastLocation;
        NmeaMessage msg = getLatestMessage();
        if (msg == null) {
            return -1;
        }

        String message = msg.getMessage();
        if (null != loc) {
            try {
                String[] ggaMsgArray = message.split(",");
                String strLat = ggaMsgArray[2];
                String strLng = ggaMsgArray[4];
                if (!TextUtils.isEmpty(strLat) && !TextUtils.isEmpty(strLng)) {
                    double lat = toDecimalDegrees(Double.parseDouble(strLat));
                    double lng = toDecimalDegrees(Double.parseDouble(strLng));
                    // 北纬为N，南纬为S
                    String latRef = ggaMsgArray[3];
                    // 东经为E，西经为W
                    String lonRef = ggaMsgArray[5];
                    if (latRef != null) {
                        if ('S' == latRef.charAt(0)) {
                            lat = -lat;
                        }
                    }
                    if (lonRef != null) {
                        if ('W' == lonRef.charAt(0)) {
                            lng = -lng;
                        }
                    }
                    // The result is read as [longitude, latitude], matching the argument order.
                    double[] pos = CoordinateUtils.wgs84ToGcj02(lng, lat);
                    lng = pos[0];
                    lat = pos[1];
                    // The HDOP is reported only when both converted coordinates lie within 1e-6
                    // degrees of the saved location. Otherwise the method falls through and
                    // returns -1.
                    if (Math.abs(lat - loc.getLatitude()) < 1e-6 && Math.abs(lng - loc.getLongitude()) < 1e-6) {
                        String hdopStr = ggaMsgArray[8];
                        if (!TextUtils.isEmpty(hdopStr)) {
                            return Float.parseFloat(hdopStr);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return -1;
    }

    /***
     * Nmea 消息的包装类
     */
    public static class NmeaMessage {
        private long timestamp;
        private String message;
        /**
         * Set from System.currentTimeMillis() when the message is stored. timestamp keeps the
         * value the caller passed in.
         */
        private long callbackTime;

        public NmeaMessage(long calblackTime, long timestamp, String message) {
            this.callbackTime = calblackTime;
            this.timestamp = timestamp;
            this.message = message;
        }


        public long getTimestamp() {
            return timestamp;
        }

        public String getMessage() {
            return message;
        }


        @Override
        public String toString() {
            return "NmeaMessage{" +
                    "callbackTime=" + callbackTime +
                    ", timestamp=" + timestamp +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    public NmeaMessage getLatestMessage() {
        // Taking an array snapshot keeps the length check and the index read consistent while
        // other threads add or remove entries.
        NmeaMessage[] snapshot = messages.toArray(new NmeaMessage[0]);
        if (snapshot.length > 0) {
            return snapshot[snapshot.length - 1];
        }
        return null;
    }

    private void addMessage(CopyOnWriteArrayList<NmeaMessage> messages, String message, long timestamp) {
        // Drops the oldest entry first, so the newest sentence is always last, which
        // getLatestMessage relies on.
        if (messages.size() > MAX_MESSAGE_COUNT) {
            messages.remove(0);
        }
        messages.add(new NmeaMessage(System.currentTimeMillis(), timestamp, message));
    }

    public synchronized void clear() {
        messages.clear();
        lastLocation = null;
    }

    // 度分格式（ddmm.mmmm）转为度（1度=60分）
    private double toDecimalDegrees(double degree) {
        // For example, 3958.1234 gives head 39 and 58.1234 minutes, which is 39 + 58.1234 / 60 ≈
        // 39.968723 degrees.
        int head = (int) (degree / 100);
        return head + (degree - head * 100) / 60;
    }
}
