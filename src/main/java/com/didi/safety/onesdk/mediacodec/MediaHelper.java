package com.didi.safety.onesdk.mediacodec;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.didi.safety.onesdk.CameraConfig;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the camera texture of a GL preview into an MPEG-4 clip: startRecord opens the file and
 * the video encoder, drawFrame (on the GL thread) hands each drawn frame to it, stopRecord ends the
 * clip. The clip is written under path + ext and moved to path once complete, so a file at path is
 * always a finished clip.
 */
public class MediaHelper implements MediaEncoder.MediaEncoderListener {

    public interface OnVideoRecordListener {
        void onVideoRecordError(Exception e);

        void onVideoRecordFinished();
    }

    public final CameraConfig cameraConfig;
    public final GLSurfaceView glSurfaceView;
    /** Portrait clips swap the configured video width and height. */
    public final boolean portrait;
    public OnVideoRecordListener listener;
    public MediaMuxerWrapper muxer;
    public MediaVideoEncoder videoEncoder;
    public int textureId;
    public boolean renderContextReady;
    public File partFile;
    public File outputFile;
    /** Part and final file of each encoder's clip, so each encoder finishes its own clip. */
    private final Map<MediaEncoder, File[]> clipFiles = new ConcurrentHashMap<>();

    public MediaHelper(CameraConfig cameraConfig, GLSurfaceView glSurfaceView, boolean portrait) {
        this.cameraConfig = cameraConfig;
        this.glSurfaceView = glSurfaceView;
        this.portrait = portrait;
    }

    public void setOnVideoRecordListener(OnVideoRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the clip at path (written as path + ext until it is complete) and starts the encoder
     * on texture texId. The encoder takes its size and rate from the camera config; videoParams
     * are not read here.
     */
    public synchronized void startRecord(Context context, int texId, String path, Map<String, Object> videoParams,
                                         String ext) throws Exception {
        outputFile = new File(path);
        partFile = new File(path + ext);
        textureId = texId;
        renderContextReady = false;
        muxer = new MediaMuxerWrapper(partFile.getAbsolutePath());
        if (portrait && !cameraConfig.isHevcEnabled()) {
            videoEncoder = new MediaVideoEncoder(muxer, this, cameraConfig.getVideoHeight(), cameraConfig.getVideoWidth());
        } else {
            videoEncoder = new MediaVideoEncoder(muxer, this, cameraConfig);
        }
        clipFiles.put(videoEncoder, new File[]{partFile, outputFile});
        muxer.prepare();
        muxer.startRecording();
    }

    /** Runs on the GL thread with the preview's context current; the first frame shares it. */
    public synchronized void drawFrame(float[] textureMatrix) {
        if (videoEncoder == null) {
            return;
        }
        if (!renderContextReady) {
            videoEncoder.setupRenderContext(EGL14.eglGetCurrentContext(), textureId);
            renderContextReady = true;
        }
        videoEncoder.encodeFrame(textureMatrix);
    }

    public synchronized void stopRecord() {
        if (muxer != null) {
            muxer.stopRecording();
            muxer = null;
        }
        videoEncoder = null;
    }

    @Override
    public void onPrepared(MediaEncoder encoder) {
    }

    /** The encoder thread has closed the clip: it moves to its final name. */
    @Override
    public void onStopped(MediaEncoder encoder) {
        OnVideoRecordListener l = listener;
        File[] files = encoder != null ? clipFiles.remove(encoder) : null;
        File part = files != null ? files[0] : null;
        File out = files != null ? files[1] : null;
        if (part == null || out == null || !part.exists() || !part.renameTo(out)) {
            LogUtils.info("MediaHelper", "clip not written: " + part);
            if (l != null) {
                l.onVideoRecordError(new Exception("clip not written"));
            }
            return;
        }
        if (l != null) {
            l.onVideoRecordFinished();
        }
    }
}
