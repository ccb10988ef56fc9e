/*
 * Queues image frames for detection on the algorithm handler and keeps at most one frame waiting:
 * each submitFrame call removes the previous call's task, if it is still queued, before posting
 * its own. When a task starts, it checks under lock that it is still the newest. It then runs
 * detectFrame outside lock, which serializes detect calls on this object's monitor and passes the
 * frame data and result to the listener, so setListener must be called first.
 */
package com.didi.safety.onesdk.detect;

import android.graphics.Rect;
import android.text.TextUtils;

import com.didi.safety.onesdk.DetectRegion;
import com.didi.safety.onesdk.listener.AlphaOneSDKDetectListener;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.AlgoHandler;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

class DetectCoreThread {
    public final Object lock = new Object();
    public AlphaOneSDKDetectListener listener;
    /**
     * The most recently posted task. It stays set after it has run, so comparing a task with it by
     * identity tells that task whether it was superseded.
     */
    public volatile Runnable pendingTask = null;
    /**
     * Data of a frame whose task is queued but not yet started. The task clears this when it
     * begins, so a non-null value at the next submit means that frame is really dropped.
     */
    public byte[] lastFrame = null;

    public DetectCoreThread() {
    }

    public Object getSelf() {
        return this;
    }

    public void cancelPending() {
        if (pendingTask != null) {
            AlgoHandler.getHandler().removeCallbacks(pendingTask);
        }
    }

    public void submitFrame(final String tag, final byte[] data,
                            final int width, final int height, DetectRegion detectRegion, final int mode,
                            final String[] options, final int orientation) {
        synchronized (lock) {

        // The previous task is removed from the queue, but the skipped frame is logged only if
        // that task had not yet started, meaning lastFrame is still set.
        if (pendingTask != null) {
            // 调试模式下记录被丢弃的帧
            if (OneSdkManager.shouldDumpLog()
                    && lastFrame != null && !TextUtils.isEmpty(tag)) {
                OneSdkManager.getLogBuffer().appendLog("->skipFrame:").appendLog("frame=")
                        .appendInt(lastFrame.hashCode()).appendLog(",tag=").appendLog(tag);
            }
            lastFrame = null;
            AlgoHandler.getHandler().removeCallbacks(pendingTask);
        }

        final DetectParam param = new DetectParam();
        param.tag = tag;
        param.data = data;
        param.height = height;
        param.width = width;
        param.top = detectRegion != null ? detectRegion.top : 0;
        param.left = detectRegion != null ? detectRegion.left : 0;
        param.right = detectRegion != null ? detectRegion.right : 0;
        param.bottom = detectRegion != null ? detectRegion.bottom : 0;
        param.mode = mode;
        param.options = options;
        param.degree = orientation;

        lastFrame = data;
        pendingTask = new Runnable() {

            @Override
            public void run() {
                synchronized (lock) {
                    // A task that was already dequeued when a newer one replaced it stops here, so
                    // only the newest frame reaches detection.
                    if (pendingTask != this) {
                        return;
                    }
                    lastFrame = null;
                }
                detectFrame(param);
            }
        };
        AlgoHandler.getHandler().post(pendingTask);
        }
    }

    public void setListener(AlphaOneSDKDetectListener listener) {
        this.listener = listener;
    }

    public final void detectFrame(DetectParam param) {
        // This locks on this, not on lock, so a detect call in progress never blocks submitFrame
        // from queueing the next frame.
        synchronized (this) {
            DetectResultBean extra = AlphaOnesdk.getInstance().detect(
                    param.data, param.width, param.height,
                    new Rect(param.left, param.top, param.right, param.bottom),
                    param.mode, param.options, param.degree);
            // A null result still goes to the listener together with the frame data.
            if (extra != null) {
                extra.extra.tag = param.tag;
                extra.extra.degree = param.degree;
            }
            // 透出原始数据和结果
            listener.onDetectResult(param.data, extra);

        }
    }

    public static class DetectParam {
        public String tag;
        public byte[] data;
        public int height;
        public int width;
        public int top;
        public int left;
        public int right;
        public int bottom;
        public int mode;
        public String[] options;
        public int degree;

        private DetectParam() {
        }
    }

}
