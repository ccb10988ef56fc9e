/*
 * Tests the CameraX scanner path using hand-built ImageProxy frames: a full luminance plane
 * holding an optional centred code bitmap, plus two neutral quarter-size chroma planes. The first
 * test wires a CaptureManager to a DecoratedBarcodeView, sets a single-decode callback, starts it,
 * and pushes frames through the camera provider's deliverFrame. It expects no text from a blank
 * frame and the encoded text from a QR frame. The second test drives onLightChanged and checks the
 * torch state before and after a pause and resume.
 */
package com.didi.zxing.zxingbarcode.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.Image;
import android.os.Looper;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.fragment.app.FragmentActivity;

import com.didi.dqr.BarcodeFormat;
import com.didi.zxing.barcodescanner.BarcodeEncoder;
import com.didi.zxing.zxingbarcode.view.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The CameraX scanner: CaptureManager binds analysis to the camera, frames the camera delivers
 * are decoded, and a QR code's text reaches the callback set with decodeSingle; a frame without a
 * code gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureManagerScanTest {

    static final int W = 320;
    static final int H = 240;

    /**
     * The plane array is built once and captured by the anonymous ImageProxy, so every getPlanes
     * call returns the same planes, and close does nothing.
     */
    static ImageProxy frame(Bitmap code) {
        // The luminance plane is 320×240 = 76800 bytes, white unless a code is pasted in.
        final byte[] y = new byte[W * H];
        java.util.Arrays.fill(y, (byte) 0xFF);
        if (code != null) {
            int left = (W - code.getWidth()) / 2;
            int top = (H - code.getHeight()) / 2;
            for (int r = 0; r < code.getHeight(); r++) {
                for (int c = 0; c < code.getWidth(); c++) {
                    y[(top + r) * W + left + c] = (byte) (code.getPixel(c, r) & 0xFF);
                }
            }
        }
        // Each chroma plane is half width by half height, 160×120 = 19200 = W×H/4 bytes, filled
        // with the neutral value 128.
        final byte[] chroma = new byte[W * H / 4];
        java.util.Arrays.fill(chroma, (byte) 128);
        // Each chroma plane gets its own clone so the two planes do not share one array. Row
        // strides equal the packed widths (320 and 160), and pixel stride 1 means the samples are
        // not interleaved.
        final ImageProxy.PlaneProxy[] planes = {plane(y, W), plane(chroma.clone(), W / 2), plane(chroma.clone(), W / 2)};
        return new ImageProxy() {
            public void close() { }
            public int getFormat() { return 35; }
            public int getWidth() { return W; }
            public int getHeight() { return H; }
            public PlaneProxy[] getPlanes() { return planes; }
            // Rotation 0 delivers the frame upright, so the decoder sees the code as drawn.
            public ImageInfo getImageInfo() {
                return new ImageInfo() {
                    public int getRotationDegrees() { return 0; }
                    public long getTimestamp() { return 0; }
                };
            }
            // With no backing Image, only the plane data can reach the analyser.
            public Image getImage() { return null; }
        };
    }

    static ImageProxy.PlaneProxy plane(final byte[] data, final int rowStride) {
        return new ImageProxy.PlaneProxy() {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return 1; }
            // ByteBuffer.wrap returns a new buffer at position 0 on every call, so each reader
            // starts at the first byte of the same array.
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(data); }
        };
    }

    static void waitFor(List<?> list, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (list.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void qrFrameReachesCallbackAndBlankFrameDoesNot() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DecoratedBarcodeView view = new DecoratedBarcodeView(activity);
        activity.setContentView(view);
        CaptureManager manager = new CaptureManager(activity, view);
        final List<String> texts = new CopyOnWriteArrayList<>();
        // Each decoded text is appended to the list that waitFor polls.
        manager.decodeSingle(result -> texts.add(result.getText()));
        manager.start();
        // Idling runs the main-looper tasks queued by start, so analysis is bound to the camera
        // provider before any frame is delivered.
        shadowOf(Looper.getMainLooper()).idle();

        // get blocks on the provider future. Asserting true for the blank frame means the provider
        // took it, so the empty list that follows is not caused by a frame never reaching
        // analysis.
        ProcessCameraProvider camera = ProcessCameraProvider.getInstance(activity).get();
        assertTrue(camera.deliverFrame(frame(null)));
        waitFor(texts, 1500);
        assertTrue(texts.isEmpty());

        Bitmap code = new BarcodeEncoder().encodeBitmap("WIFI:S:office;T:WPA;P:secret;;", BarcodeFormat.QR_CODE, 180, 180);
        // Here the return value is not checked; only the text arriving within ten seconds is.
        camera.deliverFrame(frame(code));
        waitFor(texts, 10000);
        assertEquals("WIFI:S:office;T:WPA;P:secret;;", texts.get(0));
        manager.release();
    }

    @Test
    public void autoTorchIgnoresAnAtOnceReversalAndWorksAgainAfterAPause() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DecoratedBarcodeView view = new DecoratedBarcodeView(activity);
        activity.setContentView(view);
        CaptureManager manager = new CaptureManager(activity, view);
        manager.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Light on and then at once off: the test expects the second change to be ignored, so the
        // torch stays on after the queue drains.
        manager.onLightChanged(true);
        manager.onLightChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isTorchOn());

        // After pausing and resuming, a new light change is acted on again and turns the torch on.
        manager.onPause();
        manager.resume();
        manager.onLightChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isTorchOn());
        manager.release();
    }
}
