/*
 * Callback contract for an action-based liveness flow: numbered action states from idle (0) to
 * timeout (5), and hooks for progress, per-frame results, lifecycle, errors, final counts and
 * captured pictures.
 */
package com.didi.security.diface.bioassay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IActionCallback {
 int ACTION_IDLE = 0;
 int ACTION_START = 1;
 int ACTION_PROGRESS = 2;
 int ACTION_PASS = 3;
 int ACTION_FAIL = 4;
 int ACTION_TIMEOUT = 5;

 /**
  * Source-only marker on int parameters; it lists no allowed values, so the compiler does not
  * restrict them.
  */
 @Retention(RetentionPolicy.SOURCE)
 @interface Action {
 }

 void onProgress(int remainTimeMs);

 void onFrameResult(int frameType, @Action int actionType, int errType, int errRetCode);

 void onStart();

 void onActionsReady(int[] actions);

 void onError(int type);

 void onStop();

 void onFinish();

 void onResult(@Action int actionType, int successCount, int failCount, int[] successList);

 void onStateChanged(@Action int status);
 // 取得一组图片
 void onPicturesCaptured(List<PicWithScore> images);
}
