package com.didi.safety.onesdk.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.didi.safety.god.ui.GLSurfaceRecorder;
import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.callback.AlgoCallback;
import com.didi.safety.onesdk.callback.CameraStateCallback;
import com.didi.safety.onesdk.callback.CaptureCallback;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.callback.ModelDetectCallback;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.media.MediaCodecHelper;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;

import java.io.File;
import java.util.Collections;

/**
 * The detection process of the current session: it opens the detect pages of the session's
 * business, holds the camera preview the detect page runs, hands each preview frame to the
 * detection engine while detection runs, and takes photos and clips of the frames. Preview frames
 * come in through {@link #onPreviewFrame} (the camera's preview callback, or whoever feeds the
 * page its frames).
 */
public class DetectProcess {
    /** States: no preview, preview opening, previewing, analysing a frame, detection finished. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_PREVIEW = 2;
    public static final int STATE_DETECTING = 3;
    public static final int STATE_FINISHED = 4;

    private static volatile DetectProcess instance;
    private static volatile String instanceStatus = "not created";
    private static volatile String instanceTrace = "";

    public final BusinessStrategy strategy;
    public volatile int state = STATE_IDLE;
    /** Detection runs: the models are loaded and frames go to the engine. */
    public volatile boolean modelReady;
    public CameraConfig cameraConfig;
    public View previewView;
    public ModelDetectCallback modelDetectCallback;
    public CameraStateCallback cameraStateCallback;
    public String[] models = new String[0];
    public boolean paused;
    public boolean flashOn;
    /** The newest preview frame (NV21) and its size. */
    public byte[] lastFrame;
    public int lastWidth;
    public int lastHeight;
    public RecordCallback recordCallback;
    public VideoConfig[] videoConfigs;
    /** The clip being recorded: its encoder, file and first frame's time. */
    public MediaCodecHelper mediaCodecHelper;
    public File videoFile;
    public long recordStartTime;

    public DetectProcess(BusinessStrategy strategy) {
        this.strategy = strategy;
    }

    /** The process of a new session; it replaces the one of an earlier session. */
    public static DetectProcess create(BusinessStrategy strategy) {
        synchronized (DetectProcess.class) {
            instance = new DetectProcess(strategy);
            instanceStatus = "created";
            instanceTrace = "";
            return instance;
        }
    }

    /** Tag of the session the process runs (the session's oneId). */
    public String getFlowTag() {
        return strategy != null && strategy.oneSdkParam != null ? strategy.oneSdkParam.oneId : null;
    }

    public static DetectProcess getInstance() {
        return instance;
    }

    public static String getInstanceStatus() {
        return instanceStatus;
    }

    public static String getInstanceTrace() {
        return instanceTrace;
    }

    public void release() {
        MediaCodecHelper helper = mediaCodecHelper;
        if (helper != null) {
            helper.stop();
        }
        synchronized (DetectProcess.class) {
            state = STATE_IDLE;
            if (instance == this) {
                instance = null;
                instanceStatus = "released";
                instanceTrace = Log.getStackTraceString(new Throwable("release"));
            }
        }
    }

    // ---- pages ----

    public interface PermissionCallback {
        void onError(OneSdkError error);

        /** type 0: granted before, 1: granted now, 2: refused, 3: failed with msg. */
        void onPermissionResult(int type, String msg);

        void onSuccess();
    }

    /** Detection of card detectType needs the camera: granted goes on, refused ends with 700002. */
    public void requestCameraPermission(int detectType, PermissionCallback callback) {
        Context context = OneSdkManager.getContext();
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionResult(0, null);
            callback.onSuccess();
        } else {
            callback.onPermissionResult(2, null);
            callback.onError(OneSdkError.ERROR_700002);
        }
    }

    /** Opens the detect page of card detectType (album: the card's photo comes from the album). */
    public void startDetection(int detectType, Activity activity, boolean album) {
        strategy.launchDetect(detectType);
        if (activity != null) {
            activity.finish();
        }
    }

    // ---- preview ----

    public void startPreview(CameraConfig config, View preview, ModelDetectCallback detectCallback,
                             CameraStateCallback stateCallback, Context context) {
        cameraConfig = config;
        previewView = preview;
        modelDetectCallback = detectCallback;
        cameraStateCallback = stateCallback;
        if (config.getModelNames() != null) {
            models = config.getModelNames();
        }
        state = STATE_OPENING;
        OneSdkCameraInfo info = new OneSdkCameraInfo();
        info.facing = config.getCameraFacing();
        info.orientation = config.getCameraFacing() == 1 ? 270 : 90;
        info.previewWidth = config.getPreviewWidth();
        info.previewHeight = config.getPreviewHeight();
        if (stateCallback != null) {
            stateCallback.onPreview("camera", "open");
        }
        state = STATE_PREVIEW;
        detectCallback.onPreviewSuccess(info);
    }

    public void startFacePreview(CameraConfig config, View preview, ModelDetectCallback detectCallback,
                                 CameraStateCallback stateCallback, Context context) {
        startPreview(config, preview, detectCallback, stateCallback, context);
    }

    public int getState() {
        return state;
    }

    public boolean isModelReady() {
        return modelReady;
    }

    public boolean isDetectFinished() {
        return state == STATE_FINISHED;
    }

    public void setModels(String[] modelNames) {
        models = modelNames != null ? modelNames : new String[0];
        if (modelDetectCallback != null && models.length > 0) {
            modelDetectCallback.onModelChanged(models[0]);
        }
    }

    public void startDetect(AlgoCallback callback) {
        modelReady = true;
        callback.onAlgoStart();
    }

    public void stopDetect() {
        modelReady = false;
    }

    public void stopAlgo() {
        state = STATE_FINISHED;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (callback != null) {
            callback.onAutoFocus(previewView != null, null);
        }
    }

    public void openFlash() {
        flashOn = true;
    }

    public void closeFlash() {
        flashOn = false;
    }

    public void notifyCameraError(int pageType) {
        state = STATE_IDLE;
        if (modelDetectCallback != null) {
            modelDetectCallback.onPreviewError(new IllegalStateException("camera error on page " + pageType));
        }
    }

    /**
     * A preview frame (NV21, width x height). It is kept for photos and clips, and analysed by the
     * detection engine while detection runs.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        lastFrame = data;
        lastWidth = width;
        lastHeight = height;
        if (recordCallback != null) {
            recordFrame(data, width, height);
        }
        if (paused || !modelReady || state != STATE_PREVIEW || modelDetectCallback == null) {
            return;
        }
        int mode = cameraConfig != null ? cameraConfig.getDetectMode() : 0;
        state = STATE_DETECTING;
        DetectResultBean result = AlphaOnesdk.getInstance().detect(data, width, height,
                new Rect(0, 0, width, height), mode, models, 0);
        state = STATE_PREVIEW;
        modelDetectCallback.onDetectResult(data, result);
    }

    // ---- photo and clip ----

    public void takePhoto(CaptureCallback callback) {
        if (lastFrame == null) {
            callback.onCaptureError(new IllegalStateException("no preview frame"));
            return;
        }
        try {
            CaptureCallback.CaptureResult result = new CaptureCallback.CaptureResult();
            result.imageData = GLSurfaceRecorder.toJpeg(lastFrame, lastWidth, lastHeight);
            result.width = lastWidth;
            result.height = lastHeight;
            callback.onCaptureSuccess(result);
        } catch (Throwable e) {
            callback.onCaptureError(e);
        }
    }

    /**
     * Records the next preview frames into a clip, for the longest duration of the first video
     * config; the callback gets the clip's file when it is closed.
     */
    public void startRecord(RecordCallback callback, VideoConfig[] configs) {
        recordCallback = callback;
        videoConfigs = configs;
        mediaCodecHelper = null;
        recordStartTime = 0;
        callback.onRecordStart();
    }

    /**
     * Encodes one preview frame (NV21, width x height) into the clip; the first frame opens it and
     * the first frame past the longest duration closes it.
     */
    public void recordFrame(byte[] data, int width, int height) {
        RecordCallback callback = recordCallback;
        if (callback == null || data == null) {
            return;
        }
        CameraConfig config = cameraConfig != null ? cameraConfig : new CameraConfig();
        if (mediaCodecHelper == null) {
            Context context = OneSdkManager.getContext();
            File dir = PathUtils.getDir(context, "AccessSecurityTempDir/" + config.getSubDirName());
            videoFile = new File(dir, System.currentTimeMillis() + ".mp4");
            mediaCodecHelper = new MediaCodecHelper(new MediaCodecHelper.VideoParameter(width, height),
                    new MediaCodecHelper.MediaCodecCallback() {
                        @Override
                        public void onEncodeFinished() {
                            finishRecord();
                        }
                    }, config, cameraStateCallback);
            mediaCodecHelper.setOutputPath(videoFile.getAbsolutePath());
            mediaCodecHelper.start();
            if (!mediaCodecHelper.started) {
                recordCallback = null;
                mediaCodecHelper = null;
                callback.onRecordError(new Exception("video encoder not started"));
                return;
            }
            recordStartTime = System.currentTimeMillis();
        }
        int maxDuration = videoConfigs != null && videoConfigs.length > 0 ? videoConfigs[0].maxDuration : 0;
        if (System.currentTimeMillis() - recordStartTime > maxDuration) {
            mediaCodecHelper.stop();
            return;
        }
        int w = mediaCodecHelper.width;
        int h = mediaCodecHelper.height;
        byte[] frame = data;
        if (w != width || h != height) {
            frame = new byte[w * h * 3 / 2];
            AlphaOnesdk.getInstance().scaleNv21(data, width, height, frame, w, h);
        }
        byte[] nv12 = new byte[w * h * 3 / 2];
        AlphaOnesdk.getInstance().nv21ToNv12(frame, w, h, nv12);
        mediaCodecHelper.queueFrame(nv12);
    }

    /** The clip is closed: its file goes to the record callback. */
    public void finishRecord() {
        RecordCallback callback = recordCallback;
        recordCallback = null;
        mediaCodecHelper = null;
        if (callback == null) {
            return;
        }
        RecordCallback.RecordResult result = new RecordCallback.RecordResult();
        result.files = Collections.singletonList(videoFile);
        callback.onRecordFinished(result);
    }

    /** The watermark detector is part of the on-device engine, which this build does not carry. */
    public void detectDarkMark(byte[] bitmap, int size, String darkMark, DarkMarkCallback callback) {
        callback.onMarkFailed(OneSdkError.ERROR_700063);
    }
}
