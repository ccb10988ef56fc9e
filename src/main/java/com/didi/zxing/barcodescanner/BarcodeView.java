/*
 * A camera preview view that decodes barcodes from preview frames and reports the results.
 * decodeSingle or decodeContinuous sets the mode and callback, then calls startDecoding.
 * startDecoding replaces any running MultiDecoderThread with a new one built from the decoder
 * factory, crop rectangle and product id. onResume and onPause start and stop that thread. The
 * thread posts messages to a Handler, whose callback routes each message by type: single results
 * go to the callback, multiple results to the decorated view, and rough finder patterns to
 * auto-zoom. Pinch gestures, a double-tap toggle and auto-zoom all change zoom through setZoom,
 * which snaps to the camera's supported ratios.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.Result;
import com.didi.dqr.qrcode.detector.FinderPattern;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.dqrutil.DqrConfigHelper;
import com.didi.util.DecodeConfigUtil;
import com.didi.util.QRCodeMode;
import com.didi.zxing.R;
import com.didi.zxing.barcodescanner.scale.ScaleGestureDetector;
import com.didi.zxing.client.BeepManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 兼容老的View
 */
@Deprecated
public class BarcodeView extends CameraPreview {
    /**
     * 日志类 TAG
     */
    public static final String TAG = "BarcodeView";

    /**
     * 解码模式
     */
    public DecodeMode decodeMode = DecodeMode.NONE;

    /**
     * Receives decoded single results. resetDecodeMode clears it, and results are dropped while it
     * is null.
     */
    public BarcodeCallback callback = null;

    /**
     * The active decoding worker, or null while decoding is stopped. startDecoding creates it and
     * stopDecoding clears it.
     */
    public DecodeThreadInter decodeThread;

    public DecoderFactory decoderFactory;

    public String productId;

    public Handler handler;

    public BeepManager beepManager;

    /**
     * Caller-supplied decode region. When it is null, startDecoding falls back to the preview
     * framing rectangle.
     */
    public Rect cropRect;

    /**
     * The zoom ratio last applied by setZoom, where 1.0 means no zoom. After snapping it can
     * differ from the value that was requested.
     */
    public float zoom = 1.0f;

    public boolean enableBeepAndVibrate = true;

    public QRCodeMode qrCodeMode = QRCodeMode.ZXING;

    /**
     * Receives multi-code results. That branch calls it without a null check, so it has to be set
     * before such results can arrive.
     */
    public DecoratedBarcodeView scanSurfaceView;

    public boolean useMultiReader = false;

    /**
     * Runs on the looper of the thread that constructed the view, since initialize builds the
     * Handler without an explicit looper. It returns true for the message types it consumes. For
     * the ML Kit multi-result message and for unknown types it returns false, which lets the
     * Handler's own handling run.
     */
    public final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == R.id.zxing_decode_succeeded) {
                BarcodeResult result = (BarcodeResult) message.obj;
                if (result != null && callback != null) {
                    // A result that arrives after the mode was reset to NONE is ignored. In SINGLE
                    // mode the first delivered result resets the mode, which clears the callback
                    // and stops the thread, so the callback fires only once.
                    if (decodeMode != DecodeMode.NONE) {
                        DqrStatisticsWrapper.getInstance().setUrl(result.getText());
                        DqrStatisticsWrapper.getInstance().markSuccess();
                        if (enableBeepAndVibrate && beepManager != null) {
                            beepManager.playBeepAndVibrate();
                        }
                        callback.onBarcodeResult(result);
                        if (decodeMode == DecodeMode.SINGLE) {
                            resetDecodeMode();
                        }
                    }
                }

                return true;

            } else if (message.what == R.id.zxing_multi_decode_succeeded) {
                DqrStatisticsWrapper.getInstance().markSuccess();
                // arg1, arg2 and the frame from the message's bundle are passed to the decorated
                // view unchanged.
                SourceData sourceData = message.getData().getParcelable("sourceData");
                scanSurfaceView.handleResults((Result[]) message.obj, message.arg1, message.arg2, sourceData);

                if (enableBeepAndVibrate && beepManager != null) {
                    beepManager.playBeepAndVibrate();
                }
                return true;
            } else if (message.what == R.id.zxing_multi_decode_succeeded_by_mlkit) {
                return false;
            } else if (message.what == R.id.zxing_decode_failed) {
                return true;
            } else if (message.what == R.id.zxing_possible_result_points) {
                // Auto-zoom: when the value read from the finder pattern is below the configured
                // minimum module size (converted from dp to px), scale the current zoom by their
                // ratio. For example, at zoom 1.0 a minimum of 12 px against 4 gives setZoom(3.0).
                DecodeConfig config = DecodeConfigUtil.getConfig();
                if (config != null && config.isAutoComplete()) {
                    FinderPattern roughResultPoint = (FinderPattern) message.obj;
                    final float minDistance = Util.dpToPx(getContext(), config.getMinModuleSize());
                    final float distance = roughResultPoint.getEstimatedModuleSize();
                    if (roughResultPoint.getEstimatedModuleSize() < minDistance) {
                        setZoom(zoom * minDistance / distance);
                    }
                }
                return true;
            }

            return false;
        }
    };

    public BarcodeView(Context context) {
        super(context);
        initialize();
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopDecoding();
    }

    @Override
    public void onResume() {
        super.onResume();
        startDecoding();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the default factory if none is set, then requests a decoder with an empty hints map.
     * Any format restriction must therefore already be held by the factory, for example through
     * setDecodeFormats.
     */
    public final Decoder createDecoder() {
        if (decoderFactory == null) {
            decoderFactory = createDecoderFactory();
        }
        HashMap hints = new HashMap<>();
        return decoderFactory.createDecoder(hints);
    }

    public DecoderFactory createDecoderFactory() {
        return new DefaultDecoderFactory();
    }

    // Pause (call next startDecoding() to resume)
    public void pauseDecoding() {
        stopDecoding();
    }

    public void startDecoding() {
        // Stopping first means repeated calls never leave two threads running. Nothing more
        // happens unless a decode mode is set and the camera is running.
        stopDecoding();
        if (this.decodeMode == DecodeMode.NONE || !isCameraRunning()) {
            return;
        }

        DecodeConfig config = DecodeConfigUtil.getConfig();

        // The shared config is handed to DqrConfigHelper before the thread starts; stopDecoding
        // clears it again.
        if (config != null) {
            // 初始化QR
            DqrConfigHelper.setConfig(config);
        }

        // Passing this view's handler routes the thread's messages back into handlerCallback.
        decodeThread = new MultiDecoderThread(getContext(), getCameraInstance(), createDecoder(), handler, qrCodeMode, useMultiReader);
        if (cropRect != null) {
            // A running thread must be given a region before start; a caller-set rect takes
            // priority over the preview frame.
            decodeThread.setCropRect(cropRect);
        } else {
            decodeThread.setCropRect(getPreviewFramingRect());
        }

        decodeThread.setSourceTag(productId);
        decodeThread.start();
    }

    /**
     * Clears the global DqrConfigHelper config even when no thread was running.
     */
    public final void stopDecoding() {
        if (decodeThread != null) {
            decodeThread.stop();
            decodeThread = null;
        }

        // 重置
        DqrConfigHelper.setConfig(null);
    }

    /**
     * After this, decodeSingle or decodeContinuous must be called again before any further result
     * is delivered.
     */
    public void resetDecodeMode() {
        this.decodeMode = DecodeMode.NONE;
        this.callback = null;
        stopDecoding();
    }

    public void closeCamera() {
        // Decoding is stopped before the camera is closed, because the decode thread was built
        // with this camera instance.
        stopDecoding();
        if (cameraInstance != null && cameraInstance.isOpen()) {
            cameraInstance.close();
            cameraInstance = null;
        }
    }

    /**
     * Single preview frame will be decoded (if possible).
     *
     * @param callback Callback for barcode read
     */
    public void decodeSingle(BarcodeCallback callback) {
        this.decodeMode = DecodeMode.SINGLE;
        this.callback = callback;
        startDecoding();
    }

    /**
     * Continuously preview frames will be decoded (if possible).
     *
     * @param callback Callback for barcode read, may be called multiple times for the same barcode being held in
     *                 front of the camera.
     */
    public void decodeContinuous(BarcodeCallback callback) {
        this.decodeMode = DecodeMode.CONTINUOUS;
        this.callback = callback;
        startDecoding();
    }

    public DecoderFactory getDecoderFactory() {
        return decoderFactory;
    }

    /**
     * A rect that is null or has a non-positive width or height is ignored, and the previous
     * region is kept. A valid rect is also pushed to a running thread immediately.
     */
    public void setCropRect(Rect cropRect) {
        if (cropRect != null && cropRect.width() > 0 && cropRect.height() > 0) {
            this.cropRect = cropRect;
            if (decodeThread != null) {
                decodeThread.setCropRect(cropRect);
            }
        }
    }

    /**
     * Has no effect while the factory is null.
     */
    public void setDecodeFormats(Collection<BarcodeFormat> formats) {
        if (decoderFactory != null) {
            decoderFactory.setPossibleFormats(formats);
        }
    }

    /**
     * Set the decoder factory - for customized decoder functionality.
     *
     * @param decoderFactory the new DecoderFactory
     */
    public void setDecoderFactory(DecoderFactory decoderFactory) {
        // Must be called on the main thread. A running thread receives a fresh decoder from the
        // new factory right away.
        Util.checkMainThread();
        this.decoderFactory = decoderFactory;
        if (decodeThread != null) {
            decodeThread.setDecoder(createDecoder());
        }
    }

    public void setEnableBeepAndVibrate(boolean enableBeepAndVibrate) {
        this.enableBeepAndVibrate = enableBeepAndVibrate;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQRCodeMode(QRCodeMode qrCodeMode) {
        this.qrCodeMode = qrCodeMode;
    }

    public void setScanSurfaceView(DecoratedBarcodeView scanSurfaceView) {
        this.scanSurfaceView = scanSurfaceView;
    }

    /**
     * 获取Zoom值对应的zoomRate的Index
     *
     * @return 对应Zoom大小所需要的Index
     */
    public final int getZoomRatioIndex(float zoom, Camera camera) {
        List<Integer> zoomRatios = camera.getParameters().getZoomRatios();
        int tempI = (int) (zoom * 100);
        int resultIndex = -1;
        for (int i = 0; i < zoomRatios.size(); i++) {
            int currentInt = zoomRatios.get(i);
            if (currentInt >= tempI) {
                resultIndex = i;
                break;
            }
        }

        if (resultIndex < 0) {
            if (tempI > zoomRatios.get(zoomRatios.size() - 1)) {
                resultIndex = zoomRatios.size() - 1;
            } else {
                resultIndex = 0;
            }
        }

        return resultIndex;
    }

    /**
     * Does nothing when there is no camera or zoom is unsupported. Any failure is caught and
     * printed. The stored zoom becomes the snapped ratio: requesting 1.2 with ratios [100, 150]
     * stores 1.5.
     */
    public void setZoom(final float zoom) {
        try {
            if (getCameraInstance() == null || getCameraInstance().getCameraManager() == null) {
                return;
            }

            Camera camera = getCameraInstance().getCameraManager().getCamera();
            if (camera == null) {
                return;
            }

            Camera.Parameters parameters = camera.getParameters();

            //只有支持Zoom时才执行
            if (!parameters.isZoomSupported()) {
                return;
            }

            int maxZoom = parameters.getMaxZoom();
            int zoomIndex = getZoomRatioIndex(zoom, camera);
            this.zoom = camera.getParameters().getZoomRatios().get(zoomIndex) / 100.0f;

            // Keeps the index within the camera's reported maximum zoom index.
            if (zoomIndex > maxZoom) {
                zoomIndex = maxZoom;
            }

            // Smooth zoom animates toward the index. Otherwise the index is applied at once
            // through the parameters.
            if (parameters.isSmoothZoomSupported()) {
                //缩放是过程
                camera.startSmoothZoom(zoomIndex);
            } else {
                // 缩放没过程
                parameters.setZoom(zoomIndex);
                camera.setParameters(parameters);
            }
            // Records the index actually applied, after clamping.
            DqrStatisticsWrapper.getInstance().setScanZoom(zoomIndex);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public void setZxingUseMultiReader(boolean useMultiReader) {
        this.useMultiReader = useMultiReader;
    }

    /**
     * NONE disables decoding. SINGLE stops after the first delivered result. CONTINUOUS keeps
     * delivering results.
     */
    public static enum DecodeMode {
        NONE, SINGLE, CONTINUOUS;

        /**
         * Returns a new array on each call, so callers may modify it.
         */
        public static DecodeMode[] getValues() {
            return new DecodeMode[]{NONE, SINGLE, CONTINUOUS};
        }
    }

    /**
     * A null or empty string leaves the factory's formats unchanged. A string that parses to no
     * formats falls back to QR_CODE alone.
     */
    public void setDecodeFormats(String decodeFormats) {
        if (decoderFactory != null) {
            if (!TextUtils.isEmpty(decodeFormats)) {
                List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
                Util.parseDecodeFormats(decodeFormats, formats);
                if (formats.isEmpty()) {
                    formats.add(BarcodeFormat.QR_CODE);
                }
                decoderFactory.setPossibleFormats(formats);
            }
        }
    }

    /**
     * Called from every constructor. It builds the decoder factory using the config's product id,
     * or an empty id when there is no config. It also creates the result Handler and the beep
     * manager. When auto-complete is enabled, it installs a click toggle between no zoom and the
     * configured zoom. Finally it attaches pinch and double-tap handling.
     */
    public final void initialize() {
        DecodeConfig config = DecodeConfigUtil.getConfig();
        String autoComplete = "";
        if (config != null) {
            autoComplete = config.getProductId();
        }
        decoderFactory = new DefaultDecoderFactory(autoComplete);
        handler = new Handler(handlerCallback);
        beepManager = new BeepManager(getContext());

        if (config != null && config.isAutoComplete()) {
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When zoomed in, the thread is set continuous and zoom returns to 1.0.
                    // Otherwise the thread is set non-continuous and the configured zoom value is
                    // applied.
                    if (zoom > 1.0f) {
                        if (decodeThread != null) {
                            decodeThread.setContinuous(true);
                        }
                        setZoom(1.0f);
                    } else {
                        if (decodeThread != null) {
                            decodeThread.setContinuous(false);
                        }
                        if (config != null) {
                            setZoom(config.getZoomValue());
                        }
                    }
                }
            });
        }


        ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

            // The scale factor from the previous event in the current gesture. onScaleEnd resets
            // it to 1, so each gesture starts fresh.
            private float previousScale = 1f;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();

                float tempZoom = zoom;
                // Zoom moves by four times the change in scale factor since the last event. Going
                // from 1.0 to 1.25 raises zoom 1.0 to 2.0, before setZoom snaps it.
                tempZoom += (scale - previousScale) * 4;
                setZoom(tempZoom);
                previousScale = scale;
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                previousScale = 1f;
            }
        };
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), onScaleGestureListener);

        // 双击（间隔500ms内两次抬起，1s内只触发一次）触发点击，其余交给缩放手势处理
        setOnTouchListener(new OnTouchListener() {

            // Both timestamps use elapsedRealtime, so wall-clock changes do not affect tap timing.
            private long lastUpTime;
            private long lastClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (SystemClock.elapsedRealtime() - lastUpTime < 500
                            && SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        v.performClick();
                    } else {
                        lastUpTime = SystemClock.elapsedRealtime();
                    }
                }
                // Every event, taps included, is also fed to the scale detector, and its return
                // value decides whether the touch is consumed.
                return scaleDetector.onTouchEvent(event);
            }
        });

    }
}
