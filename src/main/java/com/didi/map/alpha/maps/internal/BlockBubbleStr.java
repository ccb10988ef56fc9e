/*
 * Builds short localized text for map bubble labels: distances in meters or kilometers with one
 * truncated decimal, durations as hours plus rounded minutes, and minute ranges. Each formatter
 * asks one of the four unit getters for its suffix. Each getter reads the current language from
 * LocaleCodeHolder on every call, so the output follows whatever language is active at that
 * moment. All members are static and no mutable state is shared.
 */
package com.didi.map.alpha.maps.internal;

import com.didi.sdk.map.language.LocaleCodeHolder;

public class BlockBubbleStr {

    public static final String kilometerZh = "公里";
    public static final String kilometerZhTw = "公里";
    public static final String kilometerAbbr = "km";
    public static final String kilometerAbbrAlt = "km";
    public static final String meterZh = "米";
    public static final String meterZhAlt = "米";
    public static final String meterAbbr = "m";
    public static final String meterAbbrAlt = "m";

    public static final String hourZh = "小时";
    public static final String hourZhTw = "小時";
    public static final String hourKo = "시간";
    public static final String hourAbbr = "h";

    public static final String minuteZh = "分钟";
    public static final String minuteZhTw = "分鐘";
    public static final String minuteKo = "분";
    public static final String minuteAbbr = "min";

    /**
     * Only map modes 2 and 3 with a strictly later end time qualify; formatMinuteRange returns an
     * empty string otherwise.
     */
    public static boolean isEligibleRange(int mapMode, long startSeconds, long endSeconds) {
        return (mapMode == 2 || mapMode == 3) && endSeconds > startSeconds;
    }

    /**
     * Below 1000 the meter count is returned as is, with no unit.
     */
    public static String formatKilometers(int distanceMeters) {
        if (distanceMeters < 1000) {
            return String.valueOf(distanceMeters);
        }

        StringBuilder sb = new StringBuilder();
        int kilometers = distanceMeters / 1000;
        // The tenths digit is truncated, not rounded: 2399 gives 2 and (23 % 10) = 3, so "2.3";
        // 2050 gives decimal 0 and just "2".
        int decimalPart = (distanceMeters / 100) % 10;
        if (decimalPart > 0) {
            sb.append(kilometers);
            sb.append(".");
            sb.append(decimalPart);
        } else {
            sb.append(kilometers);
        }
        return sb.toString();
    }

    /**
     * Follows the same truncating rule as formatKilometers but appends the locale unit, e.g. 850
     * gives 850 plus the meter unit and 12340 gives 12.3 plus the kilometer unit.
     */
    public static String formatDistanceWithUnit(int distanceMeters) {
        if (distanceMeters < 1000) {
            return distanceMeters + getMeterUnit();
        }

        int kilometers = distanceMeters / 1000;
        int decimalPart = (distanceMeters / 100) % 10;
        if (decimalPart > 0) {
            return kilometers + "." + decimalPart + getKilometerUnit();
        }
        return kilometers + getKilometerUnit();
    }

    public static String formatMinuteRange(int mapMode, long startSeconds, long endSeconds) {
        if (!isEligibleRange(mapMode, startSeconds, endSeconds)) {
            return "";
        }

        // The seconds are narrowed to int before rounding. Because both ends are rounded, a range
        // that is valid in seconds can collapse: 100 and 110 seconds both become 2 minutes, so the
        // result is empty; 240 and 700 give "4~12" plus the minute unit.
        int startMinutes = toRoundedMinutes((int) startSeconds);
        int endMinutes = toRoundedMinutes((int) endSeconds);

        return startMinutes < endMinutes ? startMinutes + "~" + endMinutes + getMinuteUnit() : "";
    }

    /**
     * Matches the exact tags zh-CN, ko-KR, en-US and zh-TW, and any other language falls back to
     * the zh-CN text; the three unit getters below follow the same pattern.
     */
    public static String getHourUnit() {
        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN")) {
            return hourZh;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("ko-KR")) {
            return hourKo;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            return hourAbbr;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-TW")) {
            return hourZhTw;
        }
        return hourZh;
    }

    /**
     * ko-KR shares the abbreviated kilometer text with en-US.
     */
    public static String getKilometerUnit() {
        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN")) {
            return kilometerZh;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("ko-KR")) {
            return kilometerAbbrAlt;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            return kilometerAbbr;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-TW")) {
            return kilometerZhTw;
        }
        return kilometerZh;
    }

    public static String getMeterUnit() {
        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN")) {
            return meterZh;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("ko-KR")) {
            return meterAbbrAlt;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            return meterAbbr;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-TW")) {
            return meterZhAlt;
        }
        // Unmatched languages get meterZhAlt, which holds the same text as meterZh.
        return meterZhAlt;
    }

    public static String getMinuteUnit() {
        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN")) {
            return minuteZh;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("ko-KR")) {
            return minuteKo;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            return minuteAbbr;
        } else if (LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-TW")) {
            return minuteZhTw;
        }
        return minuteZh;
    }


    // Returns {hours, hour unit, minutes, minute unit}; minutes are rounded to the nearest whole minute.
    public static String[] splitDurationParts(int totalSeconds) {
        String[] result = new String[4];
        int hours = totalSeconds / 3600;
        // Under one hour the first two slots are empty strings rather than null, so callers can
        // concatenate all four.
        if (hours > 0) {
            result[0] = hours + "";
            result[1] = getHourUnit();
        } else {
            result[0] = "";
            result[1] = "";
        }

        int remainingSeconds = totalSeconds - (hours * 3600);
        // A remainder under a minute, including zero after whole hours, still shows 1 minute, so
        // 3600 seconds yields 1 hour and 1 minute.
        if (remainingSeconds < 60) {
            result[2] = "1";
            result[3] = getMinuteUnit();
            return result;
        }
        // From 61 to 120 seconds the result is forced to 2 minutes; exactly 60 skips this and
        // reaches the segment count below, which gives 1.
        if (remainingSeconds > 60 && remainingSeconds <= 120) {
            result[2] = "2";
            result[3] = getMinuteUnit();
            return result;
        }

        // Counts 30-second halves. An even count means under 30 s past a whole minute, so it
        // rounds down; an odd count means at least 30 s over, so it rounds up. For example, 150 s
        // gives 5 halves, odd, so 3; 3725 s leaves 125 s, 4 halves, so 2.
        int segmentsOfThirty = remainingSeconds / 30;
        if (segmentsOfThirty % 2 == 0) {
            int minutes = segmentsOfThirty / 2;
            result[2] = minutes + "";
            result[3] = getMinuteUnit();
            return result;
        }

        int minutes = segmentsOfThirty / 2 + 1;
        result[2] = minutes + "";
        result[3] = getMinuteUnit();
        return result;
    }

    /**
     * Applies the same rules as splitDurationParts but joins them into one string and has no
     * 61–120 shortcut, so 70 s gives 1 minute here where splitDurationParts gives 2.
     */
    public static String formatDuration(int totalSeconds) {
        String durationText = "";
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            durationText = hours + getHourUnit();
        }

        int remainingSeconds = totalSeconds - (hours * 3600);
        if (remainingSeconds < 60) {
            durationText += "1" + getMinuteUnit();
        } else {
            int segmentsOfThirty = remainingSeconds / 30;
            if (segmentsOfThirty % 2 == 0) {
                int minutes = segmentsOfThirty / 2;
                durationText += minutes + getMinuteUnit();
            } else {
                int minutes = segmentsOfThirty / 2 + 1;
                durationText += minutes + getMinuteUnit();
            }
        }

        return durationText;
    }

    public static int toRoundedMinutes(int seconds) {
        // Anything up to a full minute, including zero or negative input, counts as 1. Above that
        // the leftover seconds round half up: 150 gives 2 whole minutes with 30 left, so 3; 89
        // gives 1.
        if (seconds <= 60) {
            return 1;
        }
        int minutes = seconds / 60;
        return seconds % 60 >= 30 ? minutes + 1 : minutes;
    }

}
