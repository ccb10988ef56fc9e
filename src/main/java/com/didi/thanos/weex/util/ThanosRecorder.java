package com.didi.thanos.weex.util;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;

/** Thanos 页面加载耗时上报工具类 */
public final class ThanosRecorder {
  private static final String OMEGA_KEY_TOTAL_TIME = "total_time";
  private static final String OMEGA_KEY_PAGE_URL = "page_url";
  private static final String OMEGA_KEY_STATE = "state";

  private ThanosRecorder() {}

  private static String getPrimaryUrl(String url) {
    // Everything from the first '?' on is cut off, e.g. "a/b?x=1#f" becomes "a/b". A '#' without a
    // '?' is kept.
    if (url.contains("?")) {
      return url.substring(0, url.indexOf("?"));
    }
    return url;
  }

  /**
   * 上报 Thanos 渲染时间
   *
   * @param url 加载页面的 Url
   * @param time 时间 ms
   * @param state 状态值
   */
  public static void reportLoadTime(String url, String time, String state) {
    // An empty or null url returns early, which also keeps getPrimaryUrl from hitting a null.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    HashMap<String, Object> param = new HashMap<>();
    param.put(OMEGA_KEY_PAGE_URL, getPrimaryUrl(url));
    param.put(OMEGA_KEY_TOTAL_TIME, time);
    param.put(OMEGA_KEY_STATE, state);
    Omega.trackEvent("driver_page_load_time_from_thanos", param);
  }

  /**
   * 上报 Thanos 渲染时间，JSBridge 中调用
   *
   * @param url 加载页面的 url
   * @param time 时间 ms
   */
  public static void reportLoadTimeFromJSBridge(String url, String time) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    HashMap<String, Object> param = new HashMap<>();
    param.put(OMEGA_KEY_PAGE_URL, getPrimaryUrl(url));
    param.put(OMEGA_KEY_TOTAL_TIME, time);
    // This uses the same event name as reportLoadTime but omits the state key.
    Omega.trackEvent("driver_page_load_time_from_thanos", param);
  }
}
