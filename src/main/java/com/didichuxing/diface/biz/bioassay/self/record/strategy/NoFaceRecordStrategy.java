/*
 * Records a clip once no face has been seen for DELAY_MS. The first NO_FACE_RECORD arms a delayed
 * MSG_REPORT, and if no face appears meanwhile, handleMessage starts recording and schedules
 * MSG_END after maxDurationMs. A HAVE_FACE_RECORD or EXIT cancels the pending start through
 * resetNoFaceMark and, if a recording is running, ends it at once; MSG_END takes the same path.
 * first limits this to one recording per instance, and markNoFaceDelay keeps repeated no-face
 * frames from restarting the wait.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

import android.os.Message;

/**
 * 策略3，用于没检测到人脸视频活体逻辑
 * 1.检测到人脸后，重置容错策略
 * 2.没有检测到人脸后：
 * A、首次检测到人脸：开启10s定时器
 * B、定时器已开启，不再开启新定时器
 */
public class NoFaceRecordStrategy extends AbsRecordStrategy {

    /**
     * 延迟时间
     */
    public static final int DELAY_MS = 10 * 1000;
    /**
     * 10s后，1次上报开始录制视频
     */
    public static final int MSG_REPORT = 0x01;
    /**
     * 不用关注
     */
    public static final int MSG_END = 0x02;
    /**
     * 标记：delay回调的时间是否满足触发逻辑的要求
     * true: 是的
     * false: 否的，逻辑要重置，
     * 触发时期：只要检测到人脸后，就要重置逻辑，重点在检测到人脸
     */
    public boolean markNoFaceDelay = true;

    /**
     * 最长记录时间10s
     */
    public NoFaceRecordStrategy(IMediaRecord mediaRecord) {
        super(10, mediaRecord);
    }

    /**
     * 有人脸
     */
    private void onHaveFaceAction() {
        new StringBuilder().append("NoFaceTimeMark  haveFaceAction:  recording : ").append(isRecording());
        // The reset runs on every face, even when not recording, so an armed start is always
        // cancelled.
        resetNoFaceMark();
        // 必须是录制视频条件下，才结束当前录制视频的逻辑
        if (!isRecording()) return;
        // Removes the timeout before ending so no stale MSG_END stays queued for this clip.
        handler.removeMessages(MSG_END);
        endRecord();
    }

    /**
     * 没人脸
     */
    private void onNoFaceAction() {
        new StringBuilder().append("NoFaceTimeMark  noFaceAction: markNoFaceDelay : ").append(markNoFaceDelay)
                .append("  first : ").append(first);
        // 如果，满足条件是发起
        if (markNoFaceDelay && first) {
            markNoFaceDelay = false;
            handler.removeMessages(MSG_REPORT);
            Message msg = handler.obtainMessage(MSG_REPORT);
            handler.sendMessageDelayed(msg, DELAY_MS);
        }
    }

    @Override
    public void endRecord() {
        super.endRecord();
        // Re-enables the strategy after each clip ends.
        setEnabled(true);
    }

    @Override
    public RecordAction getAction() {
        return RecordAction.NO_FACE_RECORD;
    }

    @Override
    public void handleAction(RecordAction action) {
        // HAVE_FACE_RECORD falls through to EXIT, so both end any recording; other values are
        // ignored.
        switch (action) {
            case HAVE_FACE_RECORD:
                // 有人脸
            case EXIT:
                onHaveFaceAction();
                break;
            case NO_FACE_RECORD:
                // 没人脸
                onNoFaceAction();
                break;
        }
    }

    /**
     * 切回到主线程进行主逻辑处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REPORT:
                // 10s后，开启录制
                if (!first) return true;
                first = false;
                startRecord();
                handler.removeMessages(MSG_END);
                Message endMsg = handler.obtainMessage(MSG_END);
                // Caps the clip at maxDurationMs; the default of 10 s posts MSG_END 10000 ms after
                // the start.
                handler.sendMessageDelayed(endMsg, maxDurationMs);
                break;
            case MSG_END:
                // The timeout reuses the face path, which also resets the no-face mark; because
                // first is already false, no new wait is armed afterwards.
                onHaveFaceAction();
                break;
        }
        return true;
    }

    /**
     * 重置逻辑，无人脸逻辑开启标识
     */
    public void resetNoFaceMark() {
        markNoFaceDelay = true;
        // 无论第几次，只要出现一次人脸，本次逻辑立马结束
        // 只要逻辑重置，当前时刻有正在进行的delay，后面已经没有效果了
        handler.removeMessages(MSG_REPORT);
    }

    /**
     * @param maxDuration 最多录制时间（秒）
     */
    public NoFaceRecordStrategy(int maxDuration, IMediaRecord mediaRecord) {
        super(maxDuration, mediaRecord);
    }

}
