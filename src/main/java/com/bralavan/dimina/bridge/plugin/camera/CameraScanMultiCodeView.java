/*
 * Hosts a multi-code scanner surface inside a FrameLayout and drives it through the camera
 * interface. initView registers the view with the page host's lifecycle, inflates the scanner,
 * wires its callback and applies a fixed scan config. Each decoded result is sent to the page's
 * WebView as a "bindscancode" message tagged with the component id. Scanning then resumes on the
 * main thread. scanView is null until startCamera or initView has run, so setFlash, release and
 * getView depend on that call coming first.
 */
package com.bralavan.dimina.bridge.plugin.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.multicode.camera.CameraManager;
import com.didi.multicode.model.MNScanConfig;
import com.didi.multicode.other.OnScanCallback;
import com.didi.multicode.view.ScanSurfaceView;
import com.bralavan.dimina.plugin.bridge.camera.R;

import org.json.JSONObject;

public class CameraScanMultiCodeView extends FrameLayout implements LifecycleEventObserver, CameraInterface {

    private String componentId;
    Activity mActivity;
    ScanSurfaceView scanView;

    private CameraManager cameraManager;

    private final DMPage dmPage;

    /**
     * Colours are hex strings passed as-is to MNScanConfig; the eight-digit ones carry an alpha
     * byte first.
     */
    private String defaultColor = "#22CE6B";
    private String lineColor = defaultColor;
    private String laserColor = "#22FF0000";
    private String transparentColor = "#00000000";
    private String gridColor = "#CC22CE6B";
    private String textColor = "#FFFFFFFF";

    /**
     * Bound to the main looper so the delayed continueScan runs on the UI thread.
     */
    private final Handler mHandler;

    /**
     * Only stores references; no view exists until initView.
     */
    public CameraScanMultiCodeView(Context context, Activity activity, DMPage dmPage) {
        super(context);
        this.mActivity = activity;
        this.dmPage = dmPage;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void initView(Context context) {
        dmPage.getHost().getLifecycle().addObserver(this);
        // Inflates into this FrameLayout; calling it again, as startCamera does, first destroys the
        // old scanner and drops its layout, then inflates a new one and rebuilds the config.
        if (scanView != null) {
            scanView.onDestroy();
            removeAllViews();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dimina_camera_scan_multi_code_view, this);
        scanView = view.findViewById(R.id.bv_scanner_container);
        scanView.init(mActivity);
        scanView.setOnScanCallback(new OnScanCallback() {
            @Override
            public void onFail(String s) {
            }

            @Override
            public void onScanResult(String s, Bitmap bitmap) {
                sendScanResult(s);
                // With a bitmap, scanning resumes after 500 ms; without one, it resumes on the
                // next main-loop pass. The result is always sent before the restart is posted.
                long delayTime = 0;
                if (bitmap != null) {
                    delayTime = 500;
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanView.continueScan();
                    }
                }, delayTime);
            }

            @Override
            public void onScanStarted() {
            }

            @Override
            public void onScanStopped() {
            }
        });
        // The config is rebuilt on each initView from the colour fields, so changing those fields
        // affects only views built afterwards.
        MNScanConfig config = new MNScanConfig.Builder()
                .setShowAutoZoom(true)//是否显示自动缩放
                .setShowZoom(true)//是否显示长焦
                .setZoomEnabledByDefault(false)//是否默认开启扫码长焦
                .setSupportNonSquareLayout(false)//是否支持非正方形动态布局
                .setScanLineColor(lineColor)//扫码线颜色
                .setSupportLandscape(true)//是否支持横屏扫描
                .setShowFrameHintText(false)//是否需要展示扫码边框底部文案
                .setLaserStyle(MNScanConfig.LaserStyle.Line)//扫码激光线显示样式：线or网格or默认，默认即没有动态效果的激光线
                .setLaserColor(laserColor)//激光线的颜色
                .setShowFrameCorners(true)//是否显示扫码边框四个角，只在默认和grid显示
                .setShowQrGrid(true)//是否显示二维码九宫格
                .setQrGridStyle(36, 12, 3, textColor, gridColor)//设置二维码九宫格格子高度、行数、格子间距、文字颜色、格子颜色
                .setShowFrameBorder(true)//是否显示扫码边框上下左右灰色边框和圆角
                .build();
        scanView.setScanConfig(config);
    }

    @Override
    public void setFacing(Facing facing) {

    }

    @Override
    public void startCamera() {
        // Rebuilds the scanner from scratch, in place of any old one, before resuming it.
        initView(mActivity);
        scanView.onResume();
    }

    @Override
    public void resume() {
        if (scanView != null) {
            scanView.onResume();
        }
    }

    @Override
    public void pause() {
        if (scanView != null) {
            scanView.onPause();
        }
    }

    @Override
    public void setFlash(Flash flash) {
        // Only ON and TORCH turn the flash on; AUTO and OFF turn it off.
        if (flash != Flash.ON && flash != Flash.TORCH) {
            scanView.getCameraManager().closeFlash();
        } else {
            scanView.getCameraManager().openFlash();
        }
    }

    @Override
    public void release() {
        // Throws if called before startCamera, since scanView is still null.
        scanView.stopScan();
        scanView.onDestroy();
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    @Override
    public View getView() {
        // Returns the inner scanner view rather than this FrameLayout, and null before initView.
        return scanView;
    }

    private void sendScanResult(String result) {
        JSONObject resultObj = new JSONObject();
        // A null or empty component id is sent as an empty string so the message always has an
        // "id" key.
        JSONUtil.put(resultObj, "id", TextUtils.isEmpty(componentId) ? "" : componentId);
        JSONUtil.put(resultObj, "result", result);

        // The navigator index and WebView id route the message to this page's WebView.
        dmPage.getDMMina().getMessenger().sendToWebView(dmPage.getWebViewContainer().getWebView(), "bindscancode", new MessageWrapperBuilder()
                .data(resultObj).setNavigatorId(dmPage.getNavigator().getIndex()).setWebViewId(dmPage.getWebViewId()).build());
    }

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Only resume, pause and destroy are acted on, each guarded against a scanner not yet
        // built. Destroy stops scanning before tearing the scanner down.
        if (event == Lifecycle.Event.ON_CREATE) {

        } else if (event == Lifecycle.Event.ON_START) {

        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (scanView != null) {
                scanView.onResume();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (scanView != null) {
                scanView.onPause();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {

        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (scanView != null) {
                scanView.stopScan();
                scanView.onDestroy();
            }
        }
    }
}
