/*
 * Feeds SimpleQrCodeActivity synthetic NV21 camera frames through Robolectric's ShadowCamera
 * preview callback. frame paints a white luma plane with neutral chroma and, when given a code,
 * copies the bitmap's low byte per pixel into the centre of the luma plane. idleWhile keeps idling
 * the main looper until the activity finishes or the time runs out. The order matters: an empty
 * frame must leave the page open, then the torch button is checked, then a frame holding an
 * encoded QR code must close the page with its text.
 */
package com.didi.express.ps_foundation.webview.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.didi.dqr.BarcodeFormat;
import com.didi.express.ps_foundation.R;
import com.didi.zxing.barcodescanner.BarcodeEncoder;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.didi.zxing.scan.BaseQrCodeScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.Arrays;

/**
 * The QR page as the manifest declares it: a camera frame with a code is decoded by the scan part,
 * the page hands the text back under "resultText" with result code 1001 and closes; a frame
 * without a code leaves it open.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleQrCodeActivityTest {

    /**
     * The frame size matches the preview size set on the camera below, so the decoder reads the
     * bytes with these dimensions.
     */
    static final int W = 320;
    static final int H = 240;

    static byte[] frame(Bitmap code) {
        // NV21 is W*H luma bytes followed by W*H/2 interleaved chroma bytes: 320*240 = 76800, plus
        // 38400, for 115200 in total.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        // A value of 128 is zero chroma, so the frame is pure grey scale.
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (code != null) {
            // The code is centred: a 180-pixel code gives left (320-180)/2 = 70 and top
            // (240-180)/2 = 30.
            int left = (W - code.getWidth()) / 2;
            int top = (H - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    // The low byte of an ARGB pixel is its blue channel, which equals the grey
                    // level for the black-and-white code.
                    nv21[(top + y) * W + left + x] = (byte) (code.getPixel(x, y) & 0xFF);
                }
            }
        }
        return nv21;
    }

    /**
     * Returns as soon as the activity is finishing, or after ms milliseconds if it never does.
     */
    static void idleWhile(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void scannedCodeIsHandedBackAndThePageCloses() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at id 0 gives the scanner a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        SimpleQrCodeActivity activity = Robolectric.buildActivity(SimpleQrCodeActivity.class).setup().get();
        DecoratedBarcodeView view = BaseQrCodeScanActivity.findBarcodeView(activity.getWindow().getDecorView());
        Camera camera = view.getBarcodeView().getCameraInstance().getCameraManager().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // The decoder reads each preview buffer with the camera's preview size, so it is set to W
        // by H.
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);

        shadowOf(camera).invokePreviewCallback(frame(null));
        // The empty frame gets up to 1.5 seconds to be decoded; a page that finished in that time
        // would fail the next line.
        idleWhile(activity, 1500);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // the torch button switches the icon over
        activity.findViewById(R.id.qr_code_iv_flash_light).performClick();
        assertTrue(activity.flashOn);

        Bitmap code = new BarcodeEncoder().encodeBitmap("https://example.com/ride?code=77", BarcodeFormat.QR_CODE, 180, 180);
        shadowOf(camera).invokePreviewCallback(frame(code));
        // Decoding runs off the main thread, so up to 10 seconds are allowed before checking that
        // the page closed.
        idleWhile(activity, 10000);

        assertTrue(activity.isFinishing());
        // The page returns result code 1001, with the decoded text under "resultText".
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals("https://example.com/ride?code=77", shadowOf(activity).getResultIntent().getStringExtra("resultText"));
    }
}
