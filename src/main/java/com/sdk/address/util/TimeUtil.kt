/*
 * Converts between hour and minute integers and "HH:mm" text in the default locale, returning null
 * instead of throwing when formatting or parsing fails.
 */
package com.sdk.address.util

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeUtil {

  const val TIME_PATTERN = "HH:mm"

  /**
   * 格式化时间
   */
  fun formatTime(hour: Int, minute: Int): String? {
    return try {
      // Calendar is lenient by default, so out-of-range values roll over: hour 25 with minute 5
      // formats as "01:05".
      val calendar = Calendar.getInstance()
      calendar.set(Calendar.HOUR_OF_DAY, hour)
      calendar.set(Calendar.MINUTE, minute)
      val dateFormat = SimpleDateFormat(TIME_PATTERN, Locale.getDefault())
      dateFormat.format(calendar.time)
    } catch (e: Throwable) {
      null
    }
  }

  /**
   * 拆分时间，拆成hour和minutes
   */
  fun parseTime(time: String): IntArray? {
    if (TextUtils.isEmpty(time)) {
      return null
    }
    try {
      val sdf = SimpleDateFormat(TIME_PATTERN, Locale.getDefault())
      // The result is [hour, minute], so "09:30" gives [9, 30]. Text that does not match the
      // pattern throws ParseException, which is caught and ends in null.
      val date = sdf.parse(time) ?: return null
      val hourMins = IntArray(2)
      val calendar = Calendar.getInstance()
      calendar.time = date
      hourMins[0] = calendar[Calendar.HOUR_OF_DAY]
      hourMins[1] = calendar[Calendar.MINUTE]
      return hourMins
    } catch (e: Throwable) {
    }
    return null
  }
}
