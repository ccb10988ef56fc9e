/*
 * Carries one frame's data through the task chain. Each DqrTask reads and fills in the bitmap,
 * options, luminance source and results, and TaskExecutor passes the returned object on to the
 * next task. TaskExecutor stamps taskType with the producing task and stops the chain once
 * hasDecodedResult is true.
 */
package com.didi.dqr.task.base;

import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.DecodeOptions;
import com.didi.dqr.LuminanceSource;
import com.didi.dqr.common.DecoderResult;
import com.didi.dqr.common.MultiDetectorResult;

/**
 * DqrTask通用的数据结构
 */
public class DqrTaskData {

  public BinaryBitmap bitmap;
  public DecodeOptions decodeOptions;
  public DecoderResult decoderResult;
  public MultiDetectorResult detectorResult;
  public LuminanceSource luminanceSource;
  public boolean active;

  public DqrTaskType taskType;

  public BinaryBitmap getBitmap() {
    return bitmap;
  }

  public DecodeOptions getDecodeOptions() {
    return decodeOptions;
  }

  public DecoderResult getDecoderResult() {
    return decoderResult;
  }

  public MultiDetectorResult getDetectorResult() {
    return detectorResult;
  }

  public LuminanceSource getLuminanceSource() {
    return luminanceSource;
  }

  /**
   * True only when a decoder result exists and its text is non-null and non-empty. A result with
   * empty text counts as not decoded and lets later tasks run.
   */
  public boolean hasDecodedResult() {
    return decoderResult != null && !isNullOrEmpty(decoderResult.getText());
  }

  public static boolean isNullOrEmpty(String str) {
    return str == null || str.length() == 0;
  }

  public void setBitmap(BinaryBitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void setDecodeOptions(DecodeOptions decodeOptions) {
    this.decodeOptions = decodeOptions;
  }

  public void setDecoderResult(DecoderResult decoderResult) {
    this.decoderResult = decoderResult;
  }

  public void setDetectorResult(MultiDetectorResult detectorResult) {
    this.detectorResult = detectorResult;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setLuminanceSource(LuminanceSource luminanceSource) {
    this.luminanceSource = luminanceSource;
  }
}
