/*
 * Checks how DetectProcess records the detect page's clip. startRecord takes a callback and the
 * video configs, and each onPreviewFrame hands a frame to the encoder. The callback hears
 * onRecordFinished when the clip closes, at its longest duration or on release; after that
 * mediaCodecHelper is null. The last test builds GLSurfaceRecorder2 directly, swaps in an encoder
 * that only keeps a copy of the queued frame, and checks how read RGBA pixels become the encoded
 * frame.
 */
package com.didi.safety.onesdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.media.MediaCodecHelper;
import com.didi.safety.onesdk.recorder2.GLSurfaceRecorder2;
import com.didi.security.onesdk.AccessSecurity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The detect page's clip: preview frames go through the video encoder into an MPEG-4 file. */
@RunWith(RobolectricTestRunner.class)
public class DetectProcessRecordTest {

    @Test
    public void previewFramesAreEncodedIntoAClipThatReachesTheRecordCallback() throws Exception {
        AccessSecurity.initialize(RuntimeEnvironment.getApplication());
        DetectProcess process = new DetectProcess(null);
        AtomicReference<RecordCallback.RecordResult> finished = new AtomicReference<>();
        AtomicReference<Exception> failed = new AtomicReference<>();
        VideoConfig config = new VideoConfig();
        // Small enough that the clip closes by itself while the loop below is still feeding
        // frames.
        config.maxDuration = 300;
        process.startRecord(new RecordCallback() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordError(Exception e) {
                failed.set(e);
            }

            @Override
            public void onRecordFinished(RecordResult result) {
                finished.set(result);
            }
        }, new VideoConfig[]{config});

        int width = 64;
        int height = 48;
        // Sized as a 64×48 NV21 frame: 64*48*3/2 = 4608 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        long end = System.currentTimeMillis() + 5000;
        // Feeds a frame every 40 ms until the callback reports finished or an error, or five
        // seconds pass. Each frame is filled with i*16 as a byte, cycling through 16 values (0,
        // 16, … 240, then 0 again at i = 16), so consecutive frames differ. A clone is passed
        // because the array is refilled on the next pass.
        for (int i = 0; finished.get() == null && failed.get() == null && System.currentTimeMillis() < end; i++) {
            java.util.Arrays.fill(frame, (byte) (i * 16));
            process.onPreviewFrame(frame.clone(), width, height);
            Thread.sleep(40);
        }
        // Runs anything posted to the main looper so callbacks delivered there are seen by the
        // asserts.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNull(failed.get());
        assertNotNull("the clip is closed after its longest duration", finished.get());
        assertEquals(1, finished.get().files.size());
        File clip = finished.get().files.get(0);
        assertTrue(clip.getName().endsWith(".mp4"));
        assertTrue("encoded frames were written", clip.length() > 0);
        // Frames after the clip is closed start no new one.
        process.onPreviewFrame(frame, width, height);
        assertNull(process.mediaCodecHelper);
    }

    @Test
    public void releaseWhileRecordingClosesTheClipForTheRecordCallback() throws Exception {
        AccessSecurity.initialize(RuntimeEnvironment.getApplication());
        DetectProcess process = new DetectProcess(null);
        AtomicReference<RecordCallback.RecordResult> finished = new AtomicReference<>();
        VideoConfig config = new VideoConfig();
        // Long enough that the finish seen below comes from release, not from the clip reaching
        // its length.
        config.maxDuration = 60000;
        process.startRecord(new RecordCallback() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordError(Exception e) {
            }

            @Override
            public void onRecordFinished(RecordResult result) {
                finished.set(result);
            }
        }, new VideoConfig[]{config});
        // One frame is fed so that release happens while recording.
        process.onPreviewFrame(new byte[64 * 48 * 3 / 2], 64, 48);

        process.release();

        // Checked right after release with no looper idle, so release delivers onRecordFinished
        // before it returns.
        assertNotNull("the clip is closed when the page releases the process", finished.get());
        assertNull(process.mediaCodecHelper);
    }

    @Test
    public void recorder2OutsideRecordModeEncodesTheReadPixelsNotABlankFrame() {
        CameraConfig config = new CameraConfig();
        config.previewWidth = 32;
        config.previewHeight = 24;
        android.opengl.GLSurfaceView view = new android.opengl.GLSurfaceView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 32, 24);
        // The view is laid out to the same 32×24 size as the preview config.
        GLSurfaceRecorder2 recorder = new GLSurfaceRecorder2(RuntimeEnvironment.getApplication(), view, config, null);
        AtomicReference<byte[]> encoded = new AtomicReference<>();
        // The encoder is replaced by a subclass whose queueFrame only keeps a copy of the frame it
        // is given, so the test can read the bytes the recorder would encode.
        recorder.mediaCodecHelper = new MediaCodecHelper(new MediaCodecHelper.VideoParameter(32, 24), recorder, config, null) {
            @Override
            public synchronized void queueFrame(byte[] frame) {
                encoded.set(frame.clone());
            }
        };
        // Marking the encoder started, setting a long longest duration and putting the recorder in
        // RECORDING let processPreviewFrame go straight to encoding this frame.
        recorder.mediaCodecHelper.started = true;
        recorder.maxRecordDuration = 60000;
        recorder.recordState = GLSurfaceRecorder2.State.RECORDING;
        // Read pixels are RGBA, 4 bytes each: 32*24*4 = 3072 bytes, all 0xff, which is white.
        byte[] white = new byte[32 * 24 * 4];
        java.util.Arrays.fill(white, (byte) 0xff);

        recorder.processPreviewFrame(white);

        assertNotNull(encoded.get());
        // Masking with 0xff reads the byte unsigned. White converts to 235, the top of video-range
        // luma, which a frame encoded without the read pixels would not give.
        assertEquals("white pixels give bright luma", 235, encoded.get()[0] & 0xff);
    }
}
