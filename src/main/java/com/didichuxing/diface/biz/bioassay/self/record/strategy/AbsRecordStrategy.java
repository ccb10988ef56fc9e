/*
 * Base of the recording strategies. It holds the recording flag and timestamps, a main-looper
 * Handler that delivers messages to the subclass's handleMessage, and the IMediaRecord callback.
 * Subclasses turn face or no-face actions in handleAction into delayed messages, and their
 * handleMessage calls startRecord and endRecord. Those methods stamp the times and notify
 * mediaRecord with getAction(). The first flag lets a subclass trigger only once per instance.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

/**
 * 开启录制视频逻辑策略
 * 1.是否要检测有无人脸
 * 2.开始录制的时机
 * 3.结束录制的时机
 */
public abstract class AbsRecordStrategy implements Handler.Callback {

    public static final String TAG = "xxxx";

    /**
     * 最长记录时间
     */
    public final int            maxDurationMs;
    /**
     * 第一次进来的校验
     */
    public boolean              first   = true;
    /**
     * 糟糕的录制视频逻辑启动开关
     */
    public boolean              enabled = true;
    /**
     * 录制是否开始
     */
    public boolean              recording;
    /**
     * 开始录制的时间
     */
    public long                 startTime;
    /**
     * 结束录制的时间
     */
    public long                 endTime;
    /**
     * 录制接口
     */
    public final IMediaRecord   mediaRecord;
    /**
     * 发送msg的handler类
     */
    public final Handler        handler;

    /**
     * @param maxDuration 最多录制时间
     * @param mediaRecord 录制视频接口
     */
    public AbsRecordStrategy(int maxDuration, IMediaRecord mediaRecord) {
        // maxDuration is in seconds; 10 becomes 10000 ms, which subclasses use as the delay before
        // ending a recording.
        this.maxDurationMs = (int) TimeUnit.SECONDS.toMillis(maxDuration);
        this.mediaRecord = mediaRecord;
        // Passing this as the callback means every message is handled on the main thread by
        // handleMessage, whatever thread calls handleAction.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 子类实现，处理本身逻辑
     */
    public abstract RecordAction getAction();

    /**
     * 子类实现，处理本身逻辑
     */
    public abstract void handleAction(RecordAction action);

    @Override
    public boolean handleMessage(Message msg) {
        // Handles nothing by default; returning false lets the Handler fall back to its own
        // handling.
        return false;
    }

    /**
     * 结束视频录制
     */
    public void endRecord() {
        new StringBuilder().append("end: getAction : ").append(getAction().name());
        recording = false;
        // endTime must be set before getDuration runs, so the reported duration spans the start to
        // this end.
        endTime = System.currentTimeMillis();
        mediaRecord.onRecordEnd(getDuration(), getAction());
    }

    public int getDuration() {
        // Milliseconds between the last startRecord and endRecord; for example, a start at 1000
        // and an end at 11000 give 10000.
        return (int) (endTime - startTime);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 临时策略
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 开启视频录制
     */
    public void startRecord() {
        new StringBuilder().append("start: getAction : ").append(getAction().name());
        this.recording = true;
        startTime = System.currentTimeMillis();
        mediaRecord.onRecordStart(getAction());
    }

}
