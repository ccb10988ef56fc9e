package com.didi.dqr.statistics;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.Omega;

import java.util.Map;

/**
 * Omega 打点实现
 *
 */
public class DqrStatisticsOmegaImpl implements IDqrStatistics {
  public static final String OMEGA_TAG = "Omega_DQR";

  @Override
  public void trackEvent(String event, Map<String, Object> params) {
    // Events reach Omega only while the dqr_global_feature_switch toggle returns true from allow();
    // otherwise the event is dropped and nothing is reported.
    IToggle toggle = Apollo.getToggle("dqr_global_feature_switch");
    if (toggle.allow()) {
      Omega.trackEvent(event, params);
    } else {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("trackEvent: ")
          .append(event)
          .append(", Disallowed.");
    }
  }
}
