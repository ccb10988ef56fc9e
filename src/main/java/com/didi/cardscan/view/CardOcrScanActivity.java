/*
 * Runs the card scanning screen. It checks the camera permission, picks the camera preview size
 * whose aspect ratio is closest to the screen's, starts a CardOcrScanner, and builds a preview
 * surface with a guide overlay stacked above it. The scanner calls back into
 * updateCameraPreviewRect, postDelayedOnOverlay and onCardRecognized; a state-3 result opens a
 * dialog whose confirm sends result code 0 with the card number to the host callback. The static
 * previewWidth and previewHeight are read by the scanner when it opens the camera, so
 * chooseCameraPreviewSize runs first in startScan. onResume rebinds the preview surface, onPause
 * releases the camera, and onDestroy releases the scanner and the DidiCardScanner instance.
 */
package com.didi.cardscan.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.aoe.bankocr.model.pojo.DetectInfo;
import com.didi.aoe.model.VisionImage;
import com.didi.aoe.ocr.BankcardInfo;
import com.didi.aoe.vision.AoeVision;
import com.didi.cardscan.CardScanResult;
import com.didi.cardscan.DidiCardScanner;
import com.didi.cardscan.R;
import com.didi.cardscan.ScanCallback;
import com.didi.cardscan.model.CardOcrResult;
import com.didi.cardscan.permission.CardScanPermissionHelper;
import com.didi.cardscan.permission.PermissionCheckHelper;
import com.didi.cardscan.permission.PermissionResultListener;
import com.didi.cardscan.util.CardOcrDialogUtil;
import com.didi.cardscan.util.CardOcrGuideUtil;
import com.didi.cardscan.util.CardOcrOmegaUtil;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera preview screen of the card OCR scanner. A recognized card is shown in a
 * result dialog; confirming it reports the card number to the host's
 * {@link ScanCallback}. Back press and permission denial report other result codes.
 */
public class CardOcrScanActivity extends AppCompatActivity {

    /**
     * Camera preview size (default, replaced by the supported size closest to the screen's aspect ratio).
     */
    public static int previewWidth = 640;
    /**
     * Shared with CardOcrScanner, which reads both values when it opens the camera and sizes its
     * frame buffer.
     */
    public static int previewHeight = 480;

    /**
     * Used both for the runtime permission request and for the check in onActivityResult.
     */
    public static final int CAMERA_REQUEST_CODE = 11;

    public CardOcrPreView previewView;
    public CardOcrOverlayView overlayView;

    /**
     * Null until startScan creates it, and set back to null in onDestroy.
     */
    public CardOcrScanner scanner;

    public String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    /**
     * Becomes {@code true} once a recognized card has been shown in the result dialog.
     */
    public boolean resultShown = false;

    /** {@code System.currentTimeMillis()} when scanning started. */
    public long scanStartTime;

    /**
     * Reports the given result code to the host's {@link ScanCallback}, if one is set.
     */
    public final void finishWithResult(int resultCode) {
        // Only reports the code; callers that also want the screen closed call finish()
        // themselves.
        CardScanResult result = new CardScanResult();
        result.resultCode = resultCode;
        ScanCallback scanCallback = DidiCardScanner.getInstance().getScanCallback();
        // Without a registered callback the result is dropped.
        if (scanCallback != null) {
            scanCallback.onScanResult(result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the window, which shows card images and numbers, out of screenshots and non-secure
        // displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Must run before any content is set; setContentView only happens later, in
        // setupContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, getResources().getColor(R.color.color_FFFFFF));
        if (PermissionCheckHelper.hasPermissions(this, cameraPermissions)) {
            // No explicit bind is needed on this path, because onResume follows onCreate and calls
            // bindPreviewSurface.
            startScan();
        } else {
            requestCameraPermission(true);
        }
    }

    /**
     * isDialogShowed is true on the first request and false on the retry from the dialog, so the
     * dialog branch below opens at most once per chain of requests.
     */
    public final void requestCameraPermission(final boolean isDialogShowed) {
        CardScanPermissionHelper.create(this).requestPermissions(cameraPermissions, CAMERA_REQUEST_CODE, new PermissionResultListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Any denied entry ends the screen with code 2; the scan starts only when every
                // entry is granted.
                if (requestCode == CAMERA_REQUEST_CODE && grantResults != null) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            cancelAndFinish();
                            return;
                        }
                    }
                    startScan();
                    // The activity is already resumed when this result arrives, so the surface is
                    // bound here rather than in onResume.
                    bindPreviewSurface();
                } else {
                    // Reached when the code differs or grantResults is null; on the retry the
                    // callback just returns.
                    if (!isDialogShowed) {
                        return;
                    }

                    CardOcrDialogUtil.showPermissionDeniedDialog(CardOcrScanActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelAndFinish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCameraPermission(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the permission again when a result with the camera request code comes back.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (PermissionCheckHelper.hasPermissions(this, cameraPermissions)) {
                startScan();
                bindPreviewSurface();
            } else {
                cancelAndFinish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Result codes: 0 confirmed card, 1 back press, 2 cancel or denial, 3 camera open or
        // scanner start failure.
        finishWithResult(1);
        // Code 1 has already been reported before the default back handling closes the screen.
        super.onBackPressed();
    }

    public final void startScan() {
        CardOcrOmegaUtil.getInstance().onScanStart();
        // This can finish the activity with code 3 if the camera cannot be opened, which the
        // isFinishing check below catches.
        chooseCameraPreviewSize();
        if (isFinishing()) {
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        try {
            // The scanner opens the camera with the preview size chosen just above.
            scanner = new CardOcrScanner(this);
            scanner.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A scanner start failure reports code 3 and finishes the activity.
            finishWithResult(3);
            finish();
        }
        setupContentView();
        // Set after the views exist, so it marks when scanning became visible.
        scanStartTime = System.currentTimeMillis();
    }

    public final void bindPreviewSurface() {
        // Does nothing until startScan has created both the scanner and the preview view.
        if (scanner != null && previewView != null) {
            scanner.attachSurface(previewView.getSurfaceHolder());
        }
    }

    public final void setupContentView() {
        FrameLayout container = new FrameLayout(this);
        previewView = new CardOcrPreView(this, null);
        previewView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Added first, so the overlay added later draws on top of the preview.
        container.addView(previewView);

        // Inflated with the container as parent only for layout parameters; it is attached later,
        // at the addView below.
        overlayView = (CardOcrOverlayView) LayoutInflater.from(this)
                .inflate(R.layout.activity_overlay_scan, container, false);
        overlayView.setUp(this);
        // Needed because a ViewGroup skips onDraw by default, and the overlay draws the guide
        // itself.
        overlayView.setWillNotDraw(false);
        overlayView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The guide color depends on the host package name: a name containing the given marker
        // gets the alternate color.
        String packageName = WsgSecInfo.packageName(getApplicationContext());
        if(packageName != null && packageName.contains("com.taxis99")){
            overlayView.setGuideColor(getResources().getColor(R.color.color_FEA330));
        }else{
            overlayView.setGuideColor(getResources().getColor(R.color.color_FF7733));
        }

        // Optional intent extras: "account_name" is shown only when non-empty, and "hide_top_hint"
        // defaults to false.
        String accountName = getIntent().getStringExtra("account_name");
        if (!TextUtils.isEmpty(accountName)){
            overlayView.setAccount(accountName);
        }
        boolean hideTopHint = getIntent().getBooleanExtra("hide_top_hint",false);
        overlayView.setHideTopHint(hideTopHint);
        container.addView(overlayView);
        setContentView(container);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture asks for focus; returning false leaves the event
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            triggerAutoFocus();
        }
        return false;
    }

    public void triggerAutoFocus() {
        if (scanner != null) {
            scanner.requestAutoFocus();
        }
    }

    /**
     * Shows a recognized card in the result dialog, on the main thread.
     * @param cardOcrInfo recognition result of the scanner
     */
    public void onCardRecognized(BankcardInfo cardOcrInfo) {
        // A final copy that the anonymous Runnable below can capture.
        final BankcardInfo info = cardOcrInfo;
        Runnable showResultTask = new Runnable() {
            @Override
            public void run() {
                // state 3 carries a recognized card
                if (info.getState() == 3) {
                    // Set before the dialog opens, so it stays true even if the dialog is closed
                    // without confirming.
                    resultShown = true;

                    // The dialog receives the cropped card-number image together with the number.
                    CardOcrDialogUtil.showResultDialog(CardOcrScanActivity.this, buildCardOcrResult(info), new CardOcrDialogUtil.ScanCallBack() {
                        @Override
                        public void onConfirm(String cardNumber) {
                            ScanCallback scanCallback = DidiCardScanner.getInstance().getScanCallback();
                            if (scanCallback != null){
                                CardScanResult result = new CardScanResult();
                                // Code 0 means a confirmed card; the number passed back is the one
                                // coming from the dialog.
                                result.resultCode = 0;
                                result.cardNumber = cardNumber;
                                scanCallback.onScanResult(result);
                            }
                            finish();
                        }

                        @Override
                        public void onClose() {
                            // dialog closed: resume the preview
                            if (scanner != null) {
                                // Restarts the recognizer and, if the surface still exists, the
                                // preview.
                                bindPreviewSurface();
                            }
                        }
                    });
                }
            }
        };
        // Runs at once on the main thread; any other caller, such as the recognizer callback, is
        // posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showResultTask.run();
        } else {
            runOnUiThread(showResultTask);
        }
    }

    /**
     * Null input gives a null result; cardBitmap is null whenever the number has no detection box.
     */
    public final CardOcrResult buildCardOcrResult(BankcardInfo info) {
        if (info == null) {
            return null;
        }
        CardOcrResult result = new CardOcrResult();
        result.cardNumber = info.getCardNumber();
        result.cardBitmap = cropCardBitmap(info.getImage(), info.getCardNumberDetectInfo());
        return result;
    }

    /**
     * Cuts the detected card number area out of the NV21 frame and decodes it as a bitmap.
     */
    public final Bitmap cropCardBitmap(VisionImage image, DetectInfo detectInfo) {
        Bitmap bitmap = null;
        if (detectInfo == null) {
            return null;
        }
        // Box size in pixels of the full, unrotated frame.
        int width = detectInfo.getXmax() - detectInfo.getXmin();
        int height = detectInfo.getYmax() - detectInfo.getYmin();
        // round both sides down to an even size
        if (height % 2 == 1) {
            height--;
        }
        if (width % 2 == 1) {
            width--;
        }
        // Rotation 0: the crop keeps the frame's orientation, with its top-left at the box's
        // minimum corner.
        byte[] cropped = AoeVision.cropAndRotate(image.getData(), image.getWidth(), image.getHeight(), 0,
                detectInfo.getXmin(), detectInfo.getYmin(), width, height);
        try {
            YuvImage yuvImage = new YuvImage(cropped, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encoding to JPEG at quality 80 and decoding it again is how the NV21 bytes become a
            // Bitmap.
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, stream);
            bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
        } catch (IOException e) {
            // On an I/O error the method returns null.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Passes the surface bounds to the overlay and places the guide frame.
     */
    public void updateCameraPreviewRect() {
        // Called by the scanner on the first frame after each preview start, when the surface has
        // its final layout.
        View surfaceView = previewView.getSurfaceView();
        if (overlayView != null) {
            // The bounds are in the container's coordinates, the same space the overlay draws in.
            overlayView.setCameraPreviewRect(new Rect(surfaceView.getLeft(), surfaceView.getTop(),
                    surfaceView.getRight(), surfaceView.getBottom()));
        }
        updateGuideRect();
    }

    public void postDelayedOnOverlay(Runnable task, long delayMs) {
        // Posting through the overlay runs the task on the main thread; overlayView must already
        // exist.
        overlayView.postDelayed(task, delayMs);
    }

    /**
     * Computes the guide frame from the surface and preview sizes and hands it to the overlay.
     */
    public final void updateGuideRect() {
        View surfaceView = previewView.getSurfaceView();
        if (surfaceView == null) {
            return;
        }

        // 1. height of the area the guide is laid out in, from the surface width and the preview size
        final int displayHeightByRatio = (int) (surfaceView.getWidth() * 640 / 480
                * ((float) surfaceView.getHeight() * previewHeight / surfaceView.getWidth()
                / previewWidth));
        int cutoutHeight = displayHeightByRatio;

        // 2. guide frame, centered vertically in the surface, then moved to the surface's position
        Rect rect = CardOcrGuideUtil.getGuideRect(surfaceView.getWidth(), cutoutHeight);
        // With that example the offset is (1920 - 1440) / 2 = 240 pixels.
        int offset = (surfaceView.getHeight() - cutoutHeight) / 2;
        rect.top += offset;
        rect.bottom += offset;
        // Shifts from surface-relative to container coordinates, as in updateCameraPreviewRect.
        rect.top += surfaceView.getTop();
        rect.bottom += surfaceView.getTop();
        overlayView.setScanFrame(rect, 0);
    }

    @Override
    public void onDestroy() {
        // Error is caught as well, so a failure while releasing the camera or recognizer still
        // lets super.onDestroy and the scanner release run.
        try {
            if (this.scanner != null) {
                this.scanner.release();
                this.scanner = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        super.onDestroy();
        DidiCardScanner.getInstance().release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onPause has released the camera, attachSurface opens it again through start.
        bindPreviewSurface();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.scanner != null) {
            // Frees the camera for other apps while the screen is hidden; the scanner and
            // recognizer are kept.
            this.scanner.releaseCamera();
        }
    }

    public final void cancelAndFinish() {
        // Code 2 is used for a cancel or a permission denial.
        finishWithResult(2);
        finish();
    }

    public final void chooseCameraPreviewSize() {
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);

        int deviceWidth = size.x;
        int deviceHeight = size.y;

        View decorView = this.getWindow().getDecorView();
        // The decor view can still be unmeasured (height 0) here, so the larger of the display and
        // decor heights is used.
        int decorHeight = decorView.getHeight();

        int vWidth = deviceWidth;
        int vHeight = deviceHeight < decorHeight ? decorHeight : deviceHeight;
        // Long side over short side, times 100: a 1080x2340 screen gives 216.
        int broadScale100 = vHeight * 100 / vWidth;

        Camera camera = null;
        try {
            // Opens the first back-facing camera only to query its sizes; it returns null when
            // there is none.
            camera = Camera.open();
        } catch (RuntimeException ex) {
            // Reports code 3 and finishes; startScan sees isFinishing and stops.
            finishWithResult(3);
            finish();
        }
        if (camera != null) {
            Camera.Size suitedSize = null;
            // Starting at 100 means a size whose ratio differs by a full 1.00 or more is never
            // picked, and the default 640x480 stays.
            int nearest = 100;
            // pick the size whose aspect ratio is closest to the screen's
            List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
            for (Camera.Size size1 : sizes) {
                // Camera sizes are landscape, so width over height matches the screen's
                // long-over-short ratio: 1920x1080 gives 177, equal to a 1080x1920 screen, so diff
                // is 0.
                int scale100 = size1.width * 100 / size1.height;
                int diff = Math.abs(scale100 - broadScale100);
                if (diff < nearest) {
                    nearest = diff;
                    suitedSize = size1;
                } else if (diff == nearest) {
                    // on a tie prefer a width equal to the screen's long side
                    if (size1.width == vHeight) {
                        suitedSize = size1;
                    }
                }
            }

            if (suitedSize != null) {
                previewHeight = suitedSize.height;
                previewWidth = suitedSize.width;
            }

            // Released right away so the scanner can open the camera itself.
            camera.release();
        }
    }


}
