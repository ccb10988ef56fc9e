/*
 * Drives a Camera1 preview through a GLSurfaceView and records it to a file. The constructor makes
 * this object the view's renderer. onResume opens a camera, choosing by facing and reporting
 * timings and selection details to CameraStateCallback, then resumes the view; its
 * onSurfaceCreated creates a texture and starts the preview into it. Each new camera frame
 * requests a render, and onDrawFrame draws it and, while recording is on, also hands it to
 * MediaHelper until recordDuration has passed. Preview byte frames go to GLSurfaceCallback, and
 * one can be encoded after each requestCaptureFrame call.
 */
package com.didi.safety.onesdk.recorder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.callback.CameraStateCallback;
import com.didi.safety.onesdk.callback.surface.GLSurfaceCallback;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.manager.VideoInfo;
import com.didi.safety.onesdk.mediacodec.MediaHelper;
import com.didi.safety.onesdk.recorder2.CameraUtils;
import com.didi.safety.onesdk.util.CameraMatrix;
import com.didi.safety.onesdk.util.DisplayUtils;
import com.didi.safety.onesdk.util.FoldableUtils;
import com.didi.safety.onesdk.util.ImageUtils;
import com.didichuxing.dfbasesdk.camera2.ICamera2;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.OpenGLUtil;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as its own renderer, frame listener, preview callback, recorder listener and camera error
 * listener, so all those events arrive at this one object and share its fields.
 */
public class GLSurfaceRecorder implements
        Camera.PreviewCallback,
        GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener,
        MediaHelper.OnVideoRecordListener,
        ICamera2.ErrorListener {
    public Context context;
    public CameraConfig cameraConfig;
    public GLSurfaceView glSurfaceView;
    public ICamera2 camera2;
    private GLSurfaceCallback callback;
    public CameraStateCallback stateCallback;
    /**
     * Stays 0 until setupSurface runs on the GL thread; startRecording passes it to MediaHelper,
     * so recording relies on the surface already existing.
     */
    public int textureId = 0;
    public CameraMatrix cameraMatrix;
    /**
     * Set to projectionMatrix times viewMatrix on every onDrawFrame.
     */
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public SurfaceTexture surfaceTexture;

    public int recordDuration;
    private File outputFile;
    /**
     * Written by the recording thread, the GL thread and callers; volatile so that onDrawFrame
     * sees the latest value.
     */
    private volatile boolean recording;
    private MediaHelper mediaHelper;
    /**
     * Counts the frames onDrawFrame has seen since recording started; a count of 0 marks the frame
     * that only stamps recordStartTime.
     */
    public int frameCount;
    public long recordStartTime;
    public byte[] frameBuffer = null;

    /**
     * Set by requestCaptureFrame and cleared on the preview callback thread before the frame is
     * processed, so one request yields at most one capture.
     */
    public volatile boolean captureNextFrame;
    /**
     * 0 means unknown: the next preview frame eligible for capture fills both through
     * updatePreviewSize, and resetRecordingState sets them back to 0.
     */
    public int previewWidth;
    public int previewHeight;

    /**
     * Last degree value from the orientation sensor; it is -1 until the first reading, and
     * OrientationEventListener also reports -1 when the device lies flat.
     */
    private int orientation = -1;
    public OrientationEventListener orientationListener = null;
    public VideoInfo videoInfo;

    /**
     * A null view makes it return before any field is set, leaving camera2, cameraConfig and the
     * callbacks null.
     */
    public GLSurfaceRecorder(Context context, GLSurfaceView glSurfaceView, CameraConfig cameraConfig, CameraStateCallback stateCallback) {
        if (glSurfaceView == null) {
            return;
        }
        this.glSurfaceView = glSurfaceView;
        this.context = context;
        this.cameraConfig = cameraConfig;
        this.stateCallback = stateCallback;
        this.camera2 = new ICamera2(cameraConfig.getExpectWidth(), cameraConfig.getExpectHeight());
        this.camera2.setExpectHeight(cameraConfig.getExpectHeight());
        this.camera2.setExpectWidth(cameraConfig.getExpectWidth());
        this.camera2.setErrorListener(this);

        this.glSurfaceView.setVisibility(View.VISIBLE);
        this.glSurfaceView.setEGLContextClientVersion(2);
        this.glSurfaceView.setRenderer(this);
        // Frames are drawn only on requestRender, which onFrameAvailable issues for each new
        // camera frame, not continuously.
        this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Uses the configured orientation and camera id; the orientation listener starts only under
     * the same flag that onPause checks before disabling it.
     */
    public void onResume() throws Throwable {
        openCamera(cameraConfig.getOrientation(), cameraConfig.getCameraId());
        if (ApolloHolder.isOrientationListenEnabled()) {
            enableOrientationListener();
        }
    }

    public void onPause() {
        if (null != glSurfaceView) {
            glSurfaceView.onPause();
        }

        if (camera2 != null) {
            if (OneSdkManager.shouldDumpLog()) {
                OneSdkManager.getLogBuffer().appendLog("->closeCamera");
            }
            camera2.closeCamera();
        }

        // A recording cut short by pause is stopped and reported through onRecordError with the
        // message "record pause".
        if (recording) {
            recording = false;
            mediaHelper.stopRecord();
            callback.onRecordError(new Exception("record pause"));
        }
        if (ApolloHolder.isOrientationListenEnabled()) {
            disableOrientationListener();
        }
    }

    public void release() {
        closeCamera();
    }

    public void setCallback(GLSurfaceCallback cbk) {
        callback = cbk;
    }

    /**
     * The listener is created once and reused. canDetectOrientation guards devices without a
     * suitable sensor, and any exception from enable is swallowed, so on failure orientation keeps
     * its last value.
     */
    public final void enableOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(OneSdkManager.getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    GLSurfaceRecorder.this.orientation = orientation;
                }
            };
        }

        try {
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        } catch (Throwable ignored) {
        }
    }

    public final void disableOrientationListener() {
        if (orientationListener != null) {
            try {
                orientationListener.disable();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The global face flow opens with fallback allowed; every other biz type goes through
     * openCameraForFace without fallback.
     */
    public boolean openCamera(int orientation, int cameraId) throws Throwable {
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getParam().bizType) {
            return openCameraForGlobalFace(orientation, cameraId);
        }
        return openCameraForFace(orientation, cameraId);
    }

    /**
     * With direct open enabled, cameraId goes to camera2 as given. Otherwise selectCamera maps the
     * facing to a camera index, and fallback is passed on only when no camera with that facing was
     * found. The selection is reported in finally, so it is sent even when opening returns null or
     * throws.
     */
    public final Camera openCameraWithFallback(int cameraId, boolean allowFallback) throws Throwable {
        if (ApolloHolder.isDirectOpenEnabled()) {
            return openCameraDevice(cameraId, allowFallback);
        }
        CameraSelection selection = selectCamera(cameraId);
        boolean fallback = allowFallback && !selection.facingMatched;
        Camera camera = null;
        try {
            camera = openCameraDevice(selection.resolvedCameraId, fallback);
        } finally {
            reportCameraSelection(selection, camera);
        }
        return camera;
    }

    public final boolean openCameraForGlobalFace(int orientation, int cameraId) throws Throwable {
        if (OneSdkManager.shouldDumpLog()) {
            OneSdkManager.getLogBuffer().appendLog("->openCamera:").appendLog("orientation=").appendLong(orientation)
                    .appendLog(",cameraID=").appendLong(cameraId);
        }
        Camera camera = openCameraWithFallback(cameraId, true);
        if (null == camera) {
            stateCallback.onResume("Camera1", "fail");
            return false;
        }
        // Keep-layout configs leave the view's size alone; otherwise createLayoutParams sizes the
        // view from the preview.
        if (!cameraConfig.isKeepLayout()) {
            ViewGroup.LayoutParams layoutParams = createLayoutParams(orientation);
            glSurfaceView.setLayoutParams(layoutParams);
        }

        // Read after the open, so cameraConfig and the MediaHelper built next see this camera's
        // preview size.
        cameraConfig.setPreviewWidth(camera2.getPreviewWidth());
        cameraConfig.setPreviewHeight(camera2.getPreviewHeight());
        // An orientation of 1 passes true to MediaHelper; any other value passes false.
        if (orientation == 1) {
            mediaHelper = new MediaHelper(cameraConfig, glSurfaceView, true);
        } else {
            mediaHelper = new MediaHelper(cameraConfig, glSurfaceView, false);
        }

        mediaHelper.setOnVideoRecordListener(this);
        // Resuming the view lets the renderer create its surface, and onSurfaceCreated starts the
        // preview on the camera opened above, so this call must follow the open.
        glSurfaceView.onResume();

        stateCallback.onResume("Camera1", "success");
        return true;
    }

    public final boolean openCameraForFace(int orientation, int cameraId) throws Throwable {
        // Only the two facing constants are swapped; any other id passes through unchanged.
        if (ApolloHolder.isSwapCameraEnabled()) {
            // 交换摄像头
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraId) {
                cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        }
        Camera camera = openCameraWithFallback(cameraId, false);

        if (null == camera) {
            stateCallback.onResume("Camera1", "fail");
            return false;
        }
        if (!cameraConfig.isKeepLayout()) {
            ViewGroup.LayoutParams layoutParams = createLayoutParams(orientation);
            // 折叠屏机型使用固定尺寸
            if (orientation == 1) {
                // The fixed size applies only to OCR in orientation 1 with the flag on: 1920 wide
                // by 1080 high.
                if (ApolloHolder.isFoldableLayoutEnabled() && BIZ_TYPE.TYPE_OCR == OneSdkManager.getParam().bizType
                        && FoldableUtils.isFoldable(context)) {
                    layoutParams.height = 1080;
                    layoutParams.width = 1920;
                }
            }

            // Car-face on a foldable gets 1080 wide by 1440 high in any orientation. OCR and
            // car-face are separate biz types, so at most one of the two overrides applies.
            if (BIZ_TYPE.TYPE_CAR_FACE == OneSdkManager.getParam().bizType
                    && ApolloHolder.isFoldableLayoutEnabled()
                    && FoldableUtils.isFoldable(context)) {
                layoutParams.width = 1080;
                layoutParams.height = 1440;
            }
            glSurfaceView.setLayoutParams(layoutParams);
        }
        cameraConfig.setPreviewWidth(camera2.getPreviewWidth());
        cameraConfig.setPreviewHeight(camera2.getPreviewHeight());
        if (orientation == 1) {
            mediaHelper = new MediaHelper(cameraConfig, glSurfaceView, true);
        } else {
            mediaHelper = new MediaHelper(cameraConfig, glSurfaceView, false);
        }
        mediaHelper.setOnVideoRecordListener(this);

        glSurfaceView.onResume();

        stateCallback.onResume("Camera1", "success");
        return true;
    }

    /**
     * Times the open with elapsedRealtime and reports "success", "fail" (null camera) or
     * "exception" with the elapsed milliseconds. The report runs in finally and its own exceptions
     * are swallowed, so it never masks the returned camera or the rethrown error.
     */
    public final Camera openCameraDevice(int cameraId, boolean allowFallback) throws Throwable {
        long start = SystemClock.elapsedRealtime();
        String errCode = "success";
        Camera camera = null;
        try {
            camera = camera2.openCamera(context, cameraId, allowFallback);
            if (null == camera) {
                errCode = "fail";
            }
            return camera;
        } catch (Throwable e) {
            errCode = "exception";
            throw e;
        } finally {
            long end = SystemClock.elapsedRealtime();
            try {
                if (stateCallback != null) {
                    stateCallback.onDuration("Camera1", errCode, end - start);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Only the face and global-face flows are reported. Everything sits inside one catch-all, so
     * reporting can never break camera opening.
     */
    public final void reportCameraSelection(CameraSelection selection, Camera camera) {
        try {
            OneSdkParam param = OneSdkManager.getParam();
            if (param.bizType != BIZ_TYPE.TYPE_FACE && param.bizType != BIZ_TYPE.TYPE_GLOBAL_FACE) {
                return;
            }
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("requestedFacing", selection.requestedFacing);
            extraInfo.put("resolvedCameraId", selection.resolvedCameraId);
            extraInfo.put("actualCameraId", camera2 == null ? -1 : camera2.getCameraId());
            Camera.CameraInfo cameraInfo = camera2 == null ? null : camera2.getCameraInfo();
            extraInfo.put("actualFacing", cameraInfo == null ? -1 : cameraInfo.facing);
            extraInfo.put("openSuccess", camera != null);
            extraInfo.put("cameraCount", selection.cameraCount);
            extraInfo.put("cameraList", selection.cameraList);
            // True when a front camera was requested, the camera whose index equals that request
            // is a back camera, and the camera that opened faces front. Example: with cameraList
            // "0:1:270,1:0:90" and a request of 1 (front), index 1 is back, the first front camera
            // is index 0, it opens, and cameraFixHit is true.
            boolean cameraFixHit = selection.requestedFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    && selection.cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                    && camera != null
                    && cameraInfo != null
                    && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            extraInfo.put("cameraFixHit", cameraFixHit);
            extraInfo.put("enumerationError", selection.enumerationError);
            extraInfo.put("deviceBrand", Build.MANUFACTURER);
            extraInfo.put("deviceModel", Build.MODEL);
            if (stateCallback != null) {
                stateCallback.onExtraInfo(extraInfo);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Uses requestedFacing both as a facing constant, matched against each camera's facing, and as
     * an index, whose facing is stored in cameraFacing. resolvedCameraId starts as the raw request
     * and becomes the first index whose facing matches.
     */
    public final CameraSelection selectCamera(int requestedFacing) {
        CameraSelection selection = new CameraSelection();
        selection.requestedFacing = requestedFacing;
        selection.resolvedCameraId = requestedFacing;
        StringBuilder cameraListBuilder = new StringBuilder();
        try {
            selection.cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int firstMatchedCameraId = -1;
            for (int i = 0; i < selection.cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraListBuilder.length() > 0) {
                    cameraListBuilder.append(',');
                }
                // Each entry reads index:facing:orientation, and entries are comma separated, e.g.
                // "0:0:90,1:1:270".
                cameraListBuilder.append(i).append(':').append(cameraInfo.facing)
                        .append(':').append(cameraInfo.orientation);
                if (i == requestedFacing) {
                    selection.cameraFacing = cameraInfo.facing;
                }
                if (firstMatchedCameraId < 0 && cameraInfo.facing == requestedFacing) {
                    firstMatchedCameraId = i;
                }
            }
            if (firstMatchedCameraId >= 0) {
                selection.resolvedCameraId = firstMatchedCameraId;
                selection.facingMatched = true;
            }
        } catch (Throwable t) {
            selection.enumerationError = t.getClass().getSimpleName() + ":" + t.getMessage();
        }
        selection.cameraList = cameraListBuilder.toString();
        return selection;
    }

    /**
     * Holds the results of selectCamera; cameraFacing stays -1 when no camera index equals the
     * request.
     */
    public static class CameraSelection {
        public int requestedFacing;
        public int resolvedCameraId;
        public int cameraFacing = -1;
        public int cameraCount;
        public boolean facingMatched;
        public String cameraList = "";
        public String enumerationError = "";

        private CameraSelection() {
        }
    }

    public boolean isCameraRunning() {
        return camera2.isCameraRunning();
    }

    public void startCamera() {
        camera2.startCamera();
    }

    public void stopCamera() {
        camera2.stopCamera();
    }

    /**
     * Without camera2, the front-facing constant is returned as the id.
     */
    public int getCameraId() {
        if(null != camera2){
            return camera2.getCameraId();
        }

        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public Camera.CameraInfo getCameraInfo() {
        if (camera2 != null) {
            return camera2.getCameraInfo();
        }
        return null;
    }

    public int getCameraIndex() {
        if (camera2 != null) {
            return camera2.getCameraIndex();
        }
        return 0;
    }

    /**
     * In direct-open mode the camera id is compared with the front-facing constant. Otherwise the
     * opened camera's CameraInfo.facing decides, falling back to the same id comparison when no
     * info is available.
     */
    public boolean isFrontCamera() {
        if (ApolloHolder.isDirectOpenEnabled()) {
            return getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        Camera.CameraInfo cameraInfo = getCameraInfo();
        if (cameraInfo != null) {
            return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getSensorOrientation() {
        if (camera2 != null) {
            return camera2.getSensorOrientation();
        }
        return 0;
    }

    public int getDisplayRotation() {
        return camera2.getDisplayRotation();
    }

    /**
     * 方便排查问题
     *
     * @return 格式为 区域_当前设备旋转角度，区域取值 1、2、-1、-2；尚未获取到角度时返回 null
     */
    public String getOrientationTag() {
        // Example: 100 gives "2_100", 200 gives "-1_200" and 300 gives "-2_300"; 10 or 330 fall in
        // region 1.
        if (orientation < 0) {
            return null;
        }
        int region;
        if ((orientation > 45) && (orientation <= 315)) {
            if (orientation <= 135) {
                region = 2;
            } else if (orientation <= 225) {
                region = -1;
            } else {
                region = -2;
            }
        } else {
            region = 1;
        }
        return region + "_" + orientation;
    }

    public boolean isUpsideDown() {
        // The bounds are strict: 135 and 225 are not upside down, although 225 falls in region -1
        // of getOrientationTag.
        return (135 < orientation) && (orientation < 225);
    }


    /**
     * Clears the recording state before pausing the GL view and closing camera2; the preview size
     * zeroed here is read again from the next opened camera.
     */
    public void closeCamera() {
        resetRecordingState();
        glSurfaceView.onPause();
        if (camera2 != null) {
            if (OneSdkManager.shouldDumpLog()) {
                OneSdkManager.getLogBuffer().appendLog("->closeCamera");
            }
            camera2.closeCamera();
        }
    }

    public final void resetRecordingState() {
        recording = false;
        frameCount = 0;
        previewWidth = 0;
        previewHeight = 0;
        outputFile = null;
    }

    /**
     * onDrawFrame compares this duration with the wall-clock milliseconds since the first recorded
     * frame.
     */
    public void startRecordingWithDuration(int durationMillSeconds) {
        recordDuration = durationMillSeconds;
        frameCount = 0;
        startRecording();
    }

    /**
     * The output file is made on the caller's thread, while MediaHelper starts on a new thread.
     * recording turns true only after startRecord returns and onRecordStarted has run, so
     * onDrawFrame sends no frames to an encoder that is not set up. Errors from either thread go
     * to onRecordError.
     */
    public void startRecording() {
        try {
            outputFile = createOutputFile(context);
            stateCallback.onPause("Camera1", "0");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!cameraConfig.isLogRecord()) {
                            // The extension is passed separately: ".mp4" normally, ".log" when the
                            // config asks for log recording.
                            mediaHelper.startRecord(context, textureId, outputFile.getAbsolutePath(), cameraConfig.getVideoParams(), ".mp4");
                        } else {
                            mediaHelper.startRecord(context, textureId, outputFile.getAbsolutePath(), cameraConfig.getVideoParams(), ".log");
                        }
                        callback.onRecordStarted();
                        recording = true;
                    } catch (Exception e) {
                        callback.onRecordError(e);
                    }
                }
            }).start();
        } catch (Exception e) {
            callback.onRecordError(e);
        }
    }

    public void stopRecording() {
        // Reports the stop as "1", matching the "0" sent on start.
        stateCallback.onPause("Camera1", "1");
        recording = false;
        if (mediaHelper != null) {
            mediaHelper.stopRecord();
        }
    }

    public void finishRecording() {
        stopRecording();
    }

    /**
     * Must run on the GL thread with a current context, which is why onSurfaceCreated calls it. It
     * creates the texture, routes new frames to onFrameAvailable and starts the preview into it.
     */
    public final void setupSurface() {
        textureId = OpenGLUtil.createTextureId();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        cameraMatrix = new CameraMatrix(textureId);
        startPreview();
    }

    public void startPreview() {
        if (camera2 != null) {
            try {
                camera2.startPreview(surfaceTexture);
                camera2.setPreviewCallback(this);
                callback.onPreviewStarted();
            } catch (Exception e) {
                callback.onPreviewError(e);
            }
        }
    }

    public void autoFocus(Camera.AutoFocusCallback cbk) {
        camera2.autoFocus(cbk);
    }

    /**
     * With interval >= 0 the first change (color1, or auto when unsupported) fires after duration
     * ms, otherwise at once. The second (color2 or auto) fires after 500 ms when interval exceeds
     * 1000, otherwise after duration. Example: interval 2000 and duration 800 apply color1 at 800
     * ms and color2 at 500 ms. Both run on the calling thread's Looper and check camera2 again
     * before setParameters.
     */
    public void applyWhiteBalance(final String color1, final String color2, int interval, final int duration) {
        if (camera2 != null && !camera2.isCameraRunning()) {
            if (camera2.getCamera() != null) {
                final Camera.Parameters parameters = camera2.getCamera().getParameters();
                if (parameters.getAutoWhiteBalanceLock()) {
                    parameters.setAutoWhiteBalanceLock(true);
                    List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
                    if (supportedWhiteBalance != null && supportedWhiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                        long randomInterval = 0;
                        final String whiteBalance1 = supportedWhiteBalance.contains(color1) ? color1 : Camera.Parameters.WHITE_BALANCE_AUTO;
                        if (interval >= 0) {
                            randomInterval = duration;
                        }
                        final String whiteBalance2 = supportedWhiteBalance.contains(color2) ? color2 : Camera.Parameters.WHITE_BALANCE_AUTO;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                parameters.setWhiteBalance(whiteBalance1);
                                if (camera2 != null && camera2.getCamera() != null) {
                                    camera2.getCamera().setParameters(parameters);
                                }
                            }
                        }, randomInterval);

                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                parameters.setWhiteBalance(whiteBalance2);
                                if (camera2 != null && camera2.getCamera() != null) {
                                    camera2.getCamera().setParameters(parameters);
                                }
                            }
                        }, interval > 1000 ? 500 : duration);
                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        setupSurface();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // The projection has its near plane at 3 and its far plane at 7, matching the eye that
        // onDrawFrame places 3 units from the origin.
        Matrix.frustumM(projectionMatrix, 0, -1, 1, -1, 1, 3, 7);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, -3, 0f, 0f, 0f, 0f, 1f, 0f);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
            // updateTexImage latches the newest camera frame into the texture; getTransformMatrix
            // then gives the matrix used both for the screen draw and for the recorder.
            surfaceTexture.updateTexImage();
            float[] surfaceMatrix = new float[16];
            surfaceTexture.getTransformMatrix(surfaceMatrix);
            cameraMatrix.draw(surfaceMatrix);
            try {
                synchronized (this) {
                    if (recording) {
                        // The first recorded frame only stamps the start time and is not encoded.
                        // Later frames are encoded until more than recordDuration ms have passed,
                        // and then stopRecording ends it. Example: with recordDuration 3000,
                        // frames up to 3000 ms after the first are encoded, and the first frame
                        // after that stops the recording.
                        if(frameCount == 0){
                            recordStartTime = System.currentTimeMillis();
                        }else{
                            if(System.currentTimeMillis() - recordStartTime <= recordDuration){
                                mediaHelper.drawFrame(surfaceMatrix);
                            }else {
                                stopRecording();
                            }
                        }
                        frameCount++;
                    }
                }
            } catch (Exception e) {
                callback.onRecordError(e);
            }
        } catch (Throwable e) {
            // Any failure in drawing is logged and dropped, so the GL thread keeps rendering.
            LogUtils.logException(e);
        }


    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Called for each new camera frame; the texture update itself happens later, in
        // onDrawFrame on the GL thread.
        glSurfaceView.requestRender();
    }

    @Override
    public void onVideoRecordError(Exception e) {
        stopRecording();
        callback.onRecordError(e);
    }

    @Override
    public void onVideoRecordFinished() {

        // The face flow waits 300 ms; every other flow, including a null param, waits 1000 ms
        // before reporting on the main thread.
        int duration = 1000;
        OneSdkParam param = OneSdkManager.getParam();
        if(param != null && BIZ_TYPE.TYPE_FACE == param.bizType){
            duration = 300;
        }

        // Built now, so a later closeCamera that nulls outputFile does not change what is
        // reported.
        videoInfo = new VideoInfo(outputFile, frameBuffer);

        DiSafetyThreadManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraConfig != null) {
                    callback.onRecordFinished(videoInfo, cameraConfig);
                }
            }
        }, duration);
    }

    public void requestCaptureFrame() {
        captureNextFrame = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame's hash is logged only when a flow tag exists.
        if (OneSdkManager.shouldDumpLog()) {
            DetectProcess detectProcess = OneSdkManager.getDetectProcess();
            if (detectProcess != null) {
                String flowTag = detectProcess.getFlowTag();
                if (!TextUtils.isEmpty(flowTag)) {
                    OneSdkManager.getLogBuffer().appendLog("->onPreviewFrame:").appendLog("frame=")
                            .appendLong(null != data ? data.hashCode() : 0)
                            .appendLog(",tag=").appendLog(flowTag);
                }
            }
        }
        // Every frame, including null or empty ones, reaches the callback before the checks below.
        callback.onPreviewFrame(data, camera);
        if (data == null || data.length == 0) {
            return;
        }
        // 按开关决定是否取帧
        if (!cameraConfig.isFrameSwitchEnabled()) {
            // The preview size is filled lazily on the first eligible frame after a reset.
            if (this.previewHeight == 0 || this.previewWidth == 0) {
                updatePreviewSize(cameraConfig.getOrientation());
            }

            if (captureNextFrame) {
                captureNextFrame = false;
                processFrame(data, cameraConfig.getOrientation());
            }
        } else if (cameraConfig.isFrameSwitchEnabled()) {
            // With the switch feature enabled, frames are captured only while the switch is on;
            // the steps match the branch above.
            if (cameraConfig.isFrameSwitchOn()) {
                if (this.previewHeight == 0 || this.previewWidth == 0) {
                    updatePreviewSize(cameraConfig.getOrientation());
                }

                if (captureNextFrame) {
                    captureNextFrame = false;
                    processFrame(data, cameraConfig.getOrientation());
                }
            }
        }

    }

    public final void updatePreviewSize(int orientation) {
        // If the camera is not open, the size stays 0 and the next frame tries again.
        if (!camera2.isOpened()) {
            return;
        }

        Camera.Size size = camera2.getPreviewSize();

        // When camera2 gives no preview size, the view's layout size for this orientation is used
        // instead.
        if (size == null) {
            ViewGroup.LayoutParams layoutParams = createLayoutParams(orientation);
            previewWidth = layoutParams.width;
            previewHeight = layoutParams.height;
        } else {
            previewWidth = size.width;
            previewHeight = size.height;
        }
    }

    public final ViewGroup.LayoutParams createLayoutParams(int orientation) {
        // Large screens size the view with CameraUtils from the preview size; other screens use
        // camera2's own layout params.
        if (DisplayUtils.isLargeScreen(context)) {
            return CameraUtils.chooseLayoutParams(context, camera2.getPreviewWidth(), camera2.getPreviewHeight(), orientation);
        }
        return camera2.getLayoutParams(orientation);
    }

    public final void processFrame(byte[] data, int orientation) {
        try {
            byte[] dstData;
            // Orientation 0 rotates the frame (mirrored when configured) before encoding and
            // passes height and width swapped, so a 640x480 preview is encoded as 480x640. Other
            // orientations encode the frame as it arrives.
            if (orientation == 0) {
                byte[] dataTemp;
                if (cameraConfig.isMirror()) {
                    dataTemp = ImageUtils.rotateMirror(data, previewWidth, previewHeight);
                } else {
                    dataTemp = ImageUtils.rotate(data, previewWidth, previewHeight);
                }
                dstData = ImageUtils.encodeFrame(dataTemp, previewHeight, previewWidth);
            } else {
                dstData = ImageUtils.encodeFrame(data, previewWidth, previewHeight);
            }
            // Failures go to onFrameCaptureFailed instead of escaping the preview callback.
            callback.onFrameCaptured(dstData);
        } catch (Throwable e) {
            callback.onFrameCaptureFailed(e);
        }
    }

    /**
     * The name is the current milliseconds followed directly by a random number from 0 to 99, with
     * no separator or extension; for milliseconds 123456 and a draw of 42 the file is "12345642".
     * Missing directories are created first.
     */
    public File createOutputFile(Context context) {
        File tempDir = PathUtils.getDir(context, "AccessSecurityTempDir/" + cameraConfig.getSubDirName());
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return new File(tempDir, "" + System.currentTimeMillis() + new Random().nextInt(100));
    }

    @Override
    public void onCameraError(String message) {
        // Forwarded only once setCallback has run.
        if (callback != null) {
            callback.onCameraError(message);
        }
    }
}
