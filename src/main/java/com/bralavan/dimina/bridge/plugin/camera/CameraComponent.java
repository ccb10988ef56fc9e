/*
 * Hosts a camera as a custom page component. createView picks a scan-code or a normal camera from
 * the "mode" attribute, applies the facing and flash attributes, and registers the component as an
 * observer of the page host's lifecycle. Lifecycle events are then forwarded to the camera: create
 * starts it, resume and pause pass through, and destroy releases it. Recording and photo requests
 * are passed on only when the camera is a normal view.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.util.LogUtil;

import org.json.JSONObject;

public class CameraComponent extends CustomComponent implements LifecycleEventObserver {
  /**
   * Set by initCamera; every other method dereferences it, so createView must run first.
   */
  public CameraInterface camera;

  @Override
  public void onDestroy() {
    dmPage.getHost().getLifecycle().removeObserver(this);
    // The host's ON_DESTROY no longer reaches this camera, so it is released here.
    camera.release();
    View cameraView = camera.getView();
    // Only a view still attached to a ViewGroup is detached; a view with no parent is left as it
    // is.
    if (cameraView.getParent() instanceof ViewGroup) {
      ((ViewGroup) cameraView.getParent()).removeView(cameraView);
    }
  }

  @Override
  public View createView(Context context, JSONObject attributes) {
    // The camera must exist before onPropertiesUpdate applies attributes, because it calls
    // straight into it.
    initCamera(context, attributes);
    onPropertiesUpdate(attributes);
    return (View) camera;
  }

  @Override
  public void onPropertiesUpdate(JSONObject attributes) {
    // 设置镜头方向
    String devicePosition = attributes.optString("device-position", "back");
    // Any value other than exactly "back", such as "front" or an empty string, selects the front
    // lens.
    camera.setFacing(TextUtils.equals(devicePosition, "back") ? CameraInterface.Facing.BACK : CameraInterface.Facing.FRONT);
    String flashMode = attributes.optString("flash", "off");
    switch (flashMode) {
      case "on":
        camera.setFlash(CameraInterface.Flash.ON);
        break;
      case "torch":
        camera.setFlash(CameraInterface.Flash.TORCH);
        break;
      case "auto":
        camera.setFlash(CameraInterface.Flash.AUTO);
        break;
      // Unknown flash strings fall through here, so they turn the flash off just like "off".
      default:
        camera.setFlash(CameraInterface.Flash.OFF);
    }
  }

  public final void initCamera(Context context, JSONObject attributes) {
    // 初始化相机
    // scan-code模式与普通模式二选一
    String mode = attributes.optString("mode", "normal");
    // The comparison is case-sensitive, so "scancode" or "scan-code" fall back to the normal
    // camera.
    boolean isScanCode = TextUtils.equals("scanCode", mode);
    if (isScanCode) {
      camera = new CameraScanCodeView(context, dmPage.getDMMina().getActivity(), dmPage);
    } else {
      camera = new CameraNormalView(context, dmPage.getDMMina().getConfig());
    }
    // The observer is added only after camera is assigned, because adding an observer can dispatch
    // catch-up events such as ON_CREATE at once, and those call into the camera.
    dmPage.getHost().getLifecycle().addObserver(this);
  }

  public boolean startRecording() {
    if (camera instanceof CameraNormalView) {
      return ((CameraNormalView) camera).startRecording();
    } else {
      LogUtil.d("当前为扫码模式，不支持录像");
      // The bridge reports this false the same way as an active recording.
      return false;
    }
  }

  public void stopRecording(RecordResultCallback callback) {
    if (camera instanceof CameraNormalView) {
      ((CameraNormalView) camera).stopRecording(callback);
    } else {
      LogUtil.d("当前为扫码模式，不支持录像");
    }
  }

  @Override
  public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
    if (event == Lifecycle.Event.ON_PAUSE) {
      camera.pause();
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // For the normal view this only requests the camera provider; binding happens later, when
      // the provider arrives.
      camera.startCamera();
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      camera.resume();
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      camera.release();
    }
  }

  public void takePhoto(String quality, TakePhotoResultCallback callback) {
    if (camera instanceof CameraNormalView) {
      ((CameraNormalView) camera).takePhoto(quality, callback);
    } else {
      LogUtil.d("当前为扫码模式，不支持拍照");
    }
  }

  public interface RecordResultCallback {
    void onRecordFinished(String tempThumbPath, String tempVideoPath);
  }

  public interface TakePhotoResultCallback {
    void onResult(String tempImagePath);
  }
}
