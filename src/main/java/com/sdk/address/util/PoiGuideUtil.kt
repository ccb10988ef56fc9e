/*
 * Decides whether the POI sharing guide may be shown, keeping its state through SPUtils under
 * three keys: a clicked flag, a shown count and the start time of the current window. shouldShow
 * reads this state and may start a new window, which also resets the count. shouldShow never
 * raises the count itself, so the count grows only through incrementCount. Once markClicked has
 * run, shouldShow returns false from then on. The window length and the allowed count come from
 * PoiSelectApollo.
 */
package com.sdk.address.util

import android.content.Context
import com.didi.sdk.util.SPUtils

/**
 *
 * 规则：
 * Apollo动态配置引导的次数granularityCount；
 * 每隔动态指定的granularity时间（天）后，重新开始给予指定次数（granularityCount）引导；
 * 一旦被点击过，则不再引导（本地记录）
 */
object PoiGuideUtil {

  const val TIME_KEY = "preference_share_poi_guide_time"
  const val COUNT_KEY = "preference_share_poi_guide_count"
  const val HAS_CLICK_KEY = "preference_share_poi_guide_has_click"

  const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L

  /**
   * 判断是否应当展示引导视图
   */
  fun shouldShow(context: Context): Boolean {
    val hasClick = SPUtils.get(context, HAS_CLICK_KEY, false) as Boolean
    //已经点击过，则不再展示
    if (hasClick) {
      return false
    }
    // A window length of zero days turns the guide off before any stored count or time is read or
    // written.
    if (PoiSelectApollo.getPoiGuideDays() == 0) {
      return false
    }
    var guideCount = SPUtils.get(context, COUNT_KEY, 0) as Int
    // The window check must run before the count comparison, so that an expired window resets the
    // count first. Example with 7 days and a maximum of 3: after 3 showings on the first day this
    // returns false until more than 7 days after the window start, when the count restarts at 0
    // and the guide shows again.
    val timeChange = checkAndUpdateTime(context)
    //重新更新下了最新时间，同时重置count计数
    if (timeChange) {
      guideCount = 0
      SPUtils.put(context, COUNT_KEY, 0)
    }
    return guideCount < PoiSelectApollo.getPoiGuideMaxCount()
  }

  /**
   * 标记引导视图被点击
   */
  fun markClicked(context: Context) {
    SPUtils.put(context, HAS_CLICK_KEY, true)
  }

  /**
   * 递增展示累计
   */
  fun incrementCount(context: Context) {
    val count = SPUtils.get(context, COUNT_KEY, 0) as Int
    SPUtils.put(context, COUNT_KEY, count + 1)
  }

  /**
   * 刷新时间
   */
  private fun checkAndUpdateTime(context: Context): Boolean {
    val time = SPUtils.get(context, TIME_KEY, 0L) as Long
    // With nothing stored, the start is 0 (the epoch), so unless the day count is very large the
    // first call finds the target in the past and starts a window at the current time.
    val target = time + MILLIS_PER_DAY * PoiSelectApollo.getPoiGuideDays()
    if (System.currentTimeMillis() > target) {
      SPUtils.put(context, TIME_KEY, System.currentTimeMillis())
      return true
    }
    return false
  }
}
