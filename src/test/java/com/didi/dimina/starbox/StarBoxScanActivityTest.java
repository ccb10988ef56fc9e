/*
 * Robolectric tests of the toolbox's ScanActivity. Each test registers a back-facing camera and
 * grants the camera permission before the page starts, so the scanner view can open a camera. The
 * first test starts the page the way a caller does and fixes the preview size. It then feeds one
 * synthetic NV21 frame holding an encoded QR code and polls the main looper until the listener
 * records a result. The second test checks that the camera is running again after a full
 * pause-to-resume cycle.
 */
package com.didi.dimina.starbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.didi.dimina.starbox.module.jsbridge.scancode.ScanActivity;
import com.didi.dqr.BarcodeFormat;
import com.didi.zxing.barcodescanner.BarcodeEncoder;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The toolbox's scan page: the camera's picture of a QR code reaches the caller as text and the
 * page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StarBoxScanActivityTest {
    /**
     * The preview size given to the camera and the layout of the built frame must agree, or the
     * decoder reads the bytes with the wrong row width.
     */
    private static final int W = 320;
    private static final int H = 240;

    /** NV21 frame: the bitmap's luminance centred on white, chroma neutral. */
    private static byte[] frame(Bitmap code) {
        // NV21 holds W*H luma bytes followed by W*H/2 interleaved chroma bytes: 320*240 = 76800
        // luma, 115200 bytes in all.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 0xFF);
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        // A 180-pixel code gives left = (320-180)/2 = 70 and top = (240-180)/2 = 30.
        int left = (W - code.getWidth()) / 2;
        int top = (H - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The low byte of the ARGB pixel is its blue channel, which equals the luminance
                // for a black-and-white code; the index is row-major within the luma plane.
                nv21[(top + y) * W + left + x] = (byte) (code.getPixel(x, y) & 0xFF);
            }
        }
        return nv21;
    }

    @Test
    public void scannedQrCodeGoesToTheCallerAndThePageCloses() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered so that the shadowed camera exists when the scanner opens it.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> texts = new CopyOnWriteArrayList<>();
        ScanActivity.start(caller, new ScanActivity.ScanResultListener() {
            public void onSuccess(String data) { texts.add(data); }
            public void onCancel() { texts.add("cancel"); }
        });
        Intent started = shadowOf(caller).getNextStartedActivity();
        ScanActivity page = Robolectric.buildActivity(ScanActivity.class, started).setup().get();

        DecoratedBarcodeView barcodeView = page.findViewById(R.id.bv_scanner_container);
        Camera camera = barcodeView.getBarcodeView().getCameraInstance().getCameraManager().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // This matches the preview size to W and H, the dimensions frame() assumes.
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap code = new BarcodeEncoder().encodeBitmap("dimina://dev?bundle=http%3A%2F%2F127.0.0.1%3A8080", BarcodeFormat.QR_CODE, 180, 180);
        shadowOf(camera).invokePreviewCallback(frame(code));
        long deadline = System.currentTimeMillis() + 10_000;
        // The loop idles the main looper so that a result posted back to it reaches the listener;
        // it gives up after 10 seconds, and texts.get(0) then throws.
        while (texts.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("dimina://dev?bundle=http%3A%2F%2F127.0.0.1%3A8080", texts.get(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void cameraRunsAgainWhenTheUserComesBackToTheScanPage() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        DecoratedBarcodeView barcodeView = controller.get().findViewById(R.id.bv_scanner_container);
        assertTrue(barcodeView.getBarcodeView().isCameraRunning());

        controller.pause().stop().restart().start().resume();
        assertTrue(barcodeView.getBarcodeView().isCameraRunning());
    }
}
