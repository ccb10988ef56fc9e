/*
 * Lists the four timed scan stages. allStages returns them in declaration order, in a new array on
 * each call.
 */
package com.didi.dqr.statistics;

/**
 * 计时阶段
 *
 */
public enum ConsumingStage {
  /**
   * 相机时间
   */
  Camera,
  /**
   * 二值化处理
   */
  Binarization,
  /**
   * 定位
   */
  Position,
  /**
   * 解码
   */
  Decode;

  /**
   * 所有的Stage
   */
  public static ConsumingStage[] allStages() {
    return new ConsumingStage[]{Camera, Binarization, Position, Decode};
  }
}
