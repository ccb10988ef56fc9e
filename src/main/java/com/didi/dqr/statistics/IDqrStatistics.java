package com.didi.dqr.statistics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 统计接口
 *
 */
public interface IDqrStatistics extends IDqrStatisticsConstants{
  /**
   * 打点用于反馈的埋点
   *
   * @param event  事件
   * @param params 附加参数
   */
  void trackEvent(@NonNull String event, @Nullable Map<String, Object> params);
}
