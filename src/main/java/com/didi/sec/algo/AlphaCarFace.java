/*
 * Runs detection on camera preview frames on a dedicated HandlerThread and turns each result array
 * into callbacks, one captured picture and two bounded picture queues. The caller's frames are
 * thinned by a frame interval and posted to the detect thread. There CarFaceProxy converts each
 * frame into a rotated buffer and runs the detector on it, and the float array it returns drives
 * handleResult. The stopped flag is shared across threads and is toggled by lifecycle events:
 * restart on resume, exit on pause, release on destroy. Native setup finishes asynchronously on
 * the detect thread, so callers use waitUntilReady after construction.
 */
package com.didi.sec.algo;

import android.graphics.RectF;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.sec.algo.qualified.QualifiedManage;
import com.didi.sec.algo.toolkit.CPLog;
import com.didi.sec.algo.toolkit.FixedSizePriorityQueue;

import java.util.Comparator;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlphaCarFace implements LifecycleObserver {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_FAILED = 3;

    /**
     * Read only in onLooperPrepared when the detect thread starts, so it must be set before an
     * instance is constructed; later changes do not affect existing instances.
     */
    public static String authKey;

    public final CallbackWrapper callback;
    public final Handler detectHandler;
    public final HandlerThread detectThread;
    public final AlphaCarFaceConfig config;
    public final CarFaceProxy proxy;
    public final QualifiedManage qualifiedManager;

    // 可能在不同线程调用
    public AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * Written on the detect thread and read by the waitUntilReady caller; readyCondition is opened
     * only after this is assigned, so block() followed by this read sees the init result.
     */
    public volatile boolean ready = false;
    public ConditionVariable readyCondition = new ConditionVariable();

    /**
     * 保存一帧的 人脸和人体框
     */
    public RectF faceRect = new RectF();
    /**
     * Both rects are reused and overwritten by every handled frame; createPicture copies their
     * coordinates, so stored pictures keep their own values.
     */
    public RectF bodyRect = new RectF();


    /**
     * Touched only in onPreviewFrame on the caller's thread; it counts up to the frame interval
     * and is then reset to 0.
     */
    public int frameCounter = 0;

    /**
     * Set on the detect thread when the best picture is captured and cleared only in restart;
     * together with captureTime it drives checkCaptureTimeout.
     */
    public boolean hasCaptured;
    public long captureTime;

    // 相机朝向
    public final int cameraSide;

    /**
     * Both queues are filled on the detect thread, handed to callback.onFinish on capture timeout,
     * and emptied in restart.
     */
    public final Queue<AlphaCarFaceConfig.Callback.Picture> topQueue;
    public final Queue<AlphaCarFaceConfig.Callback.Picture> pictureQueue;

    public static void setAuthKey(String key) {
        authKey = key;
    }

    public AlphaCarFace(AlphaCarFaceConfig config) {
        this.config = config;
        this.callback = new CallbackWrapper(config.getCallback(), this, config);
        cameraSide = config.getCameraSide();
        this.proxy = new CarFaceProxy();
        this.detectThread = new HandlerThread("car_plat_detect") {
            @Override
            public void onLooperPrepared() {
                // ready is assigned before readyCondition.open(), so a waiter never reads it
                // before init completes.
                ready = proxy.b(authKey);
                proxy.setMinConfidences(config.getMinCarConfidence(), config.getMinPlateConfidence());
                readyCondition.open();
            }
        };
        this.detectThread.start();
        // getLooper() waits until the thread's looper exists, but onLooperPrepared may still be
        // running, so the proxy may not be initialized when the constructor returns.
        this.detectHandler = new Handler(detectThread.getLooper());
        qualifiedManager = new QualifiedManage(config);

        // Capacity 1. The comparator orders by faceCrit (stored as headRate in createPicture) with o1 and
        // o2 reversed.
        topQueue = new FixedSizePriorityQueue<AlphaCarFaceConfig.Callback.Picture>(
                1, new Comparator<AlphaCarFaceConfig.Callback.Picture>() {
            @Override
            public int compare(AlphaCarFaceConfig.Callback.Picture o1,
                    AlphaCarFaceConfig.Callback.Picture o2) {
                return Float.compare(o2.headRate, o1.headRate);
            }
        });

        // Capacity config.getPictureCount(), ordered ascending by overallClarity (stored as clarity in createPicture).
        pictureQueue = new FixedSizePriorityQueue<AlphaCarFaceConfig.Callback.Picture>(
                config.getPictureCount(), new Comparator<AlphaCarFaceConfig.Callback.Picture>() {
            @Override
            public int compare(AlphaCarFaceConfig.Callback.Picture o1,
                    AlphaCarFaceConfig.Callback.Picture o2) {
                return Float.compare(o1.clarity, o2.clarity);
            }
        });
    }

    /**
     * @return 等待初始化完成后返回初始化结果
     */
    public boolean waitUntilReady() {
        // Once opened, the ConditionVariable stays open, so later calls return immediately with
        // the same result.
        readyCondition.block();
        return ready;
    }


    public float[] detect(final byte[] data, int width, int height, final int marginLeft,
                          final int marginTop, final int marginRight, final int marginBottom,
                          final int orientation, final boolean isMirror) {
        // Runs synchronously on the caller's thread. Width and height are swapped for the rotated
        // buffer: a 640x480 frame reaches the detector as width 480, height 640.
        return detectFace(rotateBytes(width, height, data, orientation, isMirror), height, width,
                marginLeft, marginTop, marginRight, marginBottom);
    }

    /**
     * 前台可见时调用
     *
     * @param data          数据
     * @param width         相机尺寸：宽
     * @param height        相机尺寸：高
     * @param marginLeft    左边缩放
     * @param marginTop     上边缩放
     * @param marginRight   右边缩放
     * @param marginBottom  底边缩放
     * @param orientation   人脸方向
     * @param isMirror      是否镜像
     */
    public void onPreviewFrame(final byte[] data, final int width, final int height,
                               final int marginLeft,
                               final int marginTop, final int marginRight, final int marginBottom,
                               final int orientation, final boolean isMirror) {
        // 如果停止跳过回调
        if (stopped.get()) {
            return;
        }

        // 按配置的间隔跳帧
        if (config != null && ++frameCounter % config.getFrameInterval() != 0) {
            return;
        }
        frameCounter = 0;

        // Detection tasks run one at a time, in order, on the detect thread.
        this.detectHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] rotatedBytes = rotateBytes(width, height, data, orientation, isMirror);
                    // The timing covers only detectFace; rotation runs before the clock starts.
                    long castTime = System.currentTimeMillis();
                    float[] ret = detectFace(rotatedBytes, height, width, marginLeft, marginTop,
                            marginRight, marginBottom);
                    castTime = System.currentTimeMillis() - castTime;
                    CPLog.logWithTag("xxxx", "cast time : " + castTime);

                    // A null or empty result reports error 5, the same code handleStatus uses for
                    // an unknown status.
                    if (ret == null || ret.length == 0) {
                        callback.onError(5);
                        return;
                    }
                    // 识别过程中，检测到暂停，直接退出
                    if (stopped.get()) {
                        return;
                    }
                    // height and width are passed in this order to match the dimensions of the
                    // rotated buffer.
                    handleResult(rotatedBytes, height, width, ret, castTime);

                } catch (Throwable e) {
                    // A non-empty result shorter than 18 values throws an index exception in
                    // handleResult; it is caught here, so only that frame is dropped and the
                    // looper keeps running.
                    e.printStackTrace();
                }
            }
        });

    }

    public final void handleResult(byte[] rotatedBytes, int height, int width, float[] ret, long castTime) {
        // Clamping comes first because handleStatus, reportFrame and collectPicture all read
        // faceRect and bodyRect; nonNegative also writes the clamped values back into ret[1..8].
        faceRect.set(nonNegative(ret, 1), nonNegative(ret, 2), nonNegative(ret, 3),
                nonNegative(ret, 4));
        bodyRect.set(nonNegative(ret, 5), nonNegative(ret, 6), nonNegative(ret, 7),
                nonNegative(ret, 8));

        // Running status handling first means onBestPicture fires before onFrame for the same
        // frame.
        handleStatus(rotatedBytes, height, width, ret);

        // 上报所有的人脸信息
        reportFrame(ret, castTime);

        // 集合图片用于上层表单
        collectPicture(rotatedBytes, height, width, ret);

        // 强制截图超时
        checkCaptureTimeout();
    }

    public final void checkCaptureTimeout() {
        // Checked only when a frame is handled. With getCaptureTimeout() = 3000 it fires on the first handled
        // frame at least 3000 ms after capture.
        if (hasCaptured && System.currentTimeMillis() - captureTime >= config.getCaptureTimeout()) {
            // 超时后停止识别
            exit();
            // exit() has already cleared pending frames and set stopped, so no later frame changes
            // the queues; topQueue.peek() gives null when the queue is empty.
            if (callback.hasBestPicture()) {
                // 强制走成功流程
                callback.onFinish(topQueue.peek(), pictureQueue);
            } else {
                // 强制走失败流程
                callback.finishWithoutBest();
            }
        }
    }

    public final float nonNegative(float[] ret, int index) {
        // Float.compare gives -1 for any negative value and for -0.0f, so -3.5 and -0.0f both
        // become 0. NaN compares greater than 0 and is kept.
        if (Float.compare(ret[index], 0) == -1) {
            ret[index] = 0;
        }
        return ret[index];
    }

    public final float[] detectFace(byte[] data, int width, int height, int marginLeft,
                               int marginTop, int marginRight, int marginBottom) {
        return proxy.detect(data, width, height, marginLeft, marginTop, marginRight, marginBottom,
                cameraSide);
    }

    public final void collectPicture(byte[] rotatedBytes, int height, int width, float[] ret) {
        // cameraSide 0 reads the clarity at ret[9]; any other value reads ret[10].
        float faceClarity = cameraSide == 0 ? ret[9]
                : ret[10];
        float overallClarity = ret[17];
        // 只有 清晰度满足集合条件才放入集合
        if (overallClarity > config.getMinExposure()
                || faceClarity > config.getMinCarConfidence()) {
            AlphaCarFaceConfig.Callback.Picture photo = createPicture(rotatedBytes, height, width,
                    faceRect, bodyRect,
                    cameraSide == 0 ? ret[9] : ret[10], ret[11], ret[12], ret[13], ret[14],
                    ret[15], ret[16], ret[17]);
            // pictureQueue's comparator orders by clarity, which holds overallClarity.
            pictureQueue.add(photo);
        }
    }

    public final void reportFrame(float[] ret, long castTime) {
        // Called for every frame that reaches handleResult, whatever its status; the status is
        // ret[0] truncated to int.
        callback.onFrame(castTime,
                (int) ret[0],
                faceRect, bodyRect,
                cameraSide == 0 ? ret[9] : ret[10], ret[11], ret[12], ret[13], ret[14],
                ret[15], ret[16], ret[17]);
    }


    public final void handleStatus(byte[] rotatedBytes, int height, int width, float[] ret) {
        // 检测返回结果
        int status = (int) ret[0];
        // Only status 2 reaches processFrame. Status 3 and unknown values skip callback.onCarFound().
        switch (status) {
            // Status 1 reports a found target and also error 6, so the UI receives both.
            case 1:
                callback.onCarFound();
                callback.onError(6);
                break;
            case 2: // 处理具体的信息
                callback.onCarFound();
                processFrame(ret, rotatedBytes, height, width);
                break;
            case 3:
                callback.onError(7);
                break;
            default:
                callback.onError(5);
        }
    }


    public final byte[] rotateBytes(int width, int height, byte[] data, int orientation, boolean isMirror) {
        // 获得要传给底层的的数据
        byte[] rotatedBytes = new byte[width * height * 4];
        proxy.toPixels(data, width, height, rotatedBytes,
                360 - orientation,
                isMirror);
        return rotatedBytes;
    }


    public final AlphaCarFaceConfig.Callback.Picture createPicture(byte[] rotatedBytes, int height, int width,
                                           RectF faceRect, RectF bodyRect,
                                           float faceClarity, float occlusionCrit,
                                           float occlusionEye, float occlusionNose, float faceCrit,
                                           float clarityCrit, float exposureNormal,
                                           float overallClarity) {

        AlphaCarFaceConfig.Callback.Picture photo = new AlphaCarFaceConfig.Callback.Picture();
        // The buffer is stored by reference, so pictures built from the same frame in
        // collectPicture and processFrame share one array.
        photo.pixels = rotatedBytes;
        // The buffer is rotated: the frame's height is the picture's width.
        photo.width = height;
        photo.height = width;
        // RectF.set(RectF) copies coordinates, so later frames overwriting the shared rects do not
        // change this picture.
        photo.faceRect.set(faceRect);
        photo.carFaceRect.set(bodyRect);

        // Arguments are stored positionally into the Picture fields as named; headRate and clarity
        // are the fields the two queue comparators read.
        photo.imageRate = faceClarity;
        photo.lossFrameCount = occlusionCrit;
        photo.carRate = occlusionEye;
        photo.rateFrameCode = occlusionNose;
        photo.headRate = faceCrit;
        photo.bodyRate = clarityCrit;
        photo.eyeRate = exposureNormal;
        photo.clarity = overallClarity;
        return photo;
    }


    public final void processFrame(float[] ret, byte[] rotatedBytes, int height, int width) {
        float faceClarity = cameraSide == 0 ? ret[9]
                : ret[10];
        float occlusionCrit = ret[11];
        float occlusionEye = ret[12];
        float occlusionNose = ret[13];
        float faceCrit = ret[14];
        float clarityCrit = ret[15];
        float exposureNormal = ret[16];
        float overallClarity = ret[17];

        // A result of 0 means the frame passed; any other value is forwarded to onError as the
        // error code.
        int isQualified = qualifiedManager.check(ret);
        // UI提示
        if (isQualified != 0) {
            callback.onError(isQualified);
        } else {
            // Error counts are reset only when a frame passes the check.
            callback.resetErrorCounts();
            final boolean tooBlurry = callback.isTooBlurry(faceCrit);
            // A frame rejected here gets onDistance and neither a capture nor onSuccess.
            if (tooBlurry) {
                callback.onDistance(faceCrit);
            } else {
                // Only the first qualifying frame after restart is captured, since hasCaptured is
                // cleared only in restart. Later frames, and frames isConfirmed() rejects, go to topQueue.
                if (!hasCaptured && callback.isConfirmed()) {
                    hasCaptured = true;
                    // 上报成功
                    AlphaCarFaceConfig.Callback.Picture photo = createPicture(rotatedBytes, height, width, faceRect,
                            bodyRect,
                            faceClarity, occlusionCrit, occlusionEye, occlusionNose, faceCrit,
                            clarityCrit, exposureNormal, overallClarity);
                    callback.onBestPicture(photo);

                    // 记录成功时间，用于强制截图超时
                    captureTime = System.currentTimeMillis();
                } else {
                    addTopPicture(rotatedBytes, height, width, faceRect, bodyRect,
                            faceClarity, occlusionCrit, occlusionEye, occlusionNose,
                            faceCrit, clarityCrit, exposureNormal, overallClarity);
                }
                // Reached in both the capture and the topQueue branch.
                callback.onSuccess();
            }
        }
    }

    public final void addTopPicture(byte[] rotatedBytes, int height, int width, RectF faceRect,
                               RectF bodyRect,
                               float faceClarity, float occlusionCrit, float occlusionEye,
                               float occlusionNose, float faceCrit, float clarityCrit,
                               float exposureNormal,
                               float overallClarity) {
        AlphaCarFaceConfig.Callback.Picture photo = createPicture(rotatedBytes, height, width, faceRect, bodyRect,
                faceClarity, occlusionCrit, occlusionEye, occlusionNose, faceCrit, clarityCrit, exposureNormal,
                overallClarity);
        // topQueue has capacity 1; which picture is kept follows FixedSizePriorityQueue's rule and
        // the reversed headRate comparator.
        topQueue.add(photo);
    }

    /**
     * 建议在页面可见时调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void restart() {
        // Pending detection tasks are cleared before the state is cleared. stopped is set to false
        // last, so new frames are accepted only after the queues are empty.
        reset();

        // 重置成功状态
        hasCaptured = false;
        captureTime = 0;
        // 清空队列防止残留数据
        topQueue.clear();
        pictureQueue.clear();
        stopped.set(false);
    }

    /**
     * 表单放弃的回调 或者 页面不可见时调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void exit() {
        // stopped is set before reset, so a task that is already running sees it at its second
        // check and skips handleResult.
        stopped.set(true);
        reset();
    }

    public void reset() {
        // Removes every pending task and message; a task that is already running is not
        // interrupted.
        detectHandler.removeCallbacksAndMessages(null);
        callback.reset();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        stopped.set(true);
        if (detectHandler != null) {
            detectHandler.removeCallbacksAndMessages(null);
            // This task runs after any detection already running on the thread. It clears tasks
            // posted in between, then releases the proxy and quits the looper; tasks posted after
            // quit do not run.
            detectHandler.post(new Runnable() {
                @Override
                public void run() {
                    detectHandler.removeCallbacksAndMessages(null);
                    if (proxy != null) {
                        proxy.release();
                    }
                    if (detectThread != null) {
                        detectThread.quit();
                    }
                }
            });
        }
    }

}
