/*
 * Names the event strings and parameter keys that DqrStatisticsWrapper and TrackEndData put into
 * tracked event maps. IDqrStatistics extends this interface, so implementations can use the names
 * unqualified. Each session outcome is reported twice: once under a plain event name and once
 * under a qj name.
 */
package com.didi.dqr.statistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDqrStatisticsConstants {
  /**
   * 开始
   */
  String START_EVENT = "tech_dqr_statistics_start";
  /**
   * 成功
   */
  String SUCCESS_EVENT = "tech_dqr_statistics_success";
  /**
   * 失败
   */
  String FAIL_EVENT = "tech_dqr_statistics_fail";
  /**
   * 开始(qj 事件).
   */
  String QJ_START_EVENT = "tech_qj_dqr_statistics_start";
  /**
   * 成功(qj 事件).
   */
  String QJ_SUCCESS_EVENT = "tech_qj_dqr_statistics_success";
  /**
   * 失败(qj 事件).
   */
  String QJ_FAIL_EVENT = "tech_qj_dqr_statistics_fail";
  /**
   * 上传图片
   */
  String UPLOAD_IMGS_EVENT = "tech_dqr_statistics_upload_imgs";
  /**
   * SoLoader
   */
  String SO_LOADER_EVENT = "tech_dqr_so_loader";

  /**
   * 会话ID
   */
  String SESSION_ID_KEY = "session_id";
  /**
   * Decode type values. DECODE_TYPE has source retention, so it exists only at compile time and is
   * not visible at runtime.
   */
  int TYPE_FIRST = 1;
  int TYPE_SECOND = 2;
  /**
   * 解码类型
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface DECODE_TYPE {
  }

  /**
   * 解码类型
   */
  String DECODE_TYPE_KEY = "decode_type";
  /**
   * 解码提供方
   */
  String DECODE_PROVIDER_KEY = "decode_provider";
  /**
   * 扫描时间
   */
  String TRACK_TIME_KEY = "track_time_ms";
  /**
   * 扫描耗时
   */
  String TIME_CONSUMING_KEY = "time_consuming";
  /**
   * 异常原因
   */
  String ERROR_REASON_KEY = "error_reason";
  /**
   * 模式
   */
  String MODE_KEY = "mode";
  /**
   * 扫描缩放
   */
  String SCAN_ZOOM_KEY = "scan_zoom";
  /**
   * 是否开灯
   */
  String SCAN_LIGHT_ON_KEY = "scan_is_light_on";
  /**
   * 二值化处理耗时
   */
  String BINARIZATION_TIME_KEY = "consuming_binarization";
  /**
   * 定位耗时
   */
  String POSITION_TIME_KEY = "consuming_position";
  /**
   * 寻找特点图像耗时
   */
  String FINDER_PATTERN_TIME_KEY = "consuming_finder_pattern";
  /**
   * 解码耗时
   */
  String DECODE_TIME_KEY = "consuming_decode";
  /**
   * 相机耗时
   */
  String CAMERA_TIME_KEY = "consuming_camera";
  /**
   * 版本
   */
  String VERSION_KEY = "dqr_version";
  /**
   * Url
   */
  String URL_KEY = "url";
}
