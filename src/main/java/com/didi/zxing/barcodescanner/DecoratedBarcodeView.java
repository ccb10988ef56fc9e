/*
 * Wraps a BarcodeView in a FrameLayout by inflating a scanner layout that may also hold a
 * ViewfinderView, a status TextView and a ScanResultPointView, and forwards camera, torch and
 * decoding calls to that BarcodeView. Decoded batches enter through handleResults, which filters
 * them, shows them on the result point view and passes a lone result straight to the barcode
 * view's callback. The shared resultHandled flag lets only one batch through until resumeScanning
 * clears it. Every constructor runs initAttributes, and most other methods dereference
 * barcodeView, which initAttributes fills or else throws.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.DecodeHintType;
import com.didi.dqr.MultiFormatReader;
import com.didi.dqr.Result;
import com.didi.dqr.statistics.DqrStatisticsWrapper;
import com.didi.multicode.model.MNScanConfig;
import com.didi.util.DecodeConfigUtil;
import com.didi.util.QRCodeMode;
import com.didi.zxing.R;
import com.didi.zxing.barcodescanner.camera.CameraManager;
import com.didi.zxing.barcodescanner.camera.CameraSettings;
import com.didi.zxing.client.DecodeFormatManager;
import com.didi.zxing.client.DecodeHintManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class DecoratedBarcodeView extends FrameLayout {

    /**
     * Set once a result has been handled, so further results are ignored until scanning resumes.
     */
    public boolean resultHandled = false;

    /**
     * Always non-null after construction, because initAttributes throws when the layout lacks it;
     * the viewfinder and status views stay null when the layout does not contain them.
     */
    public BarcodeView barcodeView;
    public ViewfinderView viewfinderView;
    public TextView statusView;

    /**
     * True when the scanner result strategy attribute is 2, which is also its default; it decides
     * whether wrapCallback adds WrappedCallback.
     */
    public boolean wrapResults;
    /**
     * Set by turnTorchOff and never cleared here, so after a volume-down press setTorch does
     * nothing, while turnTorchOn still reaches the barcode view directly.
     */
    public boolean torchDisabled;

    /**
     * Read only when initAttributes builds the result point config, so the value used there is
     * this initializer's.
     */
    public String resultPointColor = "#00c3a6";

    public TorchListener torchListener;
    public ScanResultPointView resultPointView;
    /**
     * Optional; handleResults applies it before its empty check, so a filter that drops every
     * result stops the batch without setting resultHandled.
     */
    public FilterMultipleQRCode filterMultipleQRCode;

    /**
     * May return a shorter array; an empty one means nothing is shown and a later batch can still
     * be handled.
     */
    public interface FilterMultipleQRCode {
        Result[] filterResults(Result[] rawResults);
    }


    public DecoratedBarcodeView(final Context context) {
        super(context);
        initView();
    }

    public DecoratedBarcodeView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public DecoratedBarcodeView(final Context context, AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Adds drawing of possible result points on the viewfinder, then forwards every call to the
     * delegate unchanged.
     */
    public class WrappedCallback implements BarcodeCallback {

        public BarcodeCallback delegate;

        public WrappedCallback(BarcodeCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onBarcodeResult(BarcodeResult result) {
            delegate.onBarcodeResult(result);
        }

        @Override
        public void onPossibleResultPoints(List<com.didi.dqr.ResultPoint> resultPoints) {
            // Without a viewfinder the points are not drawn, but the delegate is still told about
            // them.
            if (viewfinderView != null) {
                for (com.didi.dqr.ResultPoint resultPoint : resultPoints) {
                    viewfinderView.addPossibleResultPoint(resultPoint);
                }
            }
            delegate.onPossibleResultPoints(resultPoints);
        }
    }

    public void addStateListener(CameraPreview.StateListener listener) {
        barcodeView.addStateListener(listener);
    }

    public void setTorch(boolean on) {
        if (!torchDisabled) {
            barcodeView.setTorch(on);
        }
    }

    public void decodeSingle(BarcodeCallback callback) {
        barcodeView.decodeSingle(wrapCallback(callback));
    }

    public void decodeContinuous(BarcodeCallback callback) {
        barcodeView.decodeContinuous(wrapCallback(callback));
    }

    /**
     * Returns the given callback itself when wrapResults is false, so the barcode view then talks
     * to the caller directly.
     */
    public final BarcodeCallback wrapCallback(BarcodeCallback callback) {
        if (wrapResults) {
            callback = new WrappedCallback(callback);
        }
        return callback;
    }

    /**
     * Shows the decoded results and, when there is exactly one, delivers it to the barcode view's callback.
     *
     * @param rawResults     decoded results
     */
    public void handleResults(Result[] rawResults, int decodeDuration, int decodeScore, SourceData sourceData) {
        // The order of checks matters: null and empty batches return before resultHandled is
        // touched. For example, a filter that turns three results into zero leaves the flag false,
        // and the next frame's batch is still processed.
        if (rawResults == null) {
            return;
        }
        if (filterMultipleQRCode != null) {
            rawResults = filterMultipleQRCode.filterResults(rawResults);
        }
        if (rawResults.length == 0) {
            return;
        }
        if (resultHandled) {
            return;
        }
        // Set before showing results, so later calls return early until resumeScanning clears it;
        // resetResultPoints alone does not clear it.
        resultHandled = true;

        // The result point view gets a reference to this view and the viewfinder before showing,
        // since its click listener, set in initAttributes, calls back here.
        if (resultPointView != null) {
            resultPointView.setScanSurfaceView(this);
            resultPointView.setViewfinderView2(viewfinderView);
            resultPointView.showResults(rawResults, sourceData, decodeDuration, decodeScore);
            resultPointView.setVisibility(VISIBLE);
        }

        // With two or more results nothing is delivered here; the user picks one on the result
        // point view, which reaches the callback through onResultClick or onResult.
        if (rawResults.length == 1 && barcodeView.callback != null) {
            DqrStatisticsWrapper.getInstance().setUrl(rawResults[0].getText());
            // Copies the text, bytes, points and format into a new Result flagged as coming from
            // the multi reader, wrapped with this frame's source data and a zero timestamp.
            Result tmp = new Result(rawResults[0].getText(), rawResults[0].getRawBytes(), rawResults[0].getResultPoints(),
                    rawResults[0].getBarcodeFormat());
            tmp.setFromMultiReader(true);
            BarcodeResult rawResult = new BarcodeResult(tmp, sourceData, 0L);
            barcodeView.callback.onBarcodeResult(rawResult);
        }
    }

    /**
     * Hides and clears the shown points and resumes the barcode view, leaving resultHandled as it
     * is.
     */
    public void resetResultPoints() {
        if (resultPointView != null) {
            resultPointView.clearResultPoints();
            resultPointView.setVisibility(GONE);
        }

        if (barcodeView != null) {
            barcodeView.resume();
        }
    }

    /**
     * Looks the view up by id on every call instead of returning the barcodeView field.
     */
    public BarcodeView getBarcodeView() {
        return (BarcodeView) findViewById(R.id.zxing_barcode_surface);
    }

    @SuppressWarnings("unused")
    public TextView getStatusView() {
        return statusView;
    }

    @SuppressWarnings("unused")
    public ViewfinderView getViewFinder() {
        return viewfinderView;
    }


    /**
     * Closes the camera through the barcode view; resultHandled is left unchanged.
     */
    public void pauseDecoding() {
        barcodeView.closeCamera();
    }

    /**
     * Reads the result strategy and layout attributes, inflates the layout into this view, binds
     * the child views and wires the result point listener and the optional crop hook. A null
     * attrs, as from initView, yields the defaults: strategy 2 and the default scanner layout.
     */
    public final void initAttributes(final AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.zxing_view);
        final int wrapStrategyId = typedArray.getInteger(R.styleable.zxing_view_zxing_scanner_result_strategy,
                2);
        if (wrapStrategyId == 2) {
            wrapResults = true;
        } else {
            wrapResults = false;
        }
        final int scannerLayout = typedArray.getResourceId(R.styleable.zxing_view_zxing_scanner_layout,
                R.layout.zxing_default_barcode_scanner);
        // The typed array is recycled once both values are read and before inflating, which does
        // not need it.
        typedArray.recycle();

        // Inflate layout that contains the barcode view.
        View.inflate(getContext(), scannerLayout, this);

        barcodeView = (BarcodeView) findViewById(R.id.zxing_barcode_surface);
        // The result point view is optional; without it handleResults shows nothing and only a
        // single-result batch reaches the callback.
        resultPointView = (ScanResultPointView) findViewById(R.id.view_result_points);
        if (resultPointView != null) {
            // The color comes from resultPointColor at construction time, when the field still
            // holds its initializer value.
            MNScanConfig mnScanConfig = new MNScanConfig.Builder().setResultPointColor(resultPointColor).build();
            resultPointView.setScanConfig(mnScanConfig);
            resultPointView.setOnResultPointClickListener(new ScanResultPointView.OnResultPointClickListener() {
                @Override
                public void onResultClick(String content) {
                    // A tapped result carries only its text, with no bytes, points, format or
                    // source data. It is delivered before resetResultPoints resumes the barcode
                    // view.
                    if (barcodeView.callback != null) {
                        Result tmp = new Result(content, null, null, null);
                        BarcodeResult rawResult = new BarcodeResult(tmp, null, 0);
                        barcodeView.callback.onBarcodeResult(rawResult);
                    }
                    resetResultPoints();
                }

                @Override
                public void onResult(BarcodeResult rawResult) {
                    if (barcodeView.callback != null) {
                        barcodeView.callback.onBarcodeResult(rawResult);
                    }
                    resetResultPoints();
                }

                @Override
                public void onClose() {
                    // resetResultPoints resumes the barcode view, then stopPreview pauses it
                    // again, so closing leaves the preview paused.
                    resetResultPoints();
                    stopPreview();
                }
            });
        }

        // Checked after the result point view is wired, so a layout without the barcode surface
        // throws here with the child views inflated but unusable.
        if (barcodeView == null) {
            throw new IllegalArgumentException("There is no a BarcodeView on provided layout " +
                    "with the id \"zxing_barcode_surface\".");
        }

        // The same attrs go to the barcode view, and the back-reference lets it find this view.
        barcodeView.initializeAttributes(attrs);
        barcodeView.setScanSurfaceView(this);

        viewfinderView = (ViewfinderView) findViewById(R.id.zxing_viewfinder_view);

        if (viewfinderView != null) {
            viewfinderView.setCameraPreview(barcodeView);
        }


        statusView = (TextView) findViewById(R.id.zxing_status_view);

        // With cropping enabled in the global decode config, each preview rect the viewfinder
        // reports becomes the barcode view's crop rect, but only while the viewfinder is visible.
        DecodeConfig decodeConfig = DecodeConfigUtil.getConfig();
        if (decodeConfig != null && decodeConfig.isCropEnabled()) {
            if (viewfinderView != null) {
                viewfinderView.setOnPreviewGet(new ViewfinderView.OnPreviewGet() {
                    @Override
                    public void onPreviewGet(Rect rect) {
                        if (viewfinderView != null && viewfinderView.getVisibility() == View.VISIBLE &&
                                barcodeView != null) {
                            barcodeView.setCropRect(rect);
                        }
                    }
                });
            }
        }
    }

    /**
     * Used by the Context-only constructor, so the view gets the default strategy and layout.
     */
    public final void initView() {
        initAttributes(null);
    }

    public boolean isCameraRunning() {
        return barcodeView.isCameraRunning();
    }

    /**
     * Volume down turns the torch off and also sets torchDisabled; volume up turns it on. All four
     * handled keys return true, so they are consumed and do not reach the parent.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                turnTorchOff();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                turnTorchOn();
                return true;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public boolean isTorchActive() {
        return barcodeView.isTorchOn();
    }

    /**
     * Setting the flag first means any batch still arriving from the previous scan is dropped by
     * handleResults.
     */
    public void pauseScanning() {
        //make sure there are no more multiple QR code from previous scanning
        resultHandled = true;
        barcodeView.pauseScanning();
    }

    public void startPreview() {
        if (barcodeView != null) {
            barcodeView.startPreview();
        }
    }

    /**
     * Stops the camera preview, as pauseScanning does; resumeScanning starts it again.
     */
    public void stopPreview() {
        if (barcodeView != null) {
            barcodeView.pauseScanning();
        }
    }

    public void stopDecoding() {
        barcodeView.stopDecoding();
    }

    /**
     * Goes through getBarcodeView, so it works only once the layout is inflated.
     */
    public void setDecodeFormats(final String formats) {
        getBarcodeView().setDecodeFormats(formats);
    }

    public void setFilterMultipleQRCodes(FilterMultipleQRCode filterMultipleQRCode) {
        this.filterMultipleQRCode = filterMultipleQRCode;
    }

    public void setLumListener(final LumListener lumListener) {
        getBarcodeView().setLumListener(lumListener);
    }

    public void setProductId(final String productId) {
        if (barcodeView != null) {
            barcodeView.setProductId(productId);
        }
    }

    public void setQRCodeMode(final QRCodeMode mode) {
        getBarcodeView().setQRCodeMode(mode);
    }

    public void setResultPointColor(String color) {
        this.resultPointColor = color;
    }

    public interface TorchListener {
        void onTorchOn();

        void onTorchOff();
    }

    public void setDecodeFormats(final Collection<BarcodeFormat> decodeFormats) {
        getBarcodeView().setDecodeFormats(decodeFormats);
    }

    public void setStatusText(final String text) {
        if (statusView != null) {
            statusView.setText(text);
        }
    }

    /**
     * Turns the barcode view's multi reader on or off; results from it are expected to arrive
     * through handleResults.
     */
    public void setSupportMultipleQRCodesScan(boolean support) {
        getBarcodeView().setZxingUseMultiReader(support);
    }

    /**
     * Configures the camera and the decoder from the extras of the given intent.
     */
    public void setupFromIntent(final Intent intent) {
        // Formats and hints are parsed from the intent extras and passed unchanged into the
        // decoder factory at the end.
        final Set<BarcodeFormat> decodeFormats = DecodeFormatManager.parseDecodeFormats(intent);
        final Map<DecodeHintType, Object> decodeHints = DecodeHintManager.parseDecodeHints(intent);
        final CameraSettings cameraSettings = new CameraSettings();

        if (intent.hasExtra("SCAN_CAMERA_ID")) {
            final int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
            // A missing extra reads as -1 and any negative id is ignored, so the camera settings
            // keep their default camera.
            if (cameraId >= 0) {
                cameraSettings.setRequestedCameraId(cameraId);
            }
        }

        final String customPromptMessage = intent.getStringExtra("PROMPT_MESSAGE");
        if (customPromptMessage != null) {
            setStatusText(customPromptMessage);
        }

        final boolean tryInvertedScan = intent.getBooleanExtra("INVERTED_SCAN", false);

        String characterSet = intent.getStringExtra("CHARACTER_SET");

        new MultiFormatReader().setHints(decodeHints);

        barcodeView.setCameraSettings(cameraSettings);
        // The decoder factory replaces the one the barcode view used before, built from the parsed
        // formats and hints plus the character set and inverted-scan flag.
        barcodeView.setDecoderFactory(new DefaultDecoderFactory(decodeFormats, decodeHints, characterSet, tryInvertedScan));
    }

    /**
     * Clears resultHandled first so the next batch is accepted, then resumes and clears the
     * points. After that it binds a torch listener to the current camera instance.
     */
    public void resumeScanning() {
        //remove the multiple QR code holder
        resultHandled = false;
        barcodeView.resume();
        //remove all result points
        resetResultPoints();
        // When the camera instance is null, no torch listener is attached, and torchListener gets
        // no events until a later resume finds an instance.
        if (barcodeView.getCameraInstance() != null) {
            barcodeView.getCameraInstance()
                    .setTorchListener(new CameraManager.TorchListener() {
                        @Override
                        public void onTorchOn() {
                            // post queues the call on this view's message queue, so torchListener
                            // runs on the UI thread and may touch views.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (torchListener != null) {
                                        torchListener.onTorchOn();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onTorchOff() {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (torchListener != null) {
                                        torchListener.onTorchOff();
                                    }
                                }
                            });
                        }

                    });
        }
    }

    public void setTorchListener(TorchListener listener) {
        this.torchListener = listener;
    }

    /**
     * Besides switching the torch off, this sets torchDisabled, which makes later setTorch calls
     * do nothing.
     */
    public void turnTorchOff() {
        barcodeView.setTorch(false);
        torchDisabled = true;
    }

    public void turnTorchOn() {
        barcodeView.setTorch(true);
    }

    /**
     * Only calls startDecoding on the barcode view; no camera is switched here.
     */
    public void toggleCamera() {
        barcodeView.startDecoding();
    }

}
