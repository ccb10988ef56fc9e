/*
 * Exposes startRecordCamera, stopRecordCamera and takePhotoCamera to page scripts. Each call finds
 * the first CameraComponent on the current page, forwards the request, and reports "no camera!"
 * when none exists. A started recording succeeds with no data. A finished recording returns
 * tempThumbPath and tempVideoPath once it finalizes. A photo returns tempImagePath, and an empty
 * path is reported as "take photo error".
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.text.TextUtils;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.container.ui.custom.CustomComponent;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

@DMServiceSubBridgeModule(level = 0, preCreateInstance = true)
public class CameraSubJSBridge extends BaseServiceModule {
  public CameraSubJSBridge(DMMina mina) {
    super(mina);
  }

  private CameraComponent getCameraComponent() {
    // Only the current page host's page is searched; when several cameras exist, the first in the
    // collection's iteration order wins.
    Collection<CustomComponent> components = ComponentManager.getComponents(mDimina.getNavigatorDelegate().getCurrentPageHost().getPage());
    if (components != null) {
      for (CustomComponent component : components) {
        if (component instanceof CameraComponent) {
          return (CameraComponent) component;
        }
      }
    }
    return null;
  }


  @JsInterface("startRecordCamera")
  public void startRecord(JSONObject data, CallbackFunction callbackFunction) {
    CameraComponent camera = getCameraComponent();
    if (camera != null) {
      boolean startSuccess = camera.startRecording();
      if (startSuccess) {
        CallBackUtil.onSuccess(callbackFunction);
      } else {
        // startRecording also returns false before binding or in scan-code mode, and all of these
        // are reported as "is recording~".
        CallBackUtil.onFail("is recording~", callbackFunction);
      }
    } else {
      CallBackUtil.onFail("no camera!", callbackFunction);
    }
  }

  @JsInterface("stopRecordCamera")
  public void stopRecord(JSONObject data, CallbackFunction callbackFunction) {
    CameraComponent camera = getCameraComponent();
    if (camera != null) {
      // The callback may never run: the normal view returns silently when nothing is recording,
      // and scan-code mode only logs, so callbackFunction gets no answer then.
      camera.stopRecording(new CameraComponent.RecordResultCallback() {
        @Override
        public void onRecordFinished(String tempThumbPath, String tempVideoPath) {
          JSONObject result = new JSONObject();
          JSONUtil.putObject(result, "tempThumbPath", tempThumbPath);
          JSONUtil.putObject(result, "tempVideoPath", tempVideoPath);
          CallBackUtil.onSuccess(result, callbackFunction);
        }
      });
    } else {
      CallBackUtil.onFail("no camera!", callbackFunction);
    }
  }

  @JsInterface("takePhotoCamera")
  public void takePhoto(JSONObject data, CallbackFunction callbackFunction) {
    String quality;
    try {
      // getString throws JSONException when "quality" is missing, so "normal" applies; a
      // non-string value is coerced to its string form.
      quality = data.getString("quality");
    } catch (JSONException ignore) {
      quality = "normal";
    }
    CameraComponent camera = getCameraComponent();
    // 拍照
    if (camera != null) {
      camera.takePhoto(quality, new CameraComponent.TakePhotoResultCallback(){
        @Override
        public void onResult(String tempImagePath) {
          // An empty path marks every failure from the normal view's takePhoto; in scan-code mode
          // this callback never runs.
          if (TextUtils.isEmpty(tempImagePath)) {
            CallBackUtil.onFail("take photo error", callbackFunction);
            return;
          }
          JSONObject result = new JSONObject();
          JSONUtil.putObject(result, "tempImagePath", tempImagePath);
          CallBackUtil.onSuccess(result, callbackFunction);
        }
      });
    } else {
      CallBackUtil.onFail("no camera!", callbackFunction);
    }
  }
}
