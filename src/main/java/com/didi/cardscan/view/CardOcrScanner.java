/*
 * Connects a camera1 preview to BankcardScanner. start opens the camera with the activity's static
 * preview size. attachSurface starts the recognizer, registers a single callback buffer and starts
 * the preview once the surface exists. onPreviewFrame crops a centered region, rotates it by 90
 * degrees, shrinks it so its short side is at most 350 and passes it to scanFrame; results come
 * back through onResult and go to the activity. The activity is held weakly, so the scanner does
 * not keep it alive. Two timestamps track auto focus, and start returns early while a camera is
 * held, so releaseCamera is needed before it opens one again.
 */
package com.didi.cardscan.view;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.didi.aoe.ocr.BankcardInfo;
import com.didi.aoe.ocr.BankcardScanner;
import com.didi.aoe.ocr.ScanPolicy;
import com.didi.aoe.vision.AoeVision;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Card OCR scanner of the preview screen.
 *
 * <p>Feeds camera1 preview frames, cropped, rotated and resized, to {@link BankcardScanner}.
 */
public class CardOcrScanner implements Camera.PreviewCallback, Camera.AutoFocusCallback, SurfaceHolder.Callback, BankcardScanner.Callback {

    // ===== 字段 =====
    public byte[] frameBuffer;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; it lets attachSurface start the
     * preview at once when the surface already exists.
     */
    public boolean surfaceReady;

    public WeakReference<CardOcrScanActivity> activityRef;
    /**
     * Null after releaseCamera; attachSurface then reopens it through start.
     */
    public Camera camera;

    /**
     * Created once in start and kept across releaseCamera; only release tears it down.
     */
    public BankcardScanner bankcardScanner;

    public CardOcrScanner(CardOcrScanActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Target length of the short side of frames passed to the recognizer.
     */
    private static final int CARD_FRAME_WIDTH_FOR_DETECT = 350;

    public final void setCameraOrientation(Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // Uses camera 0's sensor orientation as the display rotation.
        camera.setDisplayOrientation((info.orientation + 360) % 360);
    }

    /**
     * Crop region in pixels of the unrotated preview frame, with (x, y) as its top-left corner.
     */
    public class CropOption {
        public int width;
        public int height;
        public int x;
        public int y;

        private CropOption() {
        }

        @Override
        public String toString() {
            return "CropOption{" +
                    "width=" + width +
                    ", height=" + height +
                    ", x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * Output size of the rotated and resized frame passed to the recognizer.
     */
    public class ResizeOption {
        public int width;
        public int height;

        private ResizeOption() {
        }

        @Override
        public String toString() {
            return "ResizeOption{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * Full teardown, also of the recognizer, as done from the activity's onDestroy.
     */
    public void release() {
        if (this.camera != null) {
            this.releaseCamera();
        }
        if (bankcardScanner != null) {
            bankcardScanner.release();
        }
        this.frameBuffer = null;
    }

    /**
     * Only requestAutoFocus stamps a request, and onAutoFocus stamps completion; the autoFocus
     * call in startPreview leaves the request time unchanged.
     */
    public long lastFocusDoneTime;
    public long lastFocusRequestTime;

    // 第一次进入
    public boolean isFirst = true;

    /**
     * 聚焦是否执行中
     */
    public final boolean isFoucusing() {
        // True while the last request is newer than the last completion; after start both are 0,
        // so it is false.
        return lastFocusDoneTime < lastFocusRequestTime;
    }

    public void releaseCamera() {
        if (this.camera != null) {
            try {
                // Preview and display are detached before release so the camera is not released
                // mid-preview.
                this.camera.stopPreview();
                this.camera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the callback stops frame delivery to this object before the camera goes
            // away.
            this.camera.setPreviewCallback(null);
            this.camera.release();
            // The buffer was registered with this camera, so it is dropped and reallocated at the
            // next attach.
            this.frameBuffer = null;
            this.camera = null;
        }
    }

    public void start() { // 摄像头初始化
        // Focus state and the first-frame flag start fresh for each camera session.
        lastFocusRequestTime = 0;
        lastFocusDoneTime = 0;
        isFirst = true;
        if (bankcardScanner == null) {
            bankcardScanner = new BankcardScanner(activityRef.get());
            bankcardScanner.setCallback(this);
            bankcardScanner.setScanPolicy(new ScanPolicy.Builder().build());
        }

        // A held camera is reused rather than reopened.
        if (this.camera != null) {
            return;
        }

        this.camera = Camera.open();
        if (this.camera == null) {
            return;
        }
        this.setCameraOrientation(this.camera);
        Camera.Parameters params = this.camera.getParameters();
        // The size chosen by chooseCameraPreviewSize, which comes from this camera's supported
        // list unless the 640x480 default is kept.
        params.setPreviewSize(CardOcrScanActivity.previewWidth, CardOcrScanActivity.previewHeight);
        this.camera.setParameters(params);
    }

    public boolean attachSurface(SurfaceHolder holder) {
        // Reopens the camera if onPause released it.
        if (this.camera == null) {
            start();
        }
        if (this.camera == null || bankcardScanner == null) {
            return false;
        }

        // The recognizer is started on each attach, including after the result dialog is closed.
        bankcardScanner.start();

        if (this.frameBuffer == null) {
            Camera.Parameters params = this.camera.getParameters();
            int previewFormat = params.getPreviewFormat();
            // For NV21 this is 12 / 8 = 1, so a 1920x1080 preview gets 6,220,800 bytes, twice the
            // 3,110,400 an NV21 frame needs.
            int bytesPerPixel = ImageFormat.getBitsPerPixel(previewFormat) / 8;
            byte[] buf = new byte[CardOcrScanActivity.previewWidth * CardOcrScanActivity.previewHeight * bytesPerPixel * 3];
            this.frameBuffer = buf;
            // With one buffer the camera delivers frames only after it is given back through
            // addCallbackBuffer.
            this.camera.addCallbackBuffer(buf);
        }

        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.camera.setPreviewCallbackWithBuffer(this);

        // If the surface does not exist yet, surfaceCreated starts the preview later.
        if (this.surfaceReady) {
            startPreview(holder);
        }

        return true;
    }

    public final void startPreview(SurfaceHolder holder) {
        // Makes the first frame of this preview refresh the overlay rectangles.
        this.isFirst = true;
        try {
            this.camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // If the display cannot be attached, no preview is started.
            return;
        }
        try {
            this.camera.startPreview();
            this.camera.autoFocus(this);
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
    }

    public void requestAutoFocus() {
        // A request is skipped while an earlier one has not completed.
        if (!isFoucusing()) {
            lastFocusRequestTime = System.currentTimeMillis();
            try {
                this.camera.autoFocus(this);
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview starts only if a camera is open at that moment.
        if (this.camera != null) {
            this.surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.surfaceReady = false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        this.lastFocusDoneTime = System.currentTimeMillis();
    }

    /**
     * Set while a frame is being handled; frames arriving meanwhile are handed
     * back to the camera unprocessed.
     */
    public boolean isProcessingFrame = false;

    /**
     * Crops, rotates and resizes a preview frame and passes it to the recognizer,
     * then schedules the next auto focus.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) {
            return;
        }
        // Returning the buffer keeps the single-buffer loop going even when a frame is skipped.
        if (this.isProcessingFrame) {
            // The last frame is still being handled, return the buffer directly
            if (camera != null) {
                camera.addCallbackBuffer(data);
            }
            return;
        }

        this.isProcessingFrame = true;

        // Done once per preview start, when the surface has its final size.
        if (this.isFirst && activityRef.get() != null) {
            this.isFirst = false;
            activityRef.get().updateCameraPreviewRect();
        }
        try {
            // For a 1920x1080 preview the crop is 810 wide and 1080 high at x 555; the sides are
            // swapped for the resize because the frame is turned by 90 degrees, which gives a
            // 466x350 output.
            CropOption cropOption = computeCropOption(CardOcrScanActivity.previewWidth, CardOcrScanActivity.previewHeight);

            ResizeOption resizeOption = computeResizeOption(cropOption.height, cropOption.width,
                    CARD_FRAME_WIDTH_FOR_DETECT);
            byte[] resizedFrame = AoeVision.cropAndRotateThenResize(data, CardOcrScanActivity.previewWidth,
                    CardOcrScanActivity.previewHeight, 90,
                    cropOption.x, cropOption.y, cropOption.width, cropOption.height,
                    resizeOption.width, resizeOption.height);

            // The frame is already upright, so it is passed with rotation 0.
            bankcardScanner.scanFrame(resizedFrame, resizeOption.width, resizeOption.height, 0);// 调用识别接口

            if (camera != null) {
                // The buffer goes back only after scanFrame has returned.
                camera.addCallbackBuffer(data);
            }
            this.isProcessingFrame = false;
            if (activityRef.get() != null){
                // Each handled frame schedules another focus request 500 ms later on the main
                // thread; requestAutoFocus skips it while focus is still in progress.
                activityRef.get().postDelayedOnOverlay(new Runnable() {
                    @Override
                    public void run() {
                        CardOcrScanner.this.requestAutoFocus();
                    }
                }, 500);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Both catch blocks clear the flag and return the buffer, so one failed frame does not
            // stop later frames.
            this.isProcessingFrame = false;
            if (camera != null) {
                camera.addCallbackBuffer(data);
            }
        } catch (Error error) {
            error.printStackTrace();
            this.isProcessingFrame = false;
            if (camera != null) {
                camera.addCallbackBuffer(data);
            }
        }
    }

    public final CropOption computeCropOption(int previewWidth,
                                              int previewHeight) {
        CropOption option = new CropOption();

        // 横屏: full height, 3:4 width, centered horizontally
        if (previewWidth > previewHeight) {
            option.height = previewHeight;
            option.width = previewHeight * 3 / 4;
            option.x = (previewWidth - option.width) / 2;
            option.y = 0;
        } else {
            // 竖屏
            option.height = previewHeight;
            option.width = previewWidth;
            option.x = 0;
            option.y = 0;
        }
        return option;
    }

    public final ResizeOption computeResizeOption(int originalWidth,int originalHeight,int maxSize) {
        ResizeOption option = new ResizeOption();
        int width = originalWidth;
        int height  = originalHeight;
        // Scales only when both sides exceed maxSize, keeping the aspect ratio and setting the
        // short side to maxSize: 1080x810 with 350 gives ratio 2.314, so 466x350.
        if (width > maxSize && height > maxSize) {
            if (width > height) {
                float ratio = originalHeight * 1.0f / maxSize;
                width = (int)(originalWidth / ratio);
                height  = maxSize;
            } else {
                float ratio = originalWidth * 1.0f / maxSize;
                width  = maxSize;
                height  = (int)(originalHeight / ratio);
            }
        }
        option.width = width;
        option.height  = height;
        return option;
    }

    @Override
    public void onResult(@NonNull BankcardInfo info){
        // A result that arrives after the activity has been collected is dropped.
        if (activityRef.get() != null) {
            activityRef.get().onCardRecognized(info);
        }
    }
}
