/*
 * Per-session state lives in plain fields that startDetect, handleFrame and capture share.
 * startDetect clears the state and arms detecting. Each frame is then dropped, forced into a
 * capture, or judged by ImageDetector and counted. capture disarms detecting, so later frames are
 * ignored until startDetect or takePicture arms it again. Subclasses only supply camera control,
 * and the JPEG conversion is a static helper that needs no instance.
 */
package com.didi.safety.god.ui;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.didi.safety.god.manager.GodManager;
import com.didi.sec.algo.RawDetectInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The capture side of the card pages: takes the camera's preview frames (NV21), has each one
 * checked by the detector while detection runs, and captures the frame once the card has been
 * good in {@link #GOOD_FRAMES_NEEDED} frames in a row, or at once after takePicture. When
 * frameCount * maxAttempts frames pass without a good one, the last frame with a card is taken
 * and marked noGoodQ3Times. The capture goes to the listener's onRecordFinish as a JPEG.
 * Subclasses bind the camera and hand frames to {@link #handleFrame}.
 */
public abstract class GLSurfaceRecorder {

    /**
     * The run must be unbroken: OK, OK, OK captures on the third frame, while OK, OK, TOO_DARK
     * sets the run back to zero.
     */
    public static final int GOOD_FRAMES_NEEDED = 3;

    public static class PicInfo {
        public byte[] data;
        public int width;
        public int height;
        /** Taken without a frame passing the quality check. */
        public boolean noGoodQ3Times;
    }

    public static class VideoInfo {
        public File file;
        public int width;
        public int height;

        public File getFile() {
            return file;
        }
    }

    public interface RecordListener {
        void onPosSizeChanged(PosSizeInfo pos);

        void onRecordStart();

        void onRecordError(int code);

        void onRecordFinished(VideoInfo info);

        void onFrame(PicInfo facePic, @Nullable PicInfo backgroundPic, @Nullable PicInfo idPic, VideoInfo videoInfo,
                     ImageDetector.DetectionResult detectionResult, boolean inRect, int width, int height);

        void onDetectionStatus(int result, boolean editable);

        void onDetectionCode(int result);

        void onRecordFinish(PicInfo picInfo, @Nullable PicInfo thumbnail, @Nullable PicInfo lowGrayscale,
                            VideoInfo videoInfo, ImageDetector.DetectionResult result, boolean isNoPlate,
                            int recordCount3TimesCount, int frameCount);
    }

    /**
     * handleFrame reads this once into a local, so a release that clears it mid-frame cannot make
     * that frame call through null.
     */
    public RecordListener listener;
    /**
     * These flags are volatile, so a change made on another thread is seen by the next
     * handleFrame. detecting gates all frame work, and every capture clears it.
     */
    public volatile boolean detecting;
    public volatile boolean paused;
    public volatile boolean captureNext;
    public volatile boolean recording;
    /**
     * goodFrames is the current run of qualified frames, and checkedFrames counts every judged
     * frame since startDetect. attempts counts captures and is not cleared by startDetect, so it
     * keeps growing across sessions of this recorder.
     */
    public int goodFrames;
    public int checkedFrames;
    public int attempts;
    /**
     * Holds the most recent frame whose code is anything but CODE_NO_CARD, with its result, for
     * use when the give-up limit is reached.
     */
    public byte[] lastCardFrame;
    public ImageDetector.DetectionResult lastCardResult;

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /** Opens the camera and starts its preview; false when the camera cannot be opened. */
    public abstract boolean startPreview(int algoType, String cardName, int picAutoDect);

    public abstract void stopPreview();

    public abstract boolean isPreviewStopped();

    public abstract void restartPreview();

    public abstract void closeCamera();

    public abstract void turnOnTorch();

    public abstract void turnOffTorch();

    public abstract void manualFocus();

    public abstract void autoFocus();

    /** Starts checking frames for the given card. */
    public void startDetect(int algoType, String cardName, int picAutoDect) {
        // Clears every per-session value except attempts before arming, so a new card starts with
        // a fresh run and a fresh give-up count.
        goodFrames = 0;
        checkedFrames = 0;
        lastCardFrame = null;
        lastCardResult = null;
        captureNext = false;
        detecting = true;
    }

    /** Takes the next frame whatever the detector says. */
    public void takePicture() {
        // Arming detecting as well makes this work after a capture has disarmed it. The next frame
        // that arrives while not paused is taken.
        captureNext = true;
        detecting = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void startRecording() {
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    public void onOverlayShown() {
        paused = true;
    }

    public void onOverlayHidden() {
        paused = false;
    }

    /**
     * Detection is disarmed and the listener dropped before the camera closes, so a frame that
     * still arrives stops at the first check of handleFrame.
     */
    public void release() {
        detecting = false;
        listener = null;
        closeCamera();
    }

    /** One preview frame. */
    public void handleFrame(byte[] nv21, int width, int height) {
        RecordListener l = listener;
        // Nothing is counted for dropped frames.
        if (!detecting || paused || l == null || nv21 == null) {
            return;
        }
        // A forced capture still runs the detector, so the result handed on carries the card box
        // and code. It skips the counters and the give-up check.
        if (captureNext) {
            RawDetectInfo info = GodManager.getInstance().detectFrame(nv21, width, height);
            capture(l, nv21, width, height, ImageDetector.judge(info, GodManager.getInstance().getConfig()), false);
            return;
        }
        RawDetectInfo info = GodManager.getInstance().detectFrame(nv21, width, height);
        GodManager.Config config = GodManager.getInstance().getConfig();
        ImageDetector.DetectionResult result = ImageDetector.judge(info, config);
        checkedFrames++;
        l.onDetectionCode(result.code);
        if (result.code != ImageDetector.CODE_NO_CARD) {
            // The frame is copied so the kept frame does not depend on the caller's array staying
            // unchanged.
            lastCardFrame = nv21.clone();
            lastCardResult = result;
        }
        if (result.isQualified()) {
            goodFrames++;
            if (goodFrames >= GOOD_FRAMES_NEEDED) {
                capture(l, nv21, width, height, result, false);
            }
            return;
        }
        goodFrames = 0;
        // The limit is frameCount times maxAttempts, with maxAttempts below 1 treated as 1. For
        // example, frameCount 30 with maxAttempts 3 gives 90 frames, and with maxAttempts 0 gives
        // 30. The check runs only after a non-qualified frame and only once some frame showed a
        // card; otherwise detection goes on.
        if (checkedFrames >= config.frameCount * Math.max(1, config.maxAttempts) && lastCardFrame != null) {
            capture(l, lastCardFrame, width, height, lastCardResult, true);
        }
    }

    private void capture(RecordListener l, byte[] nv21, int width, int height,
                         ImageDetector.DetectionResult result, boolean noGood) {
        // Disarming first allows one capture per arming. The listener gets attempts as the capture
        // number and checkedFrames as the number of frames judged.
        detecting = false;
        captureNext = false;
        attempts++;
        PicInfo pic = new PicInfo();
        pic.width = width;
        pic.height = height;
        pic.data = toJpeg(nv21, width, height);
        pic.noGoodQ3Times = noGood;
        l.onRecordFinish(pic, null, null, null, result, false, attempts, checkedFrames);
    }

    /** NV21 to JPEG (quality 90). */
    public static byte[] toJpeg(byte[] nv21, int width, int height) {
        // Converts each pixel with the full-range BT.601 YUV-to-RGB formulas. The width*height
        // luma bytes are followed by interleaved V,U pairs, one pair per 2x2 block.
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xff;
                // For width 4 and height 4 (frameSize 16), pixel (3,2) gives 16 + 1*4 + 2 = 22, so
                // V is byte 22 and U is byte 23.
                int uvIndex = frameSize + (y >> 1) * width + (x & ~1);
                int v = 0, u = 0;
                // When the array ends before the pair, u and v stay 0 and the pixel comes out grey
                // at its luma.
                if (uvIndex + 1 < nv21.length) {
                    v = (nv21[uvIndex] & 0xff) - 128;
                    u = (nv21[uvIndex + 1] & 0xff) - 128;
                }
                int r = clamp(lum + (int) (1.402f * v));
                int g = clamp(lum - (int) (0.344f * u + 0.714f * v));
                int b = clamp(lum + (int) (1.772f * u));
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Clamping keeps each channel within 0..255 so it cannot spill into its neighbour when packed.
     */
    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
