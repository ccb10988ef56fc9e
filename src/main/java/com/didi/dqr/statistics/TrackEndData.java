/*
 * Holds the values reported when a scan session ends and flattens them into an event parameter
 * map. Fields default to -1, "-1" or an empty url to mark values that were not set.
 */
package com.didi.dqr.statistics;

import static com.didi.dqr.statistics.IDqrStatisticsConstants.*;

import java.util.HashMap;
import java.util.Map;

public class TrackEndData {
  public long binarizationTimeMs = -1;
  public long decodeTimeMs = -1;
  public long positionTimeMs = -1;
  public long cameraTimeMs = -1;
  public String decodeProvider = "-1";
  public int decodeType = -1;
  public String errorReason = "-1";
  public String url = "";
  public int mode = -1;
  public int lightOn = -1;
  public int scanZoom = -1;
  public String sessionId = "-1";
  public long timeConsumingMs = -1;
  public long trackTimeMs = -1;
  /**
   * Matches the version literal that DqrStatisticsWrapper.startTracking sends.
   */
  public String dqrVersion = "1.1.7";

  /**
   * Builds a new HashMap with 16 entries on every call. FINDER_PATTERN_TIME_KEY also receives
   * positionTimeMs, so both position keys carry the same number.
   */
  public Map<String, Object> toMap() {
    Map<String, Object> map = new HashMap<>();
    map.put(DECODE_TIME_KEY, decodeTimeMs);
    map.put(POSITION_TIME_KEY, positionTimeMs);
    map.put(FINDER_PATTERN_TIME_KEY, positionTimeMs);
    map.put(BINARIZATION_TIME_KEY, binarizationTimeMs);
    map.put(CAMERA_TIME_KEY, cameraTimeMs);
    map.put(DECODE_PROVIDER_KEY, decodeProvider);
    map.put(DECODE_TYPE_KEY, decodeType);
    map.put(ERROR_REASON_KEY, errorReason);
    map.put(MODE_KEY, mode);
    map.put(SCAN_LIGHT_ON_KEY, lightOn);
    map.put(SCAN_ZOOM_KEY, scanZoom);
    map.put(SESSION_ID_KEY, sessionId);
    map.put(TIME_CONSUMING_KEY, timeConsumingMs);
    map.put(TRACK_TIME_KEY, trackTimeMs);
    map.put(VERSION_KEY, dqrVersion);
    map.put(URL_KEY, url);
    return map;
  }
}
