/*
 * Sets up a hardware video encoder that takes its input from a Surface, and draws camera frames
 * into that surface on a separate render thread. A constructor fixes the size, codec type,
 * bit-rate factor and frame rate, and starts the RenderHandler thread. prepare picks an encoder
 * that accepts surface input, configures and starts it, and creates inputSurface;
 * setupRenderContext then binds the caller's EGL context and texture to that surface. Each frame
 * call first asks the base encoder whether a frame may be taken, and only then queues a draw;
 * release frees the surface, stops the render thread and then runs the base release.
 */
package com.didi.safety.onesdk.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.view.Surface;

import com.didi.safety.onesdk.CameraConfig;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.io.IOException;

public class MediaVideoEncoder extends MediaEncoder {
    public static final boolean DEBUG = false;
    public static final String TAG = "MediaVideoEncoder";

    public static final String AVC_MIME_TYPE = "video/avc";
    public static final String HEVC_MIME_TYPE = "video/hevc";

    public static final int DEFAULT_WIDTH = 320;
    public static final int DEFAULT_HEIGHT = 240;

    public static final int DEFAULT_FRAME_RATE = 25;
    public static final float DEFAULT_BITRATE_FACTOR = 0.07f;

    /**
     * Color formats that isSupportedColorFormat accepts; only surface input is listed, matching
     * the KEY_COLOR_FORMAT that prepare sets. Being public and non-final it can be reassigned, and
     * a null array makes every format unsupported.
     */
    public static int[] COLOR_FORMATS = {
        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    };

    public final int width;
    public final int height;

    public final float bitRateFactor;
    public final int frameRate;
    public final String mimeType;

    /**
     * Created in each constructor, created again by setupRenderContext if release had nulled it,
     * and nulled by release.
     */
    public RenderHandler renderHandler;
    /**
     * Encoder input surface from prepare; null before prepare, after an early return from prepare,
     * and after release.
     */
    public Surface inputSurface;

    /**
     * Plain AVC encoder of the given size with the default factor and rate; the render thread is
     * started here, and createHandler blocks until it is running.
     */
    public MediaVideoEncoder(MediaMuxerWrapper muxer,
                             MediaEncoderListener listener,
                             int width,
                             int height) {
        super(muxer, listener);

        this.width = width;
        this.height = height;
        this.bitRateFactor = DEFAULT_BITRATE_FACTOR;
        this.frameRate = DEFAULT_FRAME_RATE;
        this.mimeType = AVC_MIME_TYPE;
        renderHandler = RenderHandler.createHandler(TAG);
    }

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, CameraConfig cameraConfig) {
        super(muxer, listener);
        // With HEVC the size is fixed at 240x320 whatever the camera size, and a zero factor or
        // frame rate in the config falls back to the default; AVC takes the camera's size but
        // always uses the defaults.
        if (cameraConfig.isHevcEnabled()) {
            this.width = 240;
            this.height = 320;
            this.mimeType = HEVC_MIME_TYPE;
            this.bitRateFactor = cameraConfig.getBitRateFactor() != 0 ? cameraConfig.getBitRateFactor() : DEFAULT_BITRATE_FACTOR;
            this.frameRate = cameraConfig.getFrameRate() != 0 ? cameraConfig.getFrameRate() : DEFAULT_FRAME_RATE;
        } else {
            this.width = cameraConfig.getVideoWidth();
            this.height = cameraConfig.getVideoHeight();
            this.bitRateFactor = DEFAULT_BITRATE_FACTOR;
            this.frameRate = DEFAULT_FRAME_RATE;
            this.mimeType = AVC_MIME_TYPE;
        }

        renderHandler = RenderHandler.createHandler(TAG);

    }

    /**
     * The base class decides whether a frame can be accepted, and only then is a draw queued; the
     * null matrix makes queueDraw put identity in both halves of the render matrix.
     */
    @Override
    public boolean frameAvailableSoon() {
        boolean result;
        if (result = super.frameAvailableSoon())
            renderHandler.drawWithMatrix(null);
        return result;
    }

    /**
     * Bit rate grows with pixels per second: with the defaults, 0.07 * 25 * 320 * 240 = 134400.
     * The HEVC size 240x320 has the same pixel count, so there only the config factor and rate
     * change it. A float beyond int range is capped at Integer.MAX_VALUE by the Java cast.
     */
    public final int calcBitRate() {
        final int bitrate = (int)(bitRateFactor * frameRate * width * height);
        return bitrate;
    }

    /**
     * The transform fills the first 16 values of the render handler's matrix, while the texture
     * half is reset to identity; a null or shorter array becomes identity.
     */
    public boolean encodeFrame(float[] transform) {
        boolean result;
        if (result = super.frameAvailableSoon())
            renderHandler.drawWithMatrix(transform);
        return result;
    }

    /**
     * queueDraw copies both arrays under the handler's lock before returning, so the caller may
     * reuse them afterwards.
     */
    public boolean encodeFrameWithMatrices(float[] mvpMatrix, float[] tmpTransform) {
        boolean result;
        if (result = super.frameAvailableSoon())
            renderHandler.drawWithMatrices(mvpMatrix, tmpTransform);
        return result;
    }

    /**
     * Hands inputSurface to the render thread and blocks until that thread has built its EGL
     * surface sharing eglContext. Must follow a successful prepare, because a null inputSurface is
     * rejected with a RuntimeException.
     */
    public void setupRenderContext(EGLContext eglContext, int texId) {
        if (renderHandler == null){
            renderHandler = RenderHandler.createHandler(TAG);
        }
        renderHandler.setEglContext(eglContext, texId, inputSurface, true);
    }

    /**
     * select the first codec that match a specific MIME type
     * @return null if no codec matched
     */
    public static final MediaCodecInfo selectCodec(String mimeType) {
        MediaCodecInfo result = null;
        // get the list of available codecs
        final int numCodecs = MediaCodecList.getCodecCount();
        // Walks the codecs in list order and stops at the first encoder that lists mimeType
        // (case-insensitive) and offers a usable color format; an encoder that lists the type
        // without such a format is skipped and the search goes on.
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {	// skip decoder
                final String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        final int format = selectColorFormat(codecInfo, mimeType);
                        if (format > 0) {
                            result = codecInfo;
                            break;
                        }
                    }
                }
                if (result != null) break;
            }
        }
        return result;
    }

    /**
     * select color format available on specific codec and we can use.
     * @return 0 if no colorFormat is matched
     */
    public static final int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        int result = 0;
        // The thread runs at top priority while capabilities are queried; the finally block sets
        // NORM_PRIORITY, not the priority the thread had before.
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            final MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(mimeType);
            // The first format in the codec's own order that appears in COLOR_FORMATS wins; a
            // result of 0 makes selectCodec pass over the codec.
            for (int i = 0; i < caps.colorFormats.length; i++) {
                final int colorFormat = caps.colorFormats[i];
                if (isSupportedColorFormat(colorFormat)) {
                    result = colorFormat;
                    break;
                }
            }
        } finally {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        }
        return result;
    }

    /**
     * Color formats that we can use in this class
     */
    public static final boolean isSupportedColorFormat(int colorFormat) {
        final int n = COLOR_FORMATS != null ? COLOR_FORMATS.length : 0;
        for (int i = 0; i < n; i++) {
            if (COLOR_FORMATS[i] == colorFormat) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void prepare() throws IOException {
        // Resets the inherited track and muxer flags before any early return, so they are reset
        // even when no encoder gets started.
        trackIndex = -1;
        muxerStarted = stopRequested = false;

        // With no matching encoder, or a zero width or height, prepare returns without creating a
        // codec or surface and without calling onPrepared.
        final MediaCodecInfo videoCodecInfo = selectCodec(mimeType);
        if (videoCodecInfo == null) {
            return;
        }


        int width = this.width;
        int height = this.height;
        if (width == 0 || height == 0) {
            return;
        }
        final MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, calcBitRate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Asks for a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        // createEncoderByType lets the platform choose the encoder for mimeType; selectCodec above
        // only confirms that some surface-input encoder for it exists.
        mediaCodec = MediaCodec.createEncoderByType(mimeType);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // get Surface for encoder input
        // this method only can call between #configure and #start
        inputSurface = mediaCodec.createInputSurface();    // API >= 18
        mediaCodec.start();
        // Any exception thrown by onPrepared is caught and dropped, so prepare still completes
        // normally.
        if (listener != null) {
            try {
                listener.onPrepared(this);
            } catch (final Exception e) {
            }
        }
    }

    @Override
    public void release() {
        // Order is surface, then render thread (RenderHandler.release blocks until its EGL objects
        // are freed), then the base release.
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (renderHandler != null) {
            renderHandler.release();
            renderHandler = null;
        }
        super.release();
    }

    @Override
    public void signalEndOfStream() {
        // signalEndOfInputStream is only available for video encoding with surface
        try {
            // A failure here, such as a null codec after an early return from prepare, is logged,
            // and stopRequested is still set.
            mediaCodec.signalEndOfInputStream();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        stopRequested = true;
    }

}
