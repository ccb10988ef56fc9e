/*
 * Wraps one H.264 MediaCodec encoder and one MediaMuxer for a single clip; start, queueFrame and
 * stop are synchronized, so they never interleave. The started flag gates every step: queueFrame
 * and stop do nothing until start succeeds, and stop clears it first, so a second stop is a no-op.
 * drain pulls encoded output after each queued frame and again at the end. The muxer track is
 * added and started only when the encoder first reports its output format, and releaseCodec tears
 * both down after a failed start or a stop.
 */
package com.didi.safety.onesdk.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.callback.CameraStateCallback;

import java.nio.ByteBuffer;

/**
 * Encodes frames handed over as bytes (NV12, the video size) into an H.264 MPEG-4 clip: start
 * opens the codec and the file at the output path, queueFrame encodes one frame, stop ends the
 * stream, closes the file and tells the callback.
 */
public class MediaCodecHelper {

    public static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Each dequeue waits at most 10 ms, since MediaCodec timeouts are in microseconds.
     */
    public static final long TIMEOUT_US = 10000;

    /** Size of the preview the frames come from; the clip is that size times the video scale. */
    public static class VideoParameter {
        public final int width;
        public final int height;

        public VideoParameter(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface MediaCodecCallback {
        void onEncodeFinished();
    }

    public final VideoParameter parameter;
    public final MediaCodecCallback callback;
    public final CameraConfig cameraConfig;
    public final CameraStateCallback stateCallback;
    public volatile boolean started;
    public String outputPath;
    public MediaCodec codec;
    public MediaMuxer muxer;
    /**
     * Stays -1 until drain adds the track on the encoder's first output format change.
     */
    public int trackIndex = -1;
    public boolean muxerStarted;
    /**
     * Counts queued frames and sets their presentation times, so the timestamps ignore when frames
     * really arrived.
     */
    public long frameIndex;
    /**
     * The encoded size, set by start from the preview size and the video scale; DetectProcess
     * reads it to scale frames before queueing them.
     */
    public int width;
    public int height;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public MediaCodecHelper(VideoParameter parameter, MediaCodecCallback callback, CameraConfig cameraConfig,
                            CameraStateCallback stateCallback) {
        this.parameter = parameter;
        this.callback = callback;
        this.cameraConfig = cameraConfig;
        this.stateCallback = stateCallback;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public int getFrameRate() {
        // A frame rate of 0 or below falls back to 25 fps.
        return cameraConfig.getFrameRate() > 0 ? cameraConfig.getFrameRate() : 25;
    }

    /** Opens the codec and the clip file; a failure is reported and leaves the helper stopped. */
    public synchronized void start() {
        if (started) {
            return;
        }
        // Example: a 1280x720 preview at scale 0.5 gives a 640x360 clip; a scale of 0 or below
        // keeps the preview size.
        float scale = cameraConfig.getVideoScale() > 0 ? cameraConfig.getVideoScale() : 1f;
        width = Math.round(parameter.width * scale);
        height = Math.round(parameter.height * scale);
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
            // Semi-planar YUV 4:2:0 is the NV12 layout the caller converts frames into.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            float factor = cameraConfig.getBitRateFactor() > 0 ? cameraConfig.getBitRateFactor() : 0.07f;
            // Bit rate is factor x fps x pixels, e.g. 0.07 x 25 x 640 x 360 = 403200 bits per
            // second; max keeps it at least 1.
            format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1, (int) (factor * getFrameRate() * width * height)));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, getFrameRate());
            // One key frame per second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // The muxer opens the file at outputPath here, so setOutputPath must be called before
            // start.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            trackIndex = -1;
            muxerStarted = false;
            frameIndex = 0;
            started = true;
            if (stateCallback != null) {
                stateCallback.onStart("MediaCodec", "start");
            }
        } catch (Exception e) {
            // Frees whatever was created before the failure; started stays false, which
            // DetectProcess checks to report a record error.
            releaseCodec();
            if (stateCallback != null) {
                stateCallback.onFailure("MediaCodec", "start", String.valueOf(e));
            }
        }
    }

    /** Encodes one frame (NV12, width x height); frames of another size are dropped. */
    public synchronized void queueFrame(byte[] frame) {
        // A frame shorter than width x height x 1.5 bytes is dropped; a longer one is cut to that
        // size below.
        if (!started || frame == null || frame.length < width * height * 3 / 2) {
            return;
        }
        // When no input buffer frees within the timeout the frame is lost, but drain still runs to
        // empty the output.
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int size = Math.min(input.remaining(), width * height * 3 / 2);
            input.put(frame, 0, size);
            // Presentation time in microseconds: frame 50 at 25 fps is at 2000000 us.
            codec.queueInputBuffer(index, 0, size, frameIndex * 1000000L / getFrameRate(), 0);
            frameIndex++;
        }
        drain(false);
    }

    /** Ends the stream, closes the clip and tells the callback; nothing happens when not started. */
    public synchronized void stop() {
        if (!started) {
            return;
        }
        // Cleared before the flush so a repeated stop, or a frame queued afterwards, does nothing.
        started = false;
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                // An empty buffer flagged end-of-stream makes the encoder flush; if no input
                // buffer is free the flag is never sent and drain ends on its idle limit.
                codec.queueInputBuffer(index, 0, 0, frameIndex * 1000000L / getFrameRate(),
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            drain(true);
        } catch (Exception e) {
            if (stateCallback != null) {
                stateCallback.onFailure("MediaCodec", "stop", String.valueOf(e));
            }
        }
        // Runs even when the flush failed, and the callback is told either way; for DetectProcess
        // this hands the file to its record callback.
        releaseCodec();
        if (callback != null) {
            callback.onEncodeFinished();
        }
    }

    private void drain(boolean endOfStream) {
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            // While encoding, the first empty poll returns; at the end up to 50 empty polls, about
            // 0.5 s, are allowed while waiting for the end-of-stream buffer.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++idle > 50) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format arrives before the first real output; only then can the track
                // be added and the muxer started.
                if (!muxerStarted) {
                    trackIndex = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // Codec config data is already carried by the output format, so it is not written
                // as a sample.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                // Output arriving before the muxer has started is released without being written.
                if (bufferInfo.size > 0 && muxerStarted && output != null) {
                    output.position(bufferInfo.offset);
                    output.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, output, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                // stop runs only on a started muxer, and its exceptions are ignored so release
                // still runs.
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception ignored) {
            }
            muxer.release();
            muxer = null;
        }
        muxerStarted = false;
    }
}
