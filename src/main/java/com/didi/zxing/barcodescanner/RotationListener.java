/*
 * Watches orientation-sensor events and reports the display's rotation to a callback, but only
 * when that value differs from the last one seen. start() replaces any earlier listener, and
 * stop() disables it and clears the references.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

public class RotationListener {
  public int orientation;
  public OrientationEventListener orientationListener;
  public WindowManager windowManager;
  public RotationCallback callback;

  /**
   * Start listening for rotation changes.
   */
  public void start(Context context, RotationCallback callback) {
    // Stops any earlier listener first, so repeated starts never leave two enabled.
    stop();

    context = context.getApplicationContext();
    this.callback = callback;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    orientationListener = new OrientationEventListener(context,
            SensorManager.SENSOR_DELAY_NORMAL) {
      @Override
      public void onOrientationChanged(int i) {
        WindowManager windowManager = RotationListener.this.windowManager;
        RotationCallback callback = RotationListener.this.callback;
        // Events that arrive after stop() find null fields and are ignored.
        if (RotationListener.this.windowManager != null && callback != null) {
          int rotation = windowManager.getDefaultDisplay().getRotation();
          // The sensor fires on small tilts as well, and only actual changes in display rotation
          // are forwarded.
          if (rotation != orientation) {
            orientation = rotation;
            callback.onRotationChanged(rotation);
          }
        }
      }
    };
    orientationListener.enable();

    // The starting rotation is recorded as the baseline, so an event with the same rotation does
    // not trigger the callback.
    orientation = windowManager.getDefaultDisplay().getRotation();
  }

  /**
   * Stops listening for rotation changes.
   */
  public void stop() {
    if (orientationListener != null) {
      orientationListener.disable();
    }
    orientationListener = null;
    windowManager = null;
    callback = null;
  }
}
