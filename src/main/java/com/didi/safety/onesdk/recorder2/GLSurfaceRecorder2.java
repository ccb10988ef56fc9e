/*
 * Drives a Camera2 preview through an OpenGL view and turns the rendered frames into NV21 data for
 * preview callbacks, JPEG snapshots and MediaCodec recording. The GL thread creates the camera
 * texture and opens the camera. The camera callbacks, the ImageReader listener and all frame
 * processing run on one background handler thread. Each ImageReader frame queues a readback on the
 * GL thread; the next onDrawFrame copies the drawn view with glReadPixels into one of two
 * alternating buffers and posts a byte copy to processPreviewFrame. That method converts the RGBA
 * pixels by mode and camera facing, and advances the IDLE/RECORDING/STOPPING state machine that
 * starts, feeds and stops the encoder under a class-wide lock shared with startRecording and
 * shutdown.
 */
package com.didi.safety.onesdk.recorder2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.RggbChannelVector;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.FingerCameraHolder;
import com.didi.safety.onesdk.callback.CameraStateCallback;
import com.didi.safety.onesdk.callback.surface.GLSurfaceCallback;
import com.didi.safety.onesdk.manager.VideoInfo;
import com.didi.safety.onesdk.media.MediaCodecHelper;
import com.didi.safety.onesdk.util.ImageUtils;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.OpenGLUtil;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 自定义相机源，在ImageReader回调时处理图片，在Glthread渲染，在相关回调中进行渲染，在额外的线程做数据处理
 */
public class GLSurfaceRecorder2 implements GLSurfaceView.Renderer, MediaCodecHelper.MediaCodecCallback {

    /**
     * Set by initCamera and used by onSurfaceCreated to open the device and by hasAutoFocus and
     * hasFlash to read characteristics, so it stays null until initCamera has run.
     */
    public CameraManager cameraManager;
    /**
     * Set in onOpened and cleared by releaseCamera; applyRepeatingRequest sends nothing while it
     * is null.
     */
    public CameraDevice cameraDevice;
    /**
     * Created in onSurfaceCreated at preview size with room for four YUV_420_888 images. Its
     * surface is the second target of every capture request, and each image it delivers starts a
     * GL readback through processImage.
     */
    public ImageReader imageReader;
    /**
     * Wraps the GL texture cameraTextureId. Release in releaseCamera and updateTexImage in
     * onDrawFrame both run under this object's lock, and the draw re-checks for null, so
     * updateTexImage never runs on a texture that releaseCamera has already released.
     */
    public SurfaceTexture cameraTexture;
    // 相机输出Surface
    public Surface previewSurface;
    /**
     * Set in onConfigured. Every method that sends a request checks it for null and skips sending
     * until the session exists, though some still change requestBuilder first.
     */
    public CameraCaptureSession captureSession;
    // 创建请求
    public CaptureRequest.Builder requestBuilder;
    /**
     * The first preview request, built in onConfigured; later setting changes rebuild a new
     * request from requestBuilder and do not reuse this object.
     */
    public CaptureRequest captureRequest;

    /**
     * Volatile because callers set them on their own thread and the background thread reads them;
     * snapshotPending is cleared by whichever frame-processing branch consumes it.
     */
    public volatile boolean fingerMode, snapshotPending;
    /**
     * Per-recording finger-mode flags, set when the first and the halfway white-balance gains are
     * applied; cleared before the encoder starts in the record-mode path and by resetState.
     */
    public boolean fingerRecordStarted, fingerHalfwayReported;
    /**
     * fingerFrameCount counts frames sent to the encoder in finger mode. frameIndex counts every
     * RECORDING-state frame in the record-mode path, including a frame that only starts the
     * encoder.
     */
    public int fingerFrameCount, frameIndex;
    /**
     * Copy of fingerFrameCount taken when a finger recording ends and handed to
     * FingerCameraHolder.
     */
    public int fingerFrameCountFinal;
    /**
     * Recording limit in milliseconds, compared with differences of System.currentTimeMillis; each
     * startRecording call overwrites it.
     */
    public int maxRecordDuration;
    /**
     * recordStartTime is 0 while no encoded frame has been timed; the first frame after the
     * encoder starts sets it, and every stop path sets it back to 0.
     */
    public long recordStartTime, startTimestamp;

    /**
     * Each list holds red, green and blue gains at indexes 0, 1 and 2. In finger mode the first
     * list is applied at recording start and the second once half of maxRecordDuration has passed.
     */
    public List<Float> wbGainsFirst, wbGainsSecond;
    /**
     * Output of the current or last recording, replaced whenever the encoder is started and read
     * by onEncodeFinished.
     */
    public File videoFile;
    public MediaCodecHelper mediaCodecHelper;
    /**
     * NV21 work buffers, allocated on first use at the sizes in effect then and reused afterwards;
     * a later change of preview size or video scale leaves their length as first allocated.
     */
    public byte[] yuvFrame, scaledYuvFrame, encodeFrame, flippedFrame;
    /**
     * rotatedFrame holds the back-camera preview output. rotatedYuvFrame is a fresh array each
     * frame in the record path and a reused array in the snapshot-mode paths.
     */
    public byte[] rotatedFrame, rotatedYuvFrame;

    public String cameraId;
    /**
     * cameraTextureId is the external GL texture made in onSurfaceCreated, autoFocusState holds
     * one of the AF_STATE constants, and afStableCount counts ACTIVE_SCAN results across
     * startAutoFocus calls.
     */
    public int cameraTextureId=0, autoFocusState = 0,afStableCount;
    public boolean hasPendingCapture;
    /**
     * Receives status codes for device, focus, flash and failure events as plain strings.
     */
    public CameraStateCallback cameraStateListener;
    /**
     * Supplies preview size, facing, video scale and the record, snapshot, photo, log and
     * fixed-layout switches that choose each processing branch.
     */
    public CameraConfig cameraConfig;
    public Context context;
    /**
     * Must be set through setSurfaceCallback before the camera opens or recording starts, because
     * the device, preview, frame and record paths call it without a null check.
     */
    public GLSurfaceCallback surfaceCallback;
    /**
     * Rebuilt on every onSurfaceCreated and used only on the GL thread to draw the camera texture.
     */
    public CameraDrawer cameraDrawer;

    /**
     * 相机后台线程
     */
    public HandlerThread backgroundThread;
    /**
     * 辅助线程，运行回调
     */
    public Handler backgroundHandler;
    /**
     * Owns the GL thread. queueEvent and requestRender are the only ways the other threads reach
     * it.
     */
    public GLSurfaceView glSurfaceView;

    // -------- 线程绑定 伪双缓冲：GPU 写 pixelBuffer 时，CPU 读上一帧 --------
    public ByteBuffer readBuffer;    // = pixelBufferA 或 pixelBufferB，仅 GL 线程访问
    /**
     * Two direct buffers of viewWidth*viewHeight*4 bytes in native order, replaced on every
     * surface size change; at 1080x1920 each holds 8,294,400 bytes of RGBA.
     */
    public ByteBuffer pixelBufferA;
    public ByteBuffer pixelBufferB;
    /**
     * Latest byte copy of a readback, a new array per frame. Each posted task keeps its own
     * reference, so a later readback never overwrites data that is already queued for processing.
     */
    public byte[] pixelCopy;

    /**
     * Size from onSurfaceChanged, which sets the glReadPixels area and the buffer length.
     * processPreviewFrame takes its width and height from the view's getWidth and getHeight, so
     * the two sizes must agree for the conversions to read the right number of bytes.
     */
    public int viewWidth;
    public int viewHeight;


    /**
     * Runs on the background handler. acquireLatestImage drops older pending images, and closing
     * in finally returns the image to the reader even when processImage throws, so the four-image
     * limit does not fill up.
     */
    public final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image frame = null;
            try {
                frame = reader.acquireLatestImage();
                processImage(frame);
            } finally {
                if (frame != null) {
                    frame.close();
                }
            }
        }
    };

    /**
     * 读取数据下一帧渲染前
     */
    public volatile boolean readbackRequested = false;
    /**
     * Set and consumed on the GL thread. If several images arrive before a draw, each
     * setPendingReadback replaces the previous task, so at most one readback runs per draw.
     */
    public volatile Runnable pendingReadback = null;

    /**
     * startRecording moves IDLE to RECORDING, and requestStop sets STOPPING from any state. Frame
     * processing moves STOPPING to IDLE, or back to RECORDING when a start was queued meanwhile,
     * and moves RECORDING to IDLE when the time limit passes.
     */
    public enum State {
        IDLE,       // 空闲
        RECORDING,  // 录制中
        STOPPING    // 正在停止
    }

    /**
     * 当前录制状态，volatile 保证多线程可见性
     */
    public volatile State recordState = State.IDLE;

    /**
     * 停止过程中收到的新录制请求：
     * State.RECORDING → 停止完成后立即开始新录制
     */
    public State pendingState;

    /**
     * Configures the view in the order GLSurfaceView requires: the client version before
     * setRenderer and the render mode after it. With RENDERMODE_WHEN_DIRTY a frame is drawn only
     * on requestRender, which the texture listener and processImage issue. The encoder helper is
     * built from the preview size and gets this object as its completion callback.
     */
    public GLSurfaceRecorder2(Context context, GLSurfaceView glSurfaceView, CameraConfig config, CameraStateCallback listener) {
        this.context = context;
        this.glSurfaceView = glSurfaceView;
        this.cameraConfig = config;
        this.cameraStateListener = listener;

        glSurfaceView.setVisibility(View.VISIBLE);
        // 设置opengl版本
        glSurfaceView.setEGLContextClientVersion(2);
        // 设置渲染器，opengl相关操作通过queueEvent放在渲染线程
        glSurfaceView.setRenderer(this);
        afStableCount = 0;
        // 手动调用requestRender时进行渲染
        glSurfaceView.setRenderMode(glSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.onResume();

        mediaCodecHelper = new MediaCodecHelper(new MediaCodecHelper.VideoParameter(cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight()), this, cameraConfig, cameraStateListener);
    }


    /**
     * Builds a unique-ish name from the current millis followed by a random 0 to 99. With millis
     * 123456 and random 42 it gives 12345642.mp4, or 12345642finger.mp4 in finger mode, and .log
     * instead of .mp4 when log output is on. The directory is created when missing.
     */
    public File createRecordFile(Context context) {
        File baseDir = PathUtils.getDir(context, "AccessSecurityTempDir" + "/" + cameraConfig.getSubDirName());
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        if (cameraConfig.isLogOutput()) {
            return fingerMode
                    ? new File(baseDir, "" + System.currentTimeMillis() + new Random().nextInt(100) + "finger.log")
                    : new File(baseDir, "" + System.currentTimeMillis() + new Random().nextInt(100) + ".log");
        } else {
            return fingerMode
                    ? new File(baseDir, "" + System.currentTimeMillis() + new Random().nextInt(100) + "finger.mp4")
                    : new File(baseDir, "" + System.currentTimeMillis() + new Random().nextInt(100) + ".mp4");
        }
    }

    /**
     * Treats a device with one AF mode or fewer as having no autofocus, since a single listed mode
     * can only be OFF; a missing entry or an access error also gives false.
     */
    public final boolean hasAutoFocus(CameraManager cameraManager, String cameraId) {
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            int[] afModes = characteristics.get(
                    CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES
            );
            if (afModes == null || afModes.length <= 1) {
                //AF_MODE_OFF
                return false;
            } else {
                return true;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Boolean.TRUE.equals turns a missing FLASH_INFO_AVAILABLE entry into false; an access error
     * is printed and also gives false.
     */
    public final boolean hasFlash(CameraManager cameraManager, String cameraId) {
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Boolean flash = characteristics.get(
                    CameraCharacteristics.FLASH_INFO_AVAILABLE
            );
            return Boolean.TRUE.equals(flash);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getAutoFocusState() {
        return autoFocusState;
    }

    /**
     * Runs on the background handler passed to openCamera. Opening stores the device, resets focus
     * state to OPENED and builds the session. Disconnect and error release the camera, session,
     * reader and thread before telling surfaceCallback, so the camera is already closed when that
     * callback runs.
     */
    public final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onClosed(CameraDevice camera) {
            super.onClosed(camera);
            cameraStateListener.onResume("Camera2", "3");
        }

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cameraStateListener.onResume("Camera2", "0");
            cameraDevice = camera;
            // 初始化自动对焦状态
            transitionAutoFocusState(AF_STATE_OPENED);
            createCaptureSession(camera);
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            cameraStateListener.onResume("Camera2", "1");
            releaseCamera();
            surfaceCallback.onCameraError("Camera Disconnected");
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            cameraStateListener.onResume("Camera2", "2");
            cameraStateListener.onFailure("Camera2", "Error", String.valueOf(error));
            releaseCamera();
            surfaceCallback.onCameraError("Camera error code is " + error);
        }
    };

    /**
     * Focus lifecycle: CLOSED, then OPENED when the device opens, PREVIEW_ACTIVE once the
     * repeating preview runs, and FOCUS_READY, which can only follow PREVIEW_ACTIVE.
     */
    private static final int AF_STATE_CLOSED = 0;
    private static final int AF_STATE_OPENED = 1;
    private static final int AF_STATE_PREVIEW_ACTIVE = 2;
    private static final int AF_STATE_FOCUS_READY = 3;

    /**
     * Maps one capture result to a status code and the caller's callback. Locked-focused and
     * locked-not-focused report different codes but both call back with true. ACTIVE_SCAN calls
     * back only on the eleventh counted scan, then resets the counter. Any other state or a
     * missing value calls nothing. Every path except a missing value ends by resending the
     * repeating request with the AF trigger idle.
     */
    public final void handleAutoFocusResult(TotalCaptureResult result,Camera.AutoFocusCallback cb) {
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        if (afState == null) {
            return;
        }
        switch (afState){
            case CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED:
                cameraStateListener.onError("Camera2", "0");
                cb.onAutoFocus(true, null);
                break;
            case CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                // 对焦失败
                cameraStateListener.onError("Camera2", "1");
                cb.onAutoFocus(true, null);
                break;
            case CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN:
                afStableCount ++;
                if (afStableCount > 10) {
                    afStableCount = 0;
                    cameraStateListener.onError("Camera2", "2");
                    cb.onAutoFocus(true, null);
                }
                break;
            default:
                break;
        }
        resetAfTrigger();
    }

    /**
     * Only allowed moves change the state: OPENED is accepted from anywhere, CLOSED only from
     * OPENED, PREVIEW_ACTIVE from OPENED or FOCUS_READY, and FOCUS_READY only from PREVIEW_ACTIVE.
     * For example, CLOSED while PREVIEW_ACTIVE leaves PREVIEW_ACTIVE in place until the next open
     * sets OPENED.
     */
    public final void transitionAutoFocusState(int newState) {
        switch (newState) {
            case AF_STATE_CLOSED:
                if (AF_STATE_OPENED == autoFocusState) {
                    autoFocusState = newState;
                }
                break;
            case AF_STATE_OPENED:
                autoFocusState = newState;
                break;
            case AF_STATE_PREVIEW_ACTIVE:
                if (AF_STATE_OPENED == autoFocusState
                        || AF_STATE_FOCUS_READY == autoFocusState) {
                    autoFocusState = newState;
                }
                break;
            case AF_STATE_FOCUS_READY:
                if (AF_STATE_PREVIEW_ACTIVE == autoFocusState) {
                    autoFocusState = newState;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only resumes GL rendering; the camera is opened again by onSurfaceCreated when the GL
     * surface is recreated.
     */
    public void resume() {
        if (null != glSurfaceView) {
            glSurfaceView.onResume();
        }
    }

    /**
     * Pauses GL rendering first, reports a status code, then releases camera, session, background
     * thread and reader; the recording state is left unchanged.
     */
    public void pause() {
        if (null != glSurfaceView) {
            glSurfaceView.onPause();
        }
        cameraStateListener.onResume("Camera2", "4");
        releaseCamera();
    }

    /**
     * Same teardown as shutdown: any running encoder is stopped, state is reset and the camera is
     * released.
     */
    public void destroy() {
        shutdown();
    }

    /**
     * Zero or negative sizes are skipped so no empty buffers are made. readBuffer points back to
     * A, so the first readback after a resize writes into B.
     */
    public final void allocateBuffers() {
        if (viewWidth <= 0 || viewHeight <= 0) return;
        try {
            if (pixelBufferA != null) pixelBufferA.clear();
            if (pixelBufferB != null) pixelBufferB.clear();
            pixelBufferA = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4)
                    .order(ByteOrder.nativeOrder());
            pixelBufferB = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4)
                    .order(ByteOrder.nativeOrder());
            readBuffer = pixelBufferA; // 默认读 A
        } catch (Exception e) {
        }
    }

    /**
     * Stores the manager and id for onSurfaceCreated and returns true in every case. Unless the
     * layout is fixed, the view is resized from preview size and facing through
     * CameraUtils.chooseLayoutParams.
     */
    public boolean initCamera(String cameraId, CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
        // 改变GLSurfaceView在屏幕中的布局
        if (!cameraConfig.isFixedLayout()) {
            ViewGroup.LayoutParams layoutParams = CameraUtils.chooseLayoutParams(context, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), cameraConfig.getCameraFacing());
            glSurfaceView.setLayoutParams(layoutParams);
        }
        glSurfaceView.onResume();
        return true;
    }

    /**
     * Needs requestBuilder from createCaptureSession. Without autofocus the callback gets true at
     * once. Otherwise one capture with AUTO mode and trigger START is sent, and its result goes to
     * handleAutoFocusResult. Because build() copies the builder's values, setting the trigger back
     * to IDLE afterwards keeps later repeating requests from restarting the scan, without changing
     * the capture just sent.
     */
    public void startAutoFocus(Camera.AutoFocusCallback cb) {
        if (!hasAutoFocus(cameraManager,cameraId)) {
            cb.onAutoFocus(true, null);
            return;
        }
        requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        try {
            if (captureSession != null) {
                CameraCaptureSession.CaptureCallback callback = new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                        super.onCaptureCompleted(session, request, result);
                        handleAutoFocusResult(result,cb);
                    }
                };
                captureSession.capture(requestBuilder.build(), callback, backgroundHandler);
            }
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
    }

    /**
     * The duration is stored before the lock, so it applies to whichever recording runs next. A
     * start during STOPPING is queued in pendingState, a start from IDLE takes effect on the next
     * frame, and onRecordStarted is reported in all three cases.
     */
    public void startRecording(int duration) {
        this.maxRecordDuration = duration;
        synchronized (GLSurfaceRecorder2.class) {
            if (recordState == State.STOPPING) {
                pendingState = State.RECORDING;
            } else if (recordState == State.IDLE) {
                recordState = State.RECORDING;
            }
        }
        surfaceCallback.onRecordStarted();
    }


    /**
     * Only marks the state. The STOPPING branch of processPreviewFrame calls the encoder stop on
     * the next processed frame, even when no recording had started.
     */
    public void requestStop() {
        recordState = State.STOPPING;
    }

    /**
     * Torch mode goes into the builder and a new repeating request, so it stays on until
     * turnOffFlash. Devices without a flash unit only get a status report.
     */
    public void turnOnFlash() {
        if (hasFlash(cameraManager,cameraId)) {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            applyRepeatingRequest();
            cameraStateListener.onPreview("Camera2", "0");
        } else {
            cameraStateListener.onPreview("Camera2", "1");
        }
    }

    public void turnOffFlash() {
        if (hasFlash(cameraManager,cameraId)) {
            requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            applyRepeatingRequest();
            cameraStateListener.onPreview("Camera2", "2");
        } else {
            cameraStateListener.onPreview("Camera2", "1");
        }
    }

    /**
     * Builds from the whole current builder, so earlier flash, white-balance and focus settings
     * carry over into the new repeating request; access errors are only printed.
     */
    public final void applyRepeatingRequest() {
        if (cameraDevice == null) return;
        try {
            if (requestBuilder != null && captureSession != null) {
                captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumed by the next processed frame in the snapshot-mode branches when photos are enabled,
     * and in the non-record branch.
     */
    public void requestSnapshot() {
        // 截图标志，在处理预览帧时消费
        snapshotPending = true;
    }

    /**
     * Called when a finger recording stops to undo applyWhiteBalanceGains. It returns early when
     * AWB is already AUTO; otherwise it sends a repeating request with AWB AUTO. The other
     * color-correction values stay in the builder.
     */
    public void resetAwbMode() {
        Integer integer = (Integer) requestBuilder.get(CaptureRequest.CONTROL_AWB_MODE);
        if (integer.equals(CaptureRequest.CONTROL_AWB_MODE_AUTO))
            return;
        requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        try {
            if (captureSession != null) {
                if (captureSession != null) {
                    captureSession.setRepeatingRequest(requestBuilder.build(), null, backgroundHandler);
                }
            }
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each new camera texture frame only asks for a draw, because in RENDERMODE_WHEN_DIRTY nothing
     * is drawn otherwise; updateTexImage is then done in onDrawFrame on the GL thread.
     */
    public final SurfaceTexture.OnFrameAvailableListener frameListener =
            new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    glSurfaceView.requestRender();
                }
            };

    /**
     * 处理相机数据
     */
    public final void processImage(Image image) {
        // 请求读取下一帧像素（渲染线程消费）
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread through queueEvent, so the task is installed on the same
                // thread that later runs it in onDrawFrame. The following requestRender makes sure
                // a draw happens even if the texture listener has not fired yet.
                setPendingReadback(new Runnable() {
                    @Override
                    public void run() {
                        // readBuffer is null until onSurfaceChanged has allocated buffers, so
                        // early images are dropped.
                        if (readBuffer == null)
                            return;
                        readBuffer.position(0);
                        // 按 buffer 容量拷贝像素
                        pixelCopy = null;
                        // The copy is made synchronously on the GL thread right after
                        // glReadPixels, before the next readback can swap into this buffer again.
                        pixelCopy = new byte[readBuffer.capacity()];
                        readBuffer.get(pixelCopy);
                        final byte[] frameCopy = pixelCopy;
                        // 在后台线程处理像素数据
                        backgroundHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs under the class lock, so a frame cannot interleave with
                                // startRecording or shutdown changing the recording state.
                                synchronized (GLSurfaceRecorder2.class) {
                                    processPreviewFrame(frameCopy);
                                }
                            }
                        });
                    }
                });
                glSurfaceView.requestRender();
            }
        });
    }

    /**
     * 帧数据回调回来的时候调用此处理
     */
    public final void processPreviewFrame(byte[] yuv) {
        // 录制模式
        if (cameraConfig.isRecordMode()) {
            // Record path: the frame is rotated into preview-height by preview-width NV21 for the
            // preview callback, then drives recording. In finger mode it also drives the two
            // white-balance stages.
            if (!cameraConfig.isSnapshotMode()) {
                int w = glSurfaceView.getWidth();
                int h = glSurfaceView.getHeight();
                rotatedYuvFrame = null;
                // A new array each frame, so the array handed to onPreviewFrame is not overwritten
                // by the next frame's conversion. At 1280x720 it holds 1280*720*3/2 = 1,382,400
                // bytes.
                rotatedYuvFrame = new byte[cameraConfig.getPreviewHeight() * cameraConfig.getPreviewWidth() * 3 / 2];
                if (yuv != null) {
                    // 原始帧旋转 270°
                    AlphaOnesdk.getInstance().rgbaToRotatedNv21(yuv, w, h, rotatedYuvFrame, cameraConfig.getPreviewHeight(), cameraConfig.getPreviewWidth(), 270);
                    surfaceCallback.onPreviewFrame(rotatedYuvFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
                    if (recordState == State.RECORDING) {
                        frameIndex++;
                        if (mediaCodecHelper != null && mediaCodecHelper.started) {
                            // Timing starts with the first frame after the encoder has started,
                            // not when startRecording was called.
                            if (recordStartTime == 0) {
                                recordStartTime = System.currentTimeMillis();
                            }
                            // Inclusive limit: with maxRecordDuration 5000, a frame at exactly
                            // 5000 ms is still encoded, and the first frame after that stops the
                            // encoder and returns to IDLE without being encoded.
                            if ((System.currentTimeMillis() - recordStartTime) <= maxRecordDuration) {
                                if (fingerMode) {
                                    fingerFrameCount++;
                                    // 开始时设置第一组白平衡增益
                                    if (!fingerRecordStarted) {
                                        // FingerCameraHolder gets the same start time that the
                                        // duration check uses, then the first gains are requested
                                        // once per recording.
                                        FingerCameraHolder.setRecordStartTime(recordStartTime);
                                        applyWhiteBalanceGains(wbGainsFirst, 1);
                                        fingerRecordStarted = true;
                                    }
                                    // 录制过半时设置第二组白平衡增益
                                    if ((System.currentTimeMillis() - recordStartTime) >= (maxRecordDuration / 2) && !fingerHalfwayReported) {
                                        // The halfway point uses integer division: for 5000 ms the
                                        // second gains are requested on the first frame at or
                                        // after 2500 ms, and for 5001 ms also at 2500 ms.
                                        fingerHalfwayReported = true;
                                        applyWhiteBalanceGains(wbGainsSecond, 2);
                                    }
                                }
                                // Width and height swap against the preview size and scale
                                // together: preview 1280x720 with scale 0.5 gives desiredW 360 and
                                // desiredH 640, so each buffer holds 360*640*3/2 = 345,600 bytes.
                                int desiredW = Math.round(cameraConfig.getPreviewHeight() * cameraConfig.getVideoScale());
                                int desiredH = Math.round(cameraConfig.getPreviewWidth() * cameraConfig.getVideoScale());
                                if (scaledYuvFrame == null)
                                    scaledYuvFrame = new byte[desiredW * desiredH * 3 / 2];
                                if (encodeFrame == null) {
                                    encodeFrame = new byte[desiredW * desiredH * 3 / 2];
                                }
                                if (flippedFrame == null) {
                                    flippedFrame = new byte[desiredW * desiredH * 3 / 2];
                                }
                                // Scale, then rotate by 180, then reorder NV21 into NV12;
                                // encodeFrame is the final buffer, reused for every queued frame.
                                AlphaOnesdk.getInstance().scaleNv21(rotatedYuvFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), scaledYuvFrame, desiredH, desiredW);
                                // 旋转 180°
                                AlphaOnesdk.getInstance().rotateNv21(scaledYuvFrame, desiredH, desiredW, flippedFrame, 180);
                                AlphaOnesdk.getInstance().nv21ToNv12(flippedFrame, desiredH, desiredW, encodeFrame);
                                mediaCodecHelper.queueFrame(encodeFrame);
                            } else {
                                // Time limit reached: a finger recording publishes its frame count
                                // and restores auto white balance before the encoder stops.
                                if (mediaCodecHelper.started) {
                                    if (fingerMode) {
                                        fingerFrameCountFinal = fingerFrameCount;
                                        FingerCameraHolder.setFrameCount(fingerFrameCountFinal);
                                        resetAwbMode();
                                    }
                                    recordStartTime = 0;
                                    mediaCodecHelper.stop();
                                    recordState = State.IDLE;
                                }
                            }
                        } else if (mediaCodecHelper != null) {
                            // The first RECORDING frame with the encoder stopped only resets the
                            // finger flags, creates a new file and starts the encoder. The frame
                            // itself is not encoded, and timing begins with the next frame.
                            fingerFrameCount = 0;
                            fingerRecordStarted = false;
                            fingerHalfwayReported = false;
                            isWbStableFirst = false;
                            isWbStableSecond = false;
                            videoFile = createRecordFile(context);
                            if (mediaCodecHelper != null) {
                                mediaCodecHelper.setOutputPath(videoFile.getAbsolutePath());
                            }
                            mediaCodecHelper.start();
                        }
                    } else if (recordState == State.STOPPING) {
                        // Stop path: it publishes the finger frame count, restores AWB, clears the
                        // timer and stops the encoder.
                        if (fingerMode) {
                            fingerFrameCountFinal = fingerFrameCount;
                            FingerCameraHolder.setFrameCount(fingerFrameCountFinal);
                            resetAwbMode();
                        }
                        recordStartTime = 0;
                        mediaCodecHelper.stop();
                        // A start that arrived while stopping resumes recording at once; the next
                        // frame then starts the encoder with a new file.
                        if (pendingState == State.RECORDING) {
                            // stop 之后有新的 record 请求 → 直接开始新录制
                            pendingState = State.IDLE;
                            recordState = State.RECORDING;
                        } else {
                            recordState = State.IDLE;
                        }
                    }
                }
            } else {
                // 按摄像头朝向处理
                if (cameraConfig.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Front camera in snapshot mode: rotate by 180 into preview size, mirror into
                    // yuvFrame, and use that one buffer for preview, JPEG and recording.
                    int w = glSurfaceView.getWidth();
                    int h = glSurfaceView.getHeight();
                    if (rotatedYuvFrame == null)
                        rotatedYuvFrame = new byte[cameraConfig.getPreviewHeight() * cameraConfig.getPreviewWidth() * 3 / 2];
                    AlphaOnesdk.getInstance().rgbaToRotatedNv21(yuv, w, h, rotatedYuvFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), 180);
                    if (yuvFrame == null)
                        yuvFrame = new byte[cameraConfig.getPreviewHeight() * cameraConfig.getPreviewWidth() * 3 / 2];
                    AlphaOnesdk.getInstance().mirrorNv21(rotatedYuvFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), yuvFrame);
                    surfaceCallback.onPreviewFrame(yuvFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
                    // A pending snapshot is encoded from the same mirrored frame that went to
                    // onPreviewFrame, and any failure is rethrown as a RuntimeException on the
                    // background thread.
                    if (cameraConfig.isPhotoEnabled()) {
                        if (snapshotPending) {
                            snapshotPending = false;
                            try {
                                if (cameraConfig.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                    if (cameraConfig.isSnapshotMode()) {
                                        byte[] jpeg = ImageUtils.yuvToPicture(yuvFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
                                        surfaceCallback.onFrameCaptured(jpeg);
                                    }
                                }
                            } catch (Throwable e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    // Same start, time limit and stop rules as the record path, but without the
                    // finger white-balance stages or the extra 180-degree rotation.
                    if (recordState == State.RECORDING) {
                        if (mediaCodecHelper != null && mediaCodecHelper.started) {
                            if (recordStartTime == 0) {
                                recordStartTime = System.currentTimeMillis();
                            }
                            if ((System.currentTimeMillis() - recordStartTime) <= maxRecordDuration) {
                                int desiredW = Math.round(cameraConfig.getPreviewHeight() * cameraConfig.getVideoScale());
                                int desiredH = Math.round(cameraConfig.getPreviewWidth() * cameraConfig.getVideoScale());
                                if (scaledYuvFrame == null)
                                    scaledYuvFrame = new byte[desiredW * desiredH * 3 / 2];
                                if (encodeFrame == null)
                                    encodeFrame = new byte[desiredW * desiredH * 3 / 2];
                                AlphaOnesdk.getInstance().scaleNv21(yuvFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), scaledYuvFrame, desiredH, desiredW);
                                AlphaOnesdk.getInstance().nv21ToNv12(scaledYuvFrame, desiredH, desiredW, encodeFrame);
                                mediaCodecHelper.queueFrame(encodeFrame);
                            } else {
                                if (mediaCodecHelper.started) {
                                    recordStartTime = 0;
                                    mediaCodecHelper.stop();
                                    recordState = State.IDLE;
                                }
                            }
                        } else if (mediaCodecHelper != null) {
                            videoFile = createRecordFile(context);
                            if (mediaCodecHelper != null) {
                                mediaCodecHelper.setOutputPath(videoFile.getAbsolutePath());
                            }
                            mediaCodecHelper.start();
                        }
                    } else if (recordState == State.STOPPING) {
                        if (fingerMode) {
                            fingerFrameCountFinal = fingerFrameCount;
                            FingerCameraHolder.setFrameCount(fingerFrameCountFinal);
                            resetAwbMode();
                        }
                        recordStartTime = 0;
                        mediaCodecHelper.stop();
                        if (pendingState == State.RECORDING) {
                            pendingState = State.IDLE;
                            recordState = State.RECORDING;
                        } else {
                            recordState = State.IDLE;
                        }
                    }
                } else if (cameraConfig.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // Back camera in snapshot mode: convert the full view to NV21, mirror, scale
                    // to preview height by width, then rotate 90 degrees clockwise into
                    // rotatedFrame for preview and recording.
                    int w = glSurfaceView.getWidth();
                    int h = glSurfaceView.getHeight();
                    if (rotatedYuvFrame == null)
                        rotatedYuvFrame = new byte[w * h * 3 / 2];
                    if (yuvFrame == null)
                        yuvFrame = new byte[w * h * 3 / 2];
                    if (scaledYuvFrame == null)
                        scaledYuvFrame = new byte[cameraConfig.getPreviewHeight() * cameraConfig.getPreviewWidth() * 3 / 2];
                    if (rotatedFrame == null)
                        rotatedFrame = new byte[cameraConfig.getPreviewHeight() * cameraConfig.getPreviewWidth() * 3 / 2];
                    AlphaOnesdk.getInstance().rgbaToNv21(yuv, w, h, rotatedYuvFrame);
                    AlphaOnesdk.getInstance().mirrorNv21(rotatedYuvFrame, w, h, yuvFrame);
                    AlphaOnesdk.getInstance().scaleNv21(yuvFrame, w, h, scaledYuvFrame, cameraConfig.getPreviewHeight(), cameraConfig.getPreviewWidth());
                    // 顺时针旋转90°
                    AlphaOnesdk.getInstance().rotateNv21(scaledYuvFrame, cameraConfig.getPreviewHeight(), cameraConfig.getPreviewWidth(), rotatedFrame, 90);
                    surfaceCallback.onPreviewFrame(rotatedFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
                    if (cameraConfig.isPhotoEnabled()) {
                        if (snapshotPending) {
                            snapshotPending = false;
                            try {
                                if (cameraConfig.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                    if (cameraConfig.isSnapshotMode()) {
                                        // The snapshot takes a further 90-degree turn from
                                        // rotatedFrame, so the JPEG is built with preview height
                                        // as width and preview width as height.
                                        byte[] rotated = new byte[cameraConfig.getPreviewHeight() * cameraConfig.getPreviewWidth() * 3 / 2];
                                        AlphaOnesdk.getInstance().rotateNv21(rotatedFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), rotated, 90);
                                        byte[] jpeg = ImageUtils.yuvToPicture(rotated, cameraConfig.getPreviewHeight(), cameraConfig.getPreviewWidth());
                                        surfaceCallback.onFrameCaptured(jpeg);

                                    }
                                }
                            } catch (Throwable e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                    if (recordState == State.RECORDING) {
                        if (mediaCodecHelper != null && mediaCodecHelper.started) {
                            if (recordStartTime == 0) {
                                recordStartTime = System.currentTimeMillis();
                            }
                            if ((System.currentTimeMillis() - recordStartTime) <= maxRecordDuration) {
                                int desiredW = Math.round(cameraConfig.getPreviewHeight() * cameraConfig.getVideoScale());
                                int desiredH = Math.round(cameraConfig.getPreviewWidth() * cameraConfig.getVideoScale());
                                if (encodeFrame == null)
                                    encodeFrame = new byte[desiredW * desiredH * 3 / 2];
                                // Unlike the other paths, the scaled frame is a new array each
                                // time; only encodeFrame is reused.
                                byte[] scaledFrame = new byte[desiredW * desiredH * 3 / 2];
                                AlphaOnesdk.getInstance().scaleNv21(rotatedFrame, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), scaledFrame, desiredH, desiredW);
                                AlphaOnesdk.getInstance().nv21ToNv12(scaledFrame, desiredH, desiredW, encodeFrame);
                                mediaCodecHelper.queueFrame(encodeFrame);
                            } else {
                                if (mediaCodecHelper.started) {
                                    recordStartTime = 0;
                                    mediaCodecHelper.stop();
                                    recordState = State.IDLE;
                                }
                            }
                        } else if (mediaCodecHelper != null) {
                            videoFile = createRecordFile(context);
                            if (mediaCodecHelper != null) {
                                mediaCodecHelper.setOutputPath(videoFile.getAbsolutePath());
                            }
                            mediaCodecHelper.start();
                        }
                    } else if (recordState == State.STOPPING) {
                        if (fingerMode) {
                            fingerFrameCountFinal = fingerFrameCount;
                            FingerCameraHolder.setFrameCount(fingerFrameCountFinal);
                            resetAwbMode();
                        }
                        recordStartTime = 0;
                        mediaCodecHelper.stop();
                        if (pendingState == State.RECORDING) {
                            pendingState = State.IDLE;
                            recordState = State.RECORDING;
                        } else {
                            recordState = State.IDLE;
                        }
                    }
                }
            }
        } else {
            // 非录制模式
            if (!cameraConfig.isRecordMode() || cameraConfig.isPhotoEnabled()) {
                // Non-record branch: rotate by 180 and mirror into a per-frame buffer for
                // snapshots. This branch does not call onPreviewFrame, but a recording state still
                // feeds the encoder the same way.
                int w = glSurfaceView.getWidth();
                int h = glSurfaceView.getHeight();
                byte[] rotated = new byte[w * h * 3 / 2];
                byte[] scaled = new byte[cameraConfig.getPreviewHeight() * cameraConfig.getPreviewWidth() * 3 / 2];
                // Both arrays are new per frame: rotated is sized from the view, and scaled from
                // the preview at 3/2 bytes per pixel.
                AlphaOnesdk.getInstance().rgbaToRotatedNv21(yuv, w, h, rotated, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), 180);
                AlphaOnesdk.getInstance().mirrorNv21(rotated, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), scaled);
                if (snapshotPending) {
                    snapshotPending = false;
                    try {
                        byte[] jpeg = ImageUtils.yuvToPicture(scaled, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
                        surfaceCallback.onFrameCaptured(jpeg);
                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    }
                }
                // Same start-on-first-frame, inclusive time limit and STOPPING handling as the
                // other branches.
                if (recordState == State.RECORDING) {
                    if (mediaCodecHelper != null && mediaCodecHelper.started) {
                        if (recordStartTime == 0) {
                            recordStartTime = System.currentTimeMillis();
                        }
                        if ((System.currentTimeMillis() - recordStartTime) <= maxRecordDuration) {
                            int desiredW = Math.round(cameraConfig.getPreviewHeight() * cameraConfig.getVideoScale());
                            int desiredH = Math.round(cameraConfig.getPreviewWidth() * cameraConfig.getVideoScale());
                            if (scaledYuvFrame == null)
                                scaledYuvFrame = new byte[desiredW * desiredH * 3 / 2];
                            if (encodeFrame == null) {
                                encodeFrame = new byte[desiredW * desiredH * 3 / 2];
                            }
                            AlphaOnesdk.getInstance().scaleNv21(scaled, cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), scaledYuvFrame, desiredH, desiredW);
                            AlphaOnesdk.getInstance().nv21ToNv12(scaledYuvFrame, desiredH, desiredW, encodeFrame);
                            mediaCodecHelper.queueFrame(encodeFrame);
                        } else {
                            if (mediaCodecHelper.started) {
                                recordStartTime = 0;
                                mediaCodecHelper.stop();
                                recordState = State.IDLE;
                            }
                        }
                    } else if (mediaCodecHelper != null) {
                        videoFile = createRecordFile(context);
                        if (mediaCodecHelper != null) {
                            mediaCodecHelper.setOutputPath(videoFile.getAbsolutePath());
                        }
                        mediaCodecHelper.start();
                    }
                } else if (recordState == State.STOPPING) {
                    if (fingerMode) {
                        fingerFrameCountFinal = fingerFrameCount;
                        FingerCameraHolder.setFrameCount(fingerFrameCountFinal);
                        // 在停止录制时恢复AWB自动模式
                        resetAwbMode();
                    }
                    recordStartTime = 0;
                    mediaCodecHelper.stop();
                    if (pendingState == State.RECORDING) {
                        // stop 之后有新的 record 请求 → 直接开始新录制
                        pendingState = State.IDLE;
                        recordState = State.RECORDING;
                    } else {
                        recordState = State.IDLE;
                    }
                }
            }
        }
    }

    /**
     * Called by MediaCodecHelper when encoding ends. The VideoInfo is built at once from the
     * current videoFile, and the callback is delivered on the main thread 1000 ms later.
     */
    @Override
    public void onEncodeFinished() {
        VideoInfo info = new VideoInfo(videoFile, null);
        DiSafetyThreadManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceCallback.onRecordFinished(info, cameraConfig);
            }
        }, 1000);
    }

    /**
     * Tears down in dependency order: focus state, preview surface, texture, session, device,
     * background thread, then the reader. Each reference is nulled so a second call does nothing
     * for parts already released.
     */
    public void releaseCamera() {
        transitionAutoFocusState(AF_STATE_CLOSED);
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        // Shares the lock with onDrawFrame so the texture is not released during updateTexImage.
        synchronized (this) {
            if (cameraTexture != null) {
                cameraTexture.release();
                cameraTexture = null;
            }
        }
        // Repeating and in-flight captures are stopped before close so no further frames target
        // the surfaces; any failure is reported and the session is dropped either way.
        if (captureSession != null) {
            try {
                captureSession.stopRepeating();
                captureSession.abortCaptures();
                captureSession.close();
            } catch (Throwable th) {
                try {
                    cameraStateListener.onFailure("Camera2", "Error", th.getMessage());
                } finally {
                    captureSession = null;
                }
            }
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        // Clears queued frame tasks and ends the handler thread before the reader closes; the
        // listener is removed first, so no image callback reaches a closed reader.
        stopBackgroundThread();
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * Needs requestBuilder. The trigger goes back to IDLE and the preview is repeated again with
     * no capture callback and no handler.
     */
    public final void resetAfTrigger() {
        requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        try {
            if (captureSession != null) {
                captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
            }
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Set by the white-balance capture callback the first time each stage is seen applied; cleared
     * when a record-path recording starts and by resetState.
     */
    public boolean isWbStableFirst, isWbStableSecond;

    /**
     * Must be called before recording starts: the gains lists are read when the first frame is
     * encoded and at the halfway point, and fingerMode chooses the file name and the stop steps.
     */
    public void setFingerConfig(List<Float> wbGainsFirst, List<Float> wbGainsSecond, boolean fingerMode) {
        this.wbGainsFirst = wbGainsFirst;
        this.wbGainsSecond = wbGainsSecond;
        this.fingerMode = fingerMode;
    }

    /**
     * Turns AWB off and applies fixed channel gains through a repeating request whose callback
     * records when the camera first reports them. It is skipped entirely when ApolloHolder
     * disables white balance. The list needs at least three values, in the order red, green, blue.
     */
    public void applyWhiteBalanceGains(List<Float> gains, int wbValue) {
        if (ApolloHolder.isWhiteBalanceDisabled()) {
            return;
        }
        try {
            float r = gains.get(0);
            float g = gains.get(1);
            float b = gains.get(2);

            // 设置白平衡模式
            requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE,
                    CaptureRequest.CONTROL_AWB_MODE_OFF);
            requestBuilder.set(CaptureRequest.COLOR_CORRECTION_MODE,
                    CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX);
            // Green fills both green channels: gains [2.0, 1.0, 1.5] become RGGB (2.0, 1.0, 1.0,
            // 1.5).
            RggbChannelVector rggbChannelVector = new RggbChannelVector(r, g, g, b);
            requestBuilder.set(CaptureRequest.COLOR_CORRECTION_GAINS, rggbChannelVector);
            CameraCaptureSession.CaptureCallback whiteBCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    // Completions are matched by gains value, so only results from requests
                    // carrying these exact gains mark the stage; the flag records each stage's
                    // time once per recording.
                    if (rggbChannelVector != null && rggbChannelVector.equals(request.get(CaptureRequest.COLOR_CORRECTION_GAINS))) {
                        if (wbValue == 1) {
                            if (!isWbStableFirst) {
                                FingerCameraHolder.setFirstWbAppliedTime(System.currentTimeMillis());
                                FingerCameraHolder.setFirstWbApplied(true);
                                isWbStableFirst = true;
                            }
                        } else if (wbValue == 2) {
                            if (!isWbStableSecond) {
                                FingerCameraHolder.setSecondWbAppliedTime(System.currentTimeMillis());
                                FingerCameraHolder.setSecondWbApplied(true);
                                isWbStableSecond = true;
                            }
                        }
                    }
                }
            };
            // The request time is stored before the request is sent, so it is never later than the
            // applied time recorded in the callback.
            if (captureSession != null) {
                long requestTime = System.currentTimeMillis();
                if (wbValue == 1) {
                    FingerCameraHolder.setFirstWbRequestTime(requestTime);
                } else if (wbValue == 2) {
                    FingerCameraHolder.setSecondWbRequestTime(requestTime);
                }
                captureSession.setRepeatingRequest(requestBuilder.build(), whiteBCallback, backgroundHandler);
            }
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalStateException e) {
            cameraStateListener.onStop("camera2", "unsupported");
        }
    }

    /**
     * Used by every preview, snapshot, record and error path; see the rule on surfaceCallback.
     */
    public void setSurfaceCallback(GLSurfaceCallback callback) {
        surfaceCallback = callback;
    }

    /**
     * Started from onSurfaceCreated before the reader and the camera need its looper. Its handler
     * carries camera, capture and image callbacks as well as frame processing, so these all run
     * one after another.
     */
    public final void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground", -19);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * 创建流程
     */
    public void createCaptureSession(CameraDevice camera) {
        try {
            // cameraTexture must already exist from onSurfaceCreated; its buffer size is set to
            // the preview size so the camera output matches the ImageReader.
            cameraTexture.setDefaultBufferSize(cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
            previewSurface = new Surface(cameraTexture);
            // 创建预览请求构建器
            requestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Both surfaces are targets of the same request, so each camera frame reaches the GL
            // texture for display and the ImageReader for the readback trigger.
            requestBuilder.addTarget(previewSurface);
            requestBuilder.addTarget(imageReader.getSurface());
            camera.createCaptureSession(
                    Arrays.asList(
                            previewSurface,
                            imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // Once configured, the repeating preview starts, focus moves to
                            // PREVIEW_ACTIVE and onPreviewStarted fires. A failure there goes to
                            // onPreviewError.
                            if (camera == null) return;
                            captureSession = session;
                            try {
                                // 创建请求
                                captureRequest = requestBuilder.build();
                                // 启动预览 这里会自动重复发送请求
                                captureSession.setRepeatingRequest(captureRequest, null, null);
                                // 最后修改自动对焦状态
                                transitionAutoFocusState(AF_STATE_PREVIEW_ACTIVE);
                                surfaceCallback.onPreviewStarted();
                            } catch (Exception e) {
                                surfaceCallback.onPreviewError(e);
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                        }

                        @Override
                        public void onClosed(CameraCaptureSession session) {
                        }
                    },
                    null
            );
        } catch (Throwable th) {
            th.printStackTrace();
            cameraStateListener.onFailure("Camera2", "Error", th.getMessage());
        }
    }

    /**
     * 渲染帧
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        // Clears with zero alpha on every frame, which replaces the opaque clear color set in
        // onSurfaceCreated.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (null != cameraTexture) {
            // 更新摄像头纹理
            synchronized (this) {
                if (null == cameraTexture) return;
                cameraTexture.updateTexImage();
            }
            cameraDrawer.draw(cameraTextureId, false);
            // 读取屏幕数据写入 readBuffer，并执行读取回调
            if (readbackRequested && pendingReadback != null) {
                // The buffers swap before reading, so each readback writes the buffer that the
                // previous readback did not use.
                ByteBuffer next = (readBuffer == pixelBufferA) ? pixelBufferB : pixelBufferA;
                readBuffer = next;
                if (next != null) {
                    try {
                        readBuffer.position(0);
                        // Reads the whole viewport after drawing, so it captures the camera frame
                        // just drawn. As usual for GL, rows start from the bottom-left origin.
                        GLES20.glReadPixels(
                                0, 0, viewWidth, viewHeight,
                                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                                readBuffer   // 写入 A 或 B
                        );
                        // 通知处理线程读哪个 buffer
                        pendingReadback.run();
                        // The flags are cleared only after success. If an exception is swallowed,
                        // both stay set and the same task is retried on the next draw.
                        readbackRequested = false;
                        pendingReadback = null;
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 渲染线程
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // Runs on the GL thread, including again after the GL surface is recreated. Each time it
        // builds the drawer, texture and reader, starts a background thread and opens the camera.
        cameraDrawer = new CameraDrawer(cameraConfig);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        cameraTextureId = OpenGLUtil.createTextureId();
        cameraTexture = new SurfaceTexture(cameraTextureId);
        // 在imageReader处理回调数据帧，此处不处理
        cameraTexture.setOnFrameAvailableListener(frameListener);
        try {
            startBackgroundThread();
            // Sized to the preview with room for four images; the listener runs on the background
            // handler just started.
            imageReader = ImageReader.newInstance(cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight(), ImageFormat.YUV_420_888, 4);
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
            // Needs cameraManager and cameraId from initCamera. An access error here is reported to
            // cameraStateListener, and no device callback follows.
            this.cameraManager.openCamera(cameraId, deviceStateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            cameraStateListener.onFailure("Camera2", "Error", e.getMessage());
        }
    }

    /**
     * The flag and the task are both set on the GL thread, before onDrawFrame checks them there.
     */
    public final void setPendingReadback(Runnable r) {
        readbackRequested = true;
        pendingReadback = r;
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Records the size used by glReadPixels and reallocates both readback buffers to match it.
        GLES20.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
        allocateBuffers();
    }

    /**
     * Stops a running encoder and resets state under the class lock, so it never interleaves with
     * frame processing. It then pauses GL and releases the camera.
     */
    public void shutdown() {
        synchronized (GLSurfaceRecorder2.class) {
            if (recordState != State.IDLE && mediaCodecHelper != null && mediaCodecHelper.started) {
                recordStartTime = 0;
                mediaCodecHelper.stop();
            }
            resetState();
        }
        glSurfaceView.onPause();
        releaseCamera();
    }

    /**
     * 恢复成员
     */
    public final void resetState() {
        // Returns flags to their start values; pendingState, fingerFrameCount, the gains lists and
        // the work buffers keep their values.
        recordState = State.IDLE;
        snapshotPending = false;
        afStableCount = 0;
        fingerHalfwayReported = false;
        fingerRecordStarted = false;
        fingerMode = false;
        isWbStableFirst = false;
        isWbStableSecond = false;
        hasPendingCapture = false;
        frameIndex = 0;
    }


    /**
     * Removes queued posts first, including pending frame tasks, then quits the looper.
     */
    public final void stopBackgroundThread() {
        if (null != backgroundHandler) {
            backgroundHandler.removeCallbacksAndMessages(null);
        }
        if (null != backgroundThread) {
            backgroundThread.quit();
        }
        try {
            if (null != backgroundThread) {
                // Waits at most 500 ms for the thread to end; the references are dropped either
                // way, and an interruption is reported to the listener.
                backgroundThread.join(500);
            }
            backgroundThread = null;
            backgroundHandler = null;
        } catch (Exception e) {
            cameraStateListener.onFailure("Camera2", "Error", e.getMessage());
            e.printStackTrace();
        }
    }


}
