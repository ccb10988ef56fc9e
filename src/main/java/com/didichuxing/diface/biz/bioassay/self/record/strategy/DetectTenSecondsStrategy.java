/*
 * Watches face and no-face actions and sends the record-start report once no face has been seen
 * for DELAY_MS without a face reappearing. The report is sent a single time per instance, and
 * startRecord is never called here. A no-face action arms a delayed MSG_REPORT only when
 * markNoFaceDelay and first are both true. A have-face or EXIT action clears the mark and cancels
 * the pending message. handleMessage on the main thread sends the report and clears first.
 */
package com.didichuxing.diface.biz.bioassay.self.record.strategy;

import android.os.Message;

import com.didichuxing.diface.biz.bioassay.self.record.report.DiFaceAlphaReportHelper;

/**
 *   策略2，用于糟糕的录制视频活体逻辑
 *   1.检测到人脸后，重置容错策略
 *   2.没有检测到人脸后：
 *         A、首次检测到人脸：开启10s定时器（10s记录上传）
 *         B、该定时器已开启，不再开启新定时器
 */
public class DetectTenSecondsStrategy extends AbsRecordStrategy {

    /**
     * 延迟时间
     */
    public static final int DELAY_MS         = 10 * 1000;
    /**
     * 10s后，1次上报
     */
    public static final int MSG_REPORT       = 0x01;
    /**
     * 不用关注
     */
    public static final int MSG_TIMEOUT      = 0x02;
    /**
     * 标记：delay回调的时间是否满足触发逻辑的要求
     * true: 是的
     * false: 否的，逻辑要重置，
     * 触发时期：只要检测到人脸后，就要重置逻辑，重点在检测到人脸
     */
    public boolean markNoFaceDelay = true;

    /**
     * @param mediaRecord 录制视频接口
     */
    public DetectTenSecondsStrategy(IMediaRecord mediaRecord) {
        // Passes 10 seconds to the base class; the wait here uses DELAY_MS rather than
        // maxDurationMs.
        super(10, mediaRecord);
    }

    @Override
    public RecordAction getAction() {
        return null;
    }

    @Override
    public void handleAction(RecordAction action) {
        // HAVE_FACE_RECORD and EXIT both reset the wait; other values fall through the switch with
        // no effect.
        switch (action) {
            case HAVE_FACE_RECORD:
            case EXIT:
                onHaveFaceAction();
                break;
            case NO_FACE_RECORD:
                onNoFaceAction();
                break;
        }
    }

    /**
     * 切回到主线程进行主逻辑处理
     */
    @Override
    public boolean handleMessage(Message msg) {
        new StringBuilder().append("handleMessage: what : ").append(msg.what).append(" first : ").append(first);
        // first makes the report fire at most once for this instance; later MSG_REPORT messages
        // and any other what are consumed without effect.
        if (msg.what == MSG_REPORT && first) {
            first = false;
            DiFaceAlphaReportHelper.reportRecordStart();
            setEnabled(true);
            return true;
        }
        return true;
    }

    /**
     * 有人脸情况下
     */
    public final void onHaveFaceAction() {
        new StringBuilder().append("DetectTenSecondsStrategy  haveFaceAction:  recording : ").append(isRecording());
        // Re-arms the mark so the next no-face action starts a fresh 10 s wait; removing
        // MSG_REPORT means a face within the window cancels the report.
        markNoFaceDelay = true;
        handler.removeMessages(MSG_REPORT);
    }

    /**
     * 没有人脸情况下
     */
    public final void onNoFaceAction() {
        new StringBuilder().append("DetectTenSecondsStrategy  noFaceAction: markNoFaceDelay : ").append(markNoFaceDelay)
                .append("  first : ").append(first);
        // 如果，满足条件是发起
        if (markNoFaceDelay && first) {
            markNoFaceDelay = false;
            // Clears any stale message so at most one MSG_REPORT is queued.
            handler.removeMessages(MSG_REPORT);
            Message msg = handler.obtainMessage(MSG_REPORT);
            handler.sendMessageDelayed(msg, DELAY_MS);
        }
    }

}
