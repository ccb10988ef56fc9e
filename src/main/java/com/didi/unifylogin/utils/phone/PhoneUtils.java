/*
 * Holds only hideMiddleDigital, which masks the four digits before the last four.
 */
package com.didi.unifylogin.utils.phone;

/** Phone number helpers. */
public class PhoneUtils {
    /** 13812345678 -> 138****5678; shorter numbers come back unchanged. */
    public static String hideMiddleDigital(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // For 1234567, end is 3 and the result is ****4567.
        int end = phone.length() - 4;
        StringBuilder sb = new StringBuilder(phone.substring(0, Math.max(0, end - 4)));
        sb.append("****").append(phone.substring(end));
        return sb.toString();
    }
}
