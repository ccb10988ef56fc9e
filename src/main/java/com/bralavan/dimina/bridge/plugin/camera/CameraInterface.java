/*
 * Common contract for both camera views: lifecycle hooks, the View to embed, and facing and flash
 * setters fed from page attributes.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.view.View;

public interface CameraInterface {
  void startCamera();
  void resume();
  void pause();
  void release();

  enum Flash {
    TORCH, ON, AUTO, OFF;

    public static Flash[] allValues() {
      return new Flash[]{TORCH, ON, AUTO, OFF};
    }
  }

  enum Facing {
    BACK, FRONT;

    public static Facing[] allValues() {
      return new Facing[]{BACK, FRONT};
    }
  }

  View getView();

  void setFacing(Facing facing);

  void setFlash(Flash flash);
}
