/*
 * Turns the frame's luminance source into a BinaryBitmap, picking the binarizer from the decode
 * options and storing the result on the same DqrTaskData it returns. In the mixed modes it
 * alternates binarizers across calls on one instance, using binarizerType to remember the last
 * choice. Without a luminance source the data passes through unchanged.
 */
package com.didi.dqr.task.binarizer;

import com.didi.dqr.BinarizerEnum;
import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.LuminanceSource;
import com.didi.dqr.OpenCVBinarizer;
import com.didi.dqr.common.GlobalHistogramBinarizer;
import com.didi.dqr.common.HybridBinarizer;
import com.didi.dqr.task.base.DqrTask;
import com.didi.dqr.task.base.DqrTaskData;
import com.didi.dqr.task.base.DqrTaskType;
import com.didi.dqrutil.DqrConfigHelper;

/**
 * 二值化任务
 */
public class BinarizerTask extends DqrTask {

  /**
   * Last binarizer picked by this task instance. The constructor value only seeds the first
   * alternation.
   */
  public volatile BinarizerEnum binarizerType;
  public BinarizerTask(BinarizerEnum binarizerType) {
    this.binarizerType = binarizerType;
  }

  @Override
  public DqrTaskType getTaskType() {
    return DqrTaskType.TASK_BINARIZER;
  }

  @Override
  public DqrTaskData process(DqrTaskData dataSource) {
    LuminanceSource luminanceSource = dataSource.getLuminanceSource();
    if (luminanceSource != null) {
      // getDecodeOptions() must be non-null, and a null binarizer makes the switch throw
      // NullPointerException.
      BinarizerEnum decodeBinarizer = dataSource.getDecodeOptions().binarizer;
      BinaryBitmap binaryBitmap = null;

      switch (decodeBinarizer) {
        case GlobalHistogramBinarizer:
          binarizerType = BinarizerEnum.GlobalHistogramBinarizer;
          binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(luminanceSource));
          break;
        case HybridBinarizer:
          binarizerType = BinarizerEnum.HybridBinarizer;
          binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
          break;
        case OpenCV:
          // When the OpenCV binarizer is not loaded, Hybrid is used instead. This case leaves
          // binarizerType as it was.
          if (!OpenCVBinarizer.isNotLoaded()) {
            OpenCVBinarizer openCVBinarizer = new OpenCVBinarizer(luminanceSource);
            openCVBinarizer.setScale(DqrConfigHelper.getScale());
            binaryBitmap = new BinaryBitmap(openCVBinarizer);
          } else {
            binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
          }
          break;
        case CommixtureWithOpenCV:
          // 如果此时openCV并没有加载成功，则降级为commixture.
          if (!OpenCVBinarizer.isNotLoaded()) {
            // A loaded OpenCV alternates with Hybrid: if the last choice was OpenCV, Hybrid is
            // used now; any other previous type yields OpenCV.
            if (binarizerType == BinarizerEnum.OpenCV) {
              binarizerType = BinarizerEnum.HybridBinarizer;
              binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
            } else {
              binarizerType = BinarizerEnum.OpenCV;
              OpenCVBinarizer openCVBinarizer = new OpenCVBinarizer(luminanceSource);
              openCVBinarizer.setScale(DqrConfigHelper.getScale());
              binaryBitmap = new BinaryBitmap(openCVBinarizer);
            }
            break;
          }
        // Also reached by fall-through from CommixtureWithOpenCV when OpenCV is not loaded. A
        // previous GlobalHistogram gives Hybrid, and anything else gives GlobalHistogram. For
        // example, seeded with Hybrid, successive calls go Global, Hybrid, Global.
        case Commixture:
          if (binarizerType == BinarizerEnum.GlobalHistogramBinarizer) {
            binarizerType = BinarizerEnum.HybridBinarizer;
            binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
          } else {
            binarizerType = BinarizerEnum.GlobalHistogramBinarizer;
            binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(luminanceSource));
          }
          break;
        default:
          binaryBitmap = new BinaryBitmap(new HybridBinarizer(luminanceSource));
          break;
      }
      dataSource.setBitmap(binaryBitmap);
    }
    return dataSource;
  }
}
