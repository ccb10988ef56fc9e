/*
 * Stands in for a real sink. trackEvent builds text for the event name and hands each map entry to
 * formatEntry, but calls nothing outside this class, so no event is sent anywhere.
 */
package com.didi.dqr.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 模拟Dqr Statistics,不上报任何事件
 *
 */
public class MockDqrStatisticsImpl implements IDqrStatistics {
  public static final String MOCK_TAG = "DQR_MOCK";

  @Override
  public void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> params) {
    StringBuilder builder = new StringBuilder();
    builder.append("trackEvent: ")
        .append(eventName);
    // A null params map is allowed and simply skips the per-entry step.
    if (params != null) {
      params.forEach((k, v) -> formatEntry(k, v));
    }
  }

  public static void formatEntry(String key, Object value) {
    StringBuilder builder = new StringBuilder();
    builder.append(key)
        .append(" : ")
        .append(value);
  }
}
