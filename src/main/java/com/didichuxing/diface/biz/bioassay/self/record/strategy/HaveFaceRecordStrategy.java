/*
 * Records a clip once the first face is seen. The first HAVE_FACE_RECORD posts MSG_START, whose
 * handler starts recording and schedules MSG_END after maxDurationMs. A NO_FACE_RECORD or EXIT
 * while recording replaces that timer with an immediate MSG_END, so the clip ends early. Because
 * first is cleared on the first face, only one recording start is triggered per instance.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

import android.os.Message;

/**
 * 策略1，用于录制视频活体逻辑
 * 1.检测到人脸后，开启10s定时器
 * 2.没有检测到人脸，停止该定时器，并且重置
 */
public class HaveFaceRecordStrategy extends AbsRecordStrategy {

    public static final int MSG_START = 0x01;
    public static final int MSG_END   = 0x02;

    /**
     * 最长记录时间10s
     */
    public HaveFaceRecordStrategy(IMediaRecord mediaRecord) {
        super(10, mediaRecord);
    }

    /**
     * 有人脸
     */
    private void onHaveFaceAction() {
        new StringBuilder().append("HaveFaceTimeMark haveFaceAction: first : ").append(first);
        // Later faces are ignored, including those during or after the recording.
        if (!first) {
            return;
        }
        first = false;
        // Posting the start instead of calling startRecord directly moves it onto the main thread
        // where handleMessage runs.
        handler.obtainMessage(MSG_START).sendToTarget();
    }

    /**
     * 没人脸
     */
    private void onNoFaceAction() {
        new StringBuilder().append("HaveFaceTimeMark noFaceAction: ").append(isRecording());
        // With no active recording there is nothing to stop, so a no-face before any face does
        // nothing.
        if (!isRecording()) {
            return;
        }
        // Cancels the pending timeout before posting the immediate end.
        handler.removeMessages(MSG_END);
        handler.obtainMessage(MSG_END).sendToTarget();
    }

    @Override
    public void endRecord() {
        super.endRecord();
        // Re-enables the strategy after each ending, whether by timeout or by a lost face.
        setEnabled(true);
    }

    @Override
    public RecordAction getAction() {
        return RecordAction.HAVE_FACE_RECORD;
    }

    @Override
    public void handleAction(RecordAction action) {
        switch (action) {
            case HAVE_FACE_RECORD:
                // 有人脸
                onHaveFaceAction();
                break;
            case NO_FACE_RECORD:
            case EXIT:
                // 无人脸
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
            case MSG_START:
                // 10s后，结束录制
                startRecord();
                // Drops any earlier MSG_END so only this recording's timeout is queued; with
                // maxDuration 10 the clip ends 10000 ms after startRecord unless a no-face comes
                // first.
                handler.removeMessages(MSG_END);
                Message endMsg = handler.obtainMessage(MSG_END);
                handler.sendMessageDelayed(endMsg, maxDurationMs);
                break;
            case MSG_END:
                // 停止录制
                endRecord();
                break;
        }
        return true;
    }

    /**
     * @param maxDuration 最多录制时间（秒）
     */
    public HaveFaceRecordStrategy(int maxDuration, IMediaRecord mediaRecord) {
        // Lets the caller choose the limit in seconds instead of the default 10.
        super(maxDuration, mediaRecord);
    }

}
