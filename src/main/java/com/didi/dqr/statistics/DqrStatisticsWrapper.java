/*
 * Collects the measurements of one scan session and reports them as paired events through an
 * IDqrStatistics sink, which is Omega-backed unless replaced. startTracking opens a session by
 * resetting all fields, creating a random session id and sending two start events. While the
 * session id is set, the setters, recordStageTime and markSuccess fill fields; with no open
 * session they do nothing. endTracking copies the fields into a TrackEndData, sends two success or
 * two fail events, and then resets, which closes the session.
 */
package com.didi.dqr.statistics;

import static com.didi.dqr.statistics.IDqrStatisticsConstants.*;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 统计数据包装类
 *
 */
public class DqrStatisticsWrapper {
  /**
   * null means no session is open, and isIdle checks only this field. Every setter, markSuccess
   * and endTracking do nothing until startTracking sets it.
   */
  public String sessionId = null;
  public int decodeType = 0;
  public long startTimeMs = 0;
  public IDqrStatistics statistics;
  public int scanZoom = -1;
  public int lightOn = -1;
  public boolean success = false;
  /**
   * "-1" is the value reported when no error reason or provider was set. -1 in the numeric fields
   * marks a value that was never recorded.
   */
  public String errorReason = "-1";
  public String url = "";
  public String decodeProvider = "-1";
  public long binarizationTimeMs = -1;
  public long positionTimeMs = -1;
  public long decodeTimeMs = -1;
  public long cameraTimeMs = -1;

  public DqrStatisticsWrapper() {
    statistics = new DqrStatisticsOmegaImpl();
  }

  /**
   * INSTANCE is built when Inner is first initialized. The constructor stays public, so separate
   * wrappers with their own state can still be created.
   */
  public static class Inner {
    public static final DqrStatisticsWrapper INSTANCE = new DqrStatisticsWrapper();

    public static DqrStatisticsWrapper getInstance() {
      return INSTANCE;
    }
  }

  public static DqrStatisticsWrapper getInstance() {
    return Inner.getInstance();
  }

  /**
   * 获取打点模块
   *
   * @return 打点模块
   */
  public IDqrStatistics getStatistics() {
    return statistics;
  }

  /**
   * 获取开关
   *
   * @param id 开关ID
   * @return 开关
   */
  @NonNull
  public IToggle getToggle(@NonNull String id) {
    return Apollo.getToggle(id);
  }

  public final boolean isIdle() {
    return sessionId == null;
  }

  public final String generateSessionId() {
    return UUID.randomUUID().toString();
  }

  /**
   * 标记埋点数据是否成功.不调用标记为失败
   */
  public void markSuccess() {
    if (isIdle()) {
      return;
    }
    success = true;
  }

  /**
   * 重置
   */
  public void reset() {
    decodeTimeMs = -1;
    binarizationTimeMs = -1;
    positionTimeMs = -1;
    decodeType = 0;
    sessionId = null;
    startTimeMs = 0;
    success = false;
    scanZoom = -1;
    url = "";
    errorReason = "-1";
    lightOn = -1;
    cameraTimeMs = -1;
    decodeProvider = "-1";
  }

  @VisibleForTesting
  public void setStatistics(IDqrStatistics statistics) {
    this.statistics = statistics;
  }

  /**
   * 记录某个阶段的耗时
   *
   * @param stage 阶段
   * @param time  耗时
   */
  public void recordStageTime(ConsumingStage stage, long time) {
    if (isIdle()) {
      return;
    }
    // A negative duration is clamped to 0, so -1 keeps meaning that the stage was never recorded.
    if (time < 0) {
      time = 0;
    }
    switch (stage) {
      case Camera:
        this.cameraTimeMs = time;
        break;
      case Binarization:
        this.binarizationTimeMs = time;
        break;
      case Position:
        this.positionTimeMs = time;
        break;
      case Decode:
        this.decodeTimeMs = time;
        break;
      default:
        // do nothing
    }
  }

  public void startTracking(int decodeType) {
    // Any unfinished session is discarded here without a fail event being sent.
    reset();
    sessionId = generateSessionId();
    Map<String, Object> params = new HashMap<>();
    params.put(SESSION_ID_KEY, sessionId);
    params.put(DECODE_TYPE_KEY, decodeType);
    this.decodeType = decodeType;
    startTimeMs = System.currentTimeMillis();

    // Both start events below are sent with this one params map.
    params.put(MODE_KEY, -1);
    params.put(VERSION_KEY, "1.1.7");
    params.put(TRACK_TIME_KEY, startTimeMs);
    statistics.trackEvent(START_EVENT, params);
    statistics.trackEvent(QJ_START_EVENT, params);
  }

  public void setUrl(String url) {
    if (isIdle()) {
      return;
    }
    // An empty url keeps the url stored earlier.
    if (!url.isEmpty()) {
      this.url = url;
    }
  }

  public void setLightOn(int on) {
    if (isIdle()) {
      return;
    }
    this.lightOn = on;
  }

  public void setDecodeProvider(String provider) {
    if (isIdle()) {
      return;
    }
    this.decodeProvider = provider;
  }

  public void setErrorReason(String error) {
    if (isIdle()) {
      return;
    }
    this.errorReason = error;
  }

  public void setScanZoom(int zoom) {
    if (isIdle()) {
      return;
    }
    this.scanZoom = zoom;
  }

  /**
   * 结束统计,按是否标记成功上报成功或失败事件,然后重置
   *
   */
  public void endTracking() {
    if (isIdle()) {
      return;
    }
    long endTime = System.currentTimeMillis();
    TrackEndData data = new TrackEndData();
    data.sessionId = sessionId;
    data.decodeType = this.decodeType;
    data.trackTimeMs = endTime;
    // 如果开始的时候没有调用startTracking方法.则timeConsuming为0
    data.timeConsumingMs = startTimeMs == 0 ? 0 : (endTime - startTimeMs);
    data.errorReason = (errorReason == null ? "-1" : errorReason);
    data.scanZoom = scanZoom;
    data.lightOn = lightOn;
    data.decodeProvider = decodeProvider;
    data.binarizationTimeMs = binarizationTimeMs;
    data.positionTimeMs = positionTimeMs;
    data.decodeTimeMs = decodeTimeMs;
    data.cameraTimeMs = cameraTimeMs;
    if (success) {
      statistics.trackEvent(SUCCESS_EVENT, data.toMap());
      // url is assigned after the first toMap call, so only the second success map is built with
      // the url set.
      data.url = url;
      statistics.trackEvent(QJ_SUCCESS_EVENT, data.toMap());
    } else {
      statistics.trackEvent(FAIL_EVENT, data.toMap());
      statistics.trackEvent(QJ_FAIL_EVENT, data.toMap());

    }
    // 结束,必须reset
    reset();
  }
}
