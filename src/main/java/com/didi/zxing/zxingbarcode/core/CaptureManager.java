/*
 * Drives a CameraX barcode scanner for one activity: it binds a preview and a frame-analysis use
 * case, runs each frame through a MultiFormatAnalyzer on a single background thread, and delivers
 * decoded results to the DecoratedBarcodeView on the main thread. The volatile flags decoding and
 * resultHandled are shared between that analysis thread and the main thread and decide whether
 * frames are analysed at all. handleResults sets and clears them under a lock. Hosts call start or
 * startWithOwner to bind, resume and onPause around visibility, and onDestroy or release to
 * unbind. Touch handling adds tap-to-focus and pinch-to-zoom, and an optional light sensor
 * switches the torch with a one-second cooldown.
 */
package com.didi.zxing.zxingbarcode.core;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.didi.dqr.qrcode.ErrQRCodeProcessor;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.util.DecodeConfigUtil;
import com.didi.zxing.R;
import com.didi.zxing.zxingbarcode.analyzer.Analyzer;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeCallback;
import com.didi.zxing.zxingbarcode.analyzer.BarcodeResult;
import com.didi.zxing.zxingbarcode.analyzer.MultiFormatAnalyzer;
import com.didi.zxing.zxingbarcode.camera.CameraConfig;
import com.didi.zxing.zxingbarcode.camera.CameraConfigFactory;
import com.didi.zxing.zxingbarcode.view.DecoratedBarcodeView;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureManager {
    public static final String TAG = "DQR_CaptureManager";

    /**
     * A touch counts as a tap only if it stays less than LONG_TAP_SLOP_PX pixels from the down
     * point and lifts within LONG_PRESS_MS milliseconds.
     */
    public static final int LONG_TAP_SLOP_PX = 20;
    public static final int LONG_PRESS_MS = 150;
    /**
     * Delay after a sensor-driven torch switch before onLightChanged acts again.
     */
    public static final int TORCH_COOLDOWN_MS = 1000;

    public final DecoratedBarcodeView barcodeView;

    public FragmentActivity activity;
    public LifecycleOwner lifecycleOwner;
    public Analyzer analyzer;
    public final BeepManager beepManager;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public Camera camera;
    private ExecutorService analysisExecutor;

    public final Analyzer.OnAnalyzeListener analyzeListener;

    public boolean destroyed = false;
    public boolean requestPermissionFirst = false;
    /**
     * Static, so a code set through setPermissionRequestCode applies to every instance;
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    public static int cameraPermissionRequestCode = 250;

    // 解析是否继续执行
    public volatile boolean decoding = true;

    // 二维码结果是否已经处理过了，相当于二维码的'防抖bool值'
    public volatile boolean resultHandled = false;
    /**
     * SINGLE keeps resultHandled set after the first result so scanning stops; any other mode
     * clears it again at the end of handleResults.
     */
    public DecodeMode decodeMode = DecodeMode.NONE;

    // 使用TextureView作为预览，而不是默认的SurfaceView
    public boolean compatibleMode = false;

    // 主Handler
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 闪光灯变化过程bool值
    public boolean torchCooldown = false;

    // 点触也追焦
    public boolean tapCandidate;
    /**
     * Ensures the camera permission is asked for at most once per instance.
     */
    public boolean permissionRequested = false;

    public long touchDownTime;
    public float touchDownX;
    public float touchDownY;
    public boolean touchToFocus = true; //默认开启点触追焦

    public LightSensorManager lightSensorManager;

    public StreamListener streamListener;

    public TorchListener torchListener;

    /**
     * 手电筒的外部指令
     */
    public interface TorchListener {
        void onTorchEnabled();

        void onTorchDisabled();
    }

    public void setTorchListener(TorchListener listener) {
        this.torchListener = listener;
    }

    /**
     * 摄像头状态的回调方法
     */
    public interface StreamListener {
        void onStreaming();

        void onIdle();
    }

    public void setStreamListener(StreamListener listener) {
        this.streamListener = listener;
    }

    public CaptureManager(FragmentActivity activity, DecoratedBarcodeView view, boolean requestPermissionFirst) {
        this(activity, view);
        this.requestPermissionFirst = requestPermissionFirst;
    }

    public static void setPermissionRequestCode(int requestCode) {
        cameraPermissionRequestCode = requestCode;
    }

    public static int getPermissionRequestCode() {
        return cameraPermissionRequestCode;
    }

    public CaptureManager(FragmentActivity activity, DecoratedBarcodeView view) {
        // 可能用到的上下文
        this.activity = activity;
        this.barcodeView = view;
        // Runs on the analysis thread. Results pass through the view's filter before
        // handleResults, and failures are ignored so the next frame is simply tried.
        this.analyzeListener = new Analyzer.OnAnalyzeListener() {
            @Override
            public void onSuccess(@NonNull BarcodeResult[] result) {
                // 返回扫码结果
                handleResults(view.filterResults(result));
            }

            @Override
            public void onFailure(@Nullable Exception e) {
            }
        };

        // 捏合变焦
        ScaleGestureDetector.SimpleOnScaleGestureListener listener =
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scaleFactor = detector.getScaleFactor();
                        // 拿到当前ZoomState
                        ZoomState currentZoomState = getZoomState2();
                        if (currentZoomState != null) {
                            float currentZoomRatio = currentZoomState.getZoomRatio();
                            // Example: at zoom ratio 2.0, a pinch with scale factor 1.1 requests
                            // 2.2, which setZoom then clamps to the camera's range.
                            float factor = currentZoomRatio * scaleFactor;
                            setZoom(factor);
                            return true;
                        }
                        return false;
                    }
                };
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(activity, listener);
        // Every touch on the preview goes through onTouchEvent, which feeds both tap-to-focus and
        // the pinch detector.
        view.getPreviewView().setOnTouchListener((v, event) -> onTouchEvent(scaleGestureDetector, v, event));

        beepManager = new BeepManager(activity);
    }

    public void onPause() {
        barcodeView.resume2();
        // Turning the torch off also sets torchCooldown, which blocks onLightChanged until a
        // pending reset or resume clears it.
        if (isTorchOn()) {
            disableTorch();
        }
        // Frames keep arriving, but analyzeFrame skips them while this is false.
        decoding = false;
    }

    public void onDestroy() {
        decoding = false;
        torchCooldown = false;
        if (beepManager != null) {
            beepManager.close();
        }
        if (lightSensorManager != null) {
            lightSensorManager.unregister();
        }
        if (cameraProviderFuture != null) {
            // The get call blocks until the provider future has completed.
            try {
                // 解绑作用范围内的所有用例
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                cameraProvider.unbindAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ErrQRCodeProcessor.getInstance().stop();

        // 置空所有Activity和生命周期感知组件
        destroyed = true;
        // After this, showCameraErrorDialog and finishActivity do nothing, and
        // ensureCameraPermission returns early.
        activity = null;
        lifecycleOwner = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == getPermissionRequestCode()) {
            // An empty grantResults array, which Android passes when the request is interrupted,
            // is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 获得权限，调用 bindCamera
                bindCamera(lifecycleOwner);
            } else {
                // 没有权限
                DqrStatisticsWrapper.getInstance().setErrorReason("permission");
                showCameraErrorDialog();
            }
        }
    }

    public void resume() {
        resumeBarcodeView();
        barcodeView.recordTorch(decodeMode == DecodeMode.CONTINUOUS);

        // resultHandled is not cleared here, so a scanner in SINGLE mode that already delivered a
        // result stays idle.
        decoding = true;
        torchCooldown = false;
    }

    public void observeStreamState() {
        // Focuses at the centre each time the preview reaches STREAMING; this observer is separate
        // from the one setupCamera registers for the StreamListener.
        barcodeView.getPreviewView().getPreviewStreamState().observe(activity, this::onPreviewStreaming);
    }

    /**
     * 预览开始后在中心点对焦
     */
    public final void onPreviewStreaming(PreviewView.StreamState state) {
        if (state.equals(PreviewView.StreamState.STREAMING)) {
            focusAtPreviewCenter();
        }
    }

    public final void ensureCameraPermission(LifecycleOwner lifecycleOwner) {
        // 先提示摄像头权限问题
        if (activity == null) return;
        this.lifecycleOwner = lifecycleOwner;

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            bindCamera(lifecycleOwner);
        } else {
            // After the first request, later calls neither ask again nor bind; binding or the
            // error dialog then comes only from onRequestPermissionsResult.
            if (!permissionRequested) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        getPermissionRequestCode());
                permissionRequested = true;
            }
        }
    }

    public void setTouchToFocus(boolean enable) {
        touchToFocus = enable;
    }

    public boolean getTouchToFocus() {
        return touchToFocus;
    }

    public void setBeepEnabled(boolean enabled) {
        if (beepManager != null) {
            beepManager.setPlayBeep(enabled);
        }
    }

    /**
     * 不使用LifecycleOwner，而是使用Activity来绑定CameraX
     */
    public void start() {
        // Uses the activity as the lifecycle owner, so the camera follows the activity's
        // lifecycle.
        startWithOwner(activity);
    }

    public void setProductId(String productId) {
        if (barcodeView != null) {
            barcodeView.setProductId(productId);
        }
    }

    public void setPreviewScaleType(PreviewView.ScaleType type) {
        barcodeView.getPreviewView().setScaleType(type);
    }

    /**
     * 使用LifecycleOwner绑定CameraX
     */
    public void startWithOwner(LifecycleOwner lifecycleOwner) {
        if (requestPermissionFirst) {
            ensureCameraPermission(lifecycleOwner);
        } else {
            bindCamera(lifecycleOwner);
        }
    }

    /**
     * 直接绑定CameraX
     */
    public final void bindCamera(LifecycleOwner lifecycleOwner) {
        // A null owner falls back to the activity.
        if (lifecycleOwner == null) {
            lifecycleOwner = activity;
        }

        CameraConfig config = CameraConfigFactory.create(activity);
        // 提供一个Camera Provider，这个Provider用于控制正在使用的生命周期
        cameraProviderFuture = ProcessCameraProvider.getInstance(activity);

        // 将设备上的可用镜头绑定到相应的lifecycleOwner
        LifecycleOwner finalLifecycleOwner = lifecycleOwner;
        // setupCamera runs on the main thread once the provider future completes. Each call
        // replaces cameraProviderFuture, so release and onDestroy act on the latest one.
        cameraProviderFuture.addListener(() -> setupCamera(config, finalLifecycleOwner),
                ContextCompat.getMainExecutor(activity));
    }

    /**
     * 建立预览与分析用例并绑定到生命周期
     */
    public final void setupCamera(CameraConfig config, LifecycleOwner lifecycleOwner) {
        try {
            // 选择要使用的摄像头
            CameraSelector cameraSelector = config.buildCameraSelector(new CameraSelector.Builder());

            // 建立Preview UseCase
            Preview preview = config.buildPreview(new Preview.Builder());

            if (compatibleMode) {
                barcodeView.getPreviewView().setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
            }
            barcodeView.getPreviewView().getPreviewStreamState().observe(lifecycleOwner, this::onStreamStateChanged);

            // 指定Surface(PreviewView)
            preview.setSurfaceProvider(barcodeView.getPreviewView().getSurfaceProvider());

            // 实例化 Analyzer
            analyzer = new MultiFormatAnalyzer(barcodeView.getSupportMultipleQRCodesScan(), DecodeConfigUtil.getDecodeConfig(),
                    barcodeView.getDecodeFormats());

            // 设置分析器
            ImageAnalysis imageAnalysis = config.buildImageAnalysis(new ImageAnalysis.Builder()
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST));
            // A fresh single-thread executor is installed before the old binding is removed. The
            // previous executor is shut down only after unbindAll: frames already queued on it can
            // still finish, but it accepts no new ones.
            ExecutorService previousExecutor = analysisExecutor;
            analysisExecutor = Executors.newSingleThreadExecutor();
            // With KEEP_ONLY_LATEST set above, frames that arrive while an analysis is running are
            // dropped in favour of the newest one.
            imageAnalysis.setAnalyzer(analysisExecutor, imageProxy -> analyzeFrame(imageProxy));

            Camera lastUseCaseGroupCamera = camera;
            // On a repeat setup, every earlier use case is unbound before the new ones are bound.
            if (lastUseCaseGroupCamera != null) {
                ProcessCameraProvider provider = cameraProviderFuture.get();
                provider.unbindAll();
            }
            if (previousExecutor != null) {
                previousExecutor.shutdown();
            }

            // 将用例进行绑定：生命周期拥有者，相机选择器，预览用例，分析用例
            camera = cameraProviderFuture.get().bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    preview,
                    imageAnalysis
            );

        } catch (Exception e) {
            // Any failure while choosing the camera, building use cases, binding or reading the
            // future is recorded as a device error. It ends in the dialog, which finishes the
            // activity when dismissed.
            DqrStatisticsWrapper.getInstance().setErrorReason("deviceError");
            e.printStackTrace();
            showCameraErrorDialog();
        }
    }

    public final void onStreamStateChanged(PreviewView.StreamState state) {
        if (state == PreviewView.StreamState.STREAMING) {
            if (streamListener != null) {
                streamListener.onStreaming();
            }
        } else if (state == PreviewView.StreamState.IDLE) {
            if (streamListener != null) {
                streamListener.onIdle();
            }
        }
    }

    public final void analyzeFrame(ImageProxy imageProxy) {
        // Frames are skipped once a result is being handled or while decoding is paused.
        if (decoding && !resultHandled) {
            ErrQRCodeProcessor.getInstance().start(activity);
            // 每次获得新的图片时，都调用分析器的analyze方法
            Analyzer currentAnalyzer = analyzer;
            if (currentAnalyzer != null) {
                currentAnalyzer.analyze(imageProxy, analyzeListener);
            }
        }
        // Every frame must be closed, analysed or not, because CameraX delivers no new frame until
        // the current one is closed.
        imageProxy.close();
    }

    /**
     * 设置变焦
     */
    public void setZoom(float value) {
        // 从cameraInfo中获取变焦状态
        ZoomState state = getZoomState2();
        if (state == null) return;

        float maxZoomRatio = state.getMaxZoomRatio();
        float minZoomRatio = state.getMinZoomRatio();
        // Example: with a range of 1.0 to 8.0, a request of 10 becomes 8 and 0.5 becomes 1.0. The
        // statistics receive the ratio truncated to an int.
        float res = Math.min(value, maxZoomRatio);
        res = Math.max(res, minZoomRatio);
        DqrStatisticsWrapper.getInstance().setScanZoom((int) res);
        // camera is non-null here, because getZoomState2 returns null without one.
        camera.getCameraControl().setZoomRatio(res);
    }

    public final boolean onTouchEvent(ScaleGestureDetector scaleGestureDetector, View v, MotionEvent event) {
        // 响应点击事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }

        // 处理点触追焦
        handleTouch(event);

        // 接受大于1的触点事件
        if (getTouchToFocus()) {
            // The flag gates only the pinch detector; handleTouch above runs on every event
            // regardless.
            return scaleGestureDetector.onTouchEvent(event);
        } else {
            // 如果不支持变焦，则return false
            return false;
        }
    }


    public void setPreviewCompatibleMode(boolean enable) {
        this.compatibleMode = enable;
    }

    /**
     * 在PreviewView的中心点对焦
     */
    public void focusAtPreviewCenter() {
        PreviewView previewView = barcodeView.getPreviewView();
        float focusAreaWidth = (float) previewView.getWidth();
        float focusAreaHeight = (float) previewView.getHeight();

        // 从预览视图左上角开始加偏移量
        float x = previewView.getX() + focusAreaWidth / 2.0f;
        float y = previewView.getY() + focusAreaHeight / 2.0f;
        MeteringPointFactory meteringPointFactory = previewView.getMeteringPointFactory();

        // Point sizes are fractions of the frame: about one sixth for autofocus and a larger one
        // quarter for exposure, both at the same centre.
        MeteringPoint meteringPoint = meteringPointFactory.createPoint(x, y, 0.16666667f);
        MeteringPoint meteringPoint2 = meteringPointFactory.createPoint(x, y, 0.25f);
        FocusMeteringAction focusMeteringAction = new FocusMeteringAction
                .Builder(meteringPoint, FocusMeteringAction.FLAG_AF)
                .addPoint(meteringPoint2, FocusMeteringAction.FLAG_AE)
                .build();
        startFocus(focusMeteringAction);
    }

    /**
     * 在指定坐标点追焦
     */
    public final void focusAt(float x, float y) {
        PreviewView previewView = barcodeView.getPreviewView();
        MeteringPoint point = previewView.getMeteringPointFactory().createPoint(x, y);
        // A single point with the builder's default flags, which meter autofocus, exposure and
        // white balance together.
        FocusMeteringAction action = new FocusMeteringAction.Builder(point).build();
        startFocus(action);
    }

    public final void handleTouch(MotionEvent event) {
        // Only single-pointer events are tracked.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tapCandidate = true;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    touchDownTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 计算移动距离
                    float dx = distance(touchDownX, touchDownY, event.getX(), event.getY());
                    // Recomputed on each move against the down point, so moving away and back
                    // within the slop makes the touch a tap candidate again. Example: a down at
                    // (100,100) and a move to (112,116) are 20 px apart, which is not under 20, so
                    // it is not a tap.
                    tapCandidate = dx < LONG_TAP_SLOP_PX;
                    break;

                case MotionEvent.ACTION_UP:
                    if (tapCandidate) {
                        // Example: with a down at 5000 ms, the limit is 5150. A lift at 5120 runs
                        // focus, while a lift at 5150 or later does not.
                        if (touchDownTime + LONG_PRESS_MS > System.currentTimeMillis()) {
                            focusAt(event.getX(), event.getY());
                        }
                    }
                    break;
            }
        }
    }

    public final float distance(float x0, float y0, float x1, float y1) {
        float dx = x0 - x1;
        float dy = y0 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void resumeBarcodeView() {
        barcodeView.postClearResults();
    }

    public final void startFocus(FocusMeteringAction focusMeteringAction) {
        if (camera == null) return;
        if (camera.getCameraInfo().isFocusMeteringSupported(focusMeteringAction)) {
            camera.getCameraControl().startFocusAndMetering(focusMeteringAction);
        }
    }

    /**
     * 关闭并释放相机
     */
    public void release() {
        // Without a prior bind there is nothing to release, and in that case the analyser is left
        // in place too.
        if (cameraProviderFuture == null) return;

        if (analyzer != null) {
            analyzer.clear();
            analyzer = null;
        }

        try {
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            cameraProvider.unbindAll();  // 关闭并释放相机
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nulling the future makes a second release return early; camera keeps its last value.
        cameraProviderFuture = null;
    }

    public boolean hasFlash() {
        if (camera != null) {
            return camera.getCameraInfo().hasFlashUnit();
        } else {
            // Before a camera is bound, the answer comes from the device's declared camera-flash
            // feature rather than from the selected camera.
            PackageManager packageManager = activity.getPackageManager();
            return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        }
    }

    @Nullable
    public final ZoomState getZoomState2() {
        if (camera != null) {
            CameraInfo currentCameraInfo = camera.getCameraInfo();
            // May be null until the zoom LiveData has received its first value.
            return currentCameraInfo.getZoomState().getValue();
        }
        return null;
    }

    /**
     * 禁用/关闭闪光灯
     */
    public void disableTorch() {
        // Sets torchCooldown even when there is no camera or flash. Only onLightChanged schedules
        // it to clear, and resume or onDestroy reset it.
        if (camera != null) {
            if (hasFlash()) {
                camera.getCameraControl().enableTorch(false);
                if (torchListener != null) {
                    torchListener.onTorchDisabled();
                }
            }
        }
        // 置cooldown
        torchCooldown = true;
    }

    /**
     * 启用/开启闪光灯
     */
    public void enableTorch2() {
        if (camera != null) {
            if (hasFlash()) {
                camera.getCameraControl().enableTorch(true);
                if (torchListener != null) {
                    torchListener.onTorchEnabled();
                }
            }
        }
        // 置cooldown
        torchCooldown = true;
    }

    /**
     * Both decode modes share the view's callback and differ only in decodeMode, which
     * handleResults reads to decide whether scanning continues.
     */
    public void decodeSingle(BarcodeCallback callback) {
        decodeMode = DecodeMode.SINGLE;
        barcodeView.setCallback(callback);
    }

    public void decodeContinuous(BarcodeCallback callback) {
        decodeMode = DecodeMode.CONTINUOUS;
        barcodeView.setCallback(callback);
    }

    public boolean isTorchOn() {
        if (camera != null) {
            Integer torchState = camera.getCameraInfo().getTorchState().getValue();
            return torchState != null && torchState == 1;
        }
        return false;
    }

    public void startLightSensor() {
        // Each call creates and registers a new manager, and onDestroy unregisters only the last
        // one.
        lightSensorManager = new LightSensorManager(activity);
        lightSensorManager.setListener(this::onLightChanged);
        lightSensorManager.register();
    }

    public final void onLightChanged(boolean needOpenTorch) {
        // Changes arriving during the cooldown are dropped, not queued.
        if (torchCooldown) return;
        if (needOpenTorch) {
            enableTorch2();
        } else {
            disableTorch();
        }
        // Example: a switch at t=0 sets the cooldown, the posted task clears it at t=1000 ms, and
        // sensor changes before then are ignored.
        mainHandler.postDelayed(() -> torchCooldown = false, TORCH_COOLDOWN_MS);
    }

    public void showCameraErrorDialog() {
        if (activity == null || activity.isFinishing() || destroyed) return;
        // Both the OK button and cancelling the dialog finish the activity, so a camera or
        // permission failure ends the scan screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.zxing_msg_camera_framework_bug));
        builder.setPositiveButton(R.string.zxing_button_ok,
                (dialog, which) -> onPermissionDialogOk(dialog, which));
        builder.setOnCancelListener(dialog -> onPermissionDialogCancel(dialog));
        builder.show();
    }

    public final void onPermissionDialogOk(DialogInterface dialog, int which) {
        finishActivity();
    }

    public final void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    public final void onPermissionDialogCancel(DialogInterface dialog) {
        finishActivity();
    }

    public final void handleResults(BarcodeResult[] results) {
        // Locking on the instance makes the check and set of resultHandled atomic against other
        // callers, so one batch of results is delivered at most once.
        synchronized (CaptureManager.this) {
            if (resultHandled || !decoding) return;
            if (results != null && results.length != 0) {
                resultHandled = true;

                // Callbacks are posted to the main handler because this method runs on the
                // analysis thread.
                if (barcodeView.getFilterMultipleQRCode() != null) {
                    mainHandler.post(() -> barcodeView.getFilterMultipleQRCode().notifyResults(results));
                }
                // A single result goes to the callback, and scanning continues according to
                // decodeMode. Several results go to showResults, and decoding stays off until
                // resume sets it again.
                if (results.length == 1) {
                    // 记录二维码链接
                    DqrStatisticsWrapper.getInstance().setUrl(results[0].getText());

                    // 回调单个对象
                    mainHandler.post(() -> barcodeView.getCallback().onResult(results[0]));
                } else {
                    // 回调结果数组
                    mainHandler.post(() -> barcodeView.showResults(results));

                    decoding = false;
                }

                DqrStatisticsWrapper.getInstance().markSuccess();

                // BeepManager throttles itself to one play per 200 ms, so rapid continuous results
                // do not stack sounds.
                if (beepManager != null) {
                    beepManager.playBeepAndVibrate();
                }

                // In CONTINUOUS or NONE mode the flag is cleared so a later frame can produce a
                // new result. In SINGLE mode it stays set, and analyzeFrame skips all later
                // frames.
                if (decodeMode != DecodeMode.SINGLE) {
                    resultHandled = false;
                }
            }
        }
    }

    /**
     * NONE is the initial mode before decodeSingle or decodeContinuous is called, and
     * handleResults treats it like CONTINUOUS.
     */
    public enum DecodeMode {
        NONE,
        // 单次识别
        SINGLE,
        // 持续地扫描模式
        CONTINUOUS
    }

}
