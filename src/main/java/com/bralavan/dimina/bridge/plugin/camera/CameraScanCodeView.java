/*
 * Turns a decorated barcode view into a continuous QR-only scanner driven by a capture manager.
 * Each decoded text is forwarded to the page's web view as a "bindscancode" message carrying the
 * page's navigator index and web view id. The component's lifecycle calls map to the manager's
 * start, pause, resume and destroy. Lens facing is ignored.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dqr.BarcodeFormat;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeResult;
import com.didi.zxing.zxingbarcode.core.CaptureManager;
import com.didi.zxing.zxingbarcode.view.DecoratedBarcodeView;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class CameraScanCodeView extends DecoratedBarcodeView implements CameraInterface {

  public CaptureManager captureManager;
  public final FragmentActivity activity;
  public final DMPage page;

  /**
   * Only QR_CODE is decoded; the double-brace initializer builds an anonymous ArrayList subclass
   * holding that one format.
   */
  public final ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>() {{
    add(BarcodeFormat.QR_CODE);
  }};

  public CameraScanCodeView(Context context, FragmentActivity activity, DMPage page) {
    super(context);
    this.activity = activity;
    this.page = page;
    setupScanner();
  }

  @Override
  public void startCamera() {
    if (captureManager != null) {
      captureManager.start();
    }
  }

  @Override
  public void release() {
    captureManager.onDestroy();
  }

  public final void setupScanner(){
    setDecodeFormats(formats);
    setSupportMultipleQRCodesScan(false);
    // The manager is built during construction, before any lifecycle call can reach this view.
    captureManager = new CaptureManager(activity, this);
    captureManager.setBeepEnabled(true);
    // Decoding is continuous, so every decoded code calls onScanResult, not just the first.
    captureManager.decodeContinuous(this::onScanResult);
  }

  @Override
  public void pause() {
    captureManager.onPause();
  }
  public final void onScanResult(BarcodeResult barcodeResult) {
    String result = barcodeResult.getText();
    JSONObject data = new JSONObject();
    // For a QR code holding "abc", the message data is {"result":"abc"}.
    JSONUtil.putObject(data, "result", result);
    // 通知业务侧扫码结果
    page.getDMMina().getMessenger().sendToWebView(page.getWebViewContainer().getWebView(), "bindscancode",
      new MessageWrapperBuilder()
        .data(data)
        .setNavigatorId(page.getNavigator().getIndex())
        .setWebViewId(page.getWebViewId())
        .build());
  }

  @Override
  public void resume() {
    captureManager.resume();
  }

  @Override
  public void setFacing(Facing facing) {
    // do nothing
  }

  @Override
  public void setFlash(Flash flash) {
    switch (flash) {
      case TORCH:
      case ON:
        // ON and TORCH both turn the torch on, while AUTO hands control to the manager's light
        // sensor.
        captureManager.enableTorch2();
        break;
      case AUTO:
        captureManager.startLightSensor();
        break;
      case OFF:
      default:
        captureManager.disableTorch();
    }
  }

  @Override
  public View getView() {
    return this;
  }
}
