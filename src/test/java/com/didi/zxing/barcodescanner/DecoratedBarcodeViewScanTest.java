/*
 * Feeds synthetic preview frames through the older DecoratedBarcodeView running on a shadow
 * camera. frame builds an NV21 buffer with a white background and an optional code bitmap pasted
 * into the middle of the luminance plane. waitFor pumps the main looper until a result list fills
 * or a deadline passes. The first test sends a blank frame, checks that nothing was decoded,
 * advances the paused clock, then sends a frame holding an encoded QR code and expects its text
 * back. The second test clicks the result-point overlay and expects the preview to stop.
 */
package com.didi.zxing.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.didi.dqr.BarcodeFormat;
import com.didi.dqr.ResultPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The older scanner view: camera preview frames (from the shadow camera) are decoded off the main
 * thread and a QR code's text reaches the caller's BarcodeCallback; a frame without a code gives
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DecoratedBarcodeViewScanTest {

    /**
     * The test also sets these values as the camera's preview size, and the buffer layout in frame
     * depends on them.
     */
    static final int W = 320;
    static final int H = 240;

    /** NV21 frame: the bitmap's luminance centred on white, chroma neutral. */
    static byte[] frame(Bitmap code) {
        // NV21 is a full W×H luminance plane followed by interleaved chroma at quarter resolution,
        // so 320×240 gives 76800 + 38400 = 115200 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // 0xFF luminance is white; the chroma part is then refilled with 128, the neutral value,
        // so the frame has no colour.
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (code != null) {
            // Centring offsets: a 180×180 code gives left = (320−180)/2 = 70 and top = (240−180)/2
            // = 30. The code must fit inside the frame for these to stay non-negative.
            int left = (W - code.getWidth()) / 2;
            int top = (H - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // Only the low byte of the ARGB pixel, its blue channel, is copied as
                    // luminance; for a grey pixel that channel equals the brightness.
                    nv21[(top + y) * W + left + x] = (byte) (code.getPixel(x, y) & 0xFF);
                }
            }
        }
        return nv21;
    }

    /**
     * Returns without failing once the list has an element or ms have passed, leaving the verdict
     * to the caller's assertion. Each round drains main-looper tasks so posted results are
     * delivered, then sleeps so the decoding thread can run.
     */
    static void waitFor(List<?> list, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (list.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void qrFrameReachesCallbackAndBlankFrameDoesNot() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DecoratedBarcodeView view = new DecoratedBarcodeView(activity);
        activity.setContentView(view);

        // CopyOnWriteArrayList lets the callback add entries while waitFor reads them from another
        // thread, with no extra locking.
        final List<String> texts = new CopyOnWriteArrayList<>();
        view.decodeContinuous(new BarcodeCallback() {
            @Override
            public void onBarcodeResult(BarcodeResult result) {
                texts.add(result.getText());
            }

            @Override
            public void onPossibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
        // The camera instance is fetched only after onResume, and its preview size is then set to
        // the frame dimensions.
        view.getBarcodeView().onResume();
        Camera camera = view.getBarcodeView().getCameraInstance().getCameraManager().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);

        // The blank frame gets the full 1.5 s; the list must still be empty afterwards.
        shadowOf(camera).invokePreviewCallback(frame(null));
        waitFor(texts, 1500);
        assertTrue(texts.isEmpty());
        // frames closer than the decoder's interval are dropped; let the (paused) clock move on
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));

        // In the 320×240 frame, a 180×180 code leaves a white margin of 70 pixels to the left and
        // right and 30 above and below it.
        Bitmap code = new BarcodeEncoder().encodeBitmap("https://example.com/pay?order=42", BarcodeFormat.QR_CODE, 180, 180);
        shadowOf(camera).invokePreviewCallback(frame(code));
        waitFor(texts, 10000);
        assertEquals("https://example.com/pay?order=42", texts.get(0));
        view.getBarcodeView().onPause();
    }

    @Test
    public void closingTheResultPointOverlayStopsThePreview() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DecoratedBarcodeView view = new DecoratedBarcodeView(activity);
        activity.setContentView(view);
        view.getBarcodeView().onResume();
        Camera camera = view.getBarcodeView().getCameraInstance().getCameraManager().getCamera();

        // The overlay field is accessed directly; clicking it must leave the shadow camera no
        // longer previewing.
        view.resultPointView.performClick();
        assertFalse(shadowOf(camera).isPreviewing());
        view.getBarcodeView().onPause();
    }
}
