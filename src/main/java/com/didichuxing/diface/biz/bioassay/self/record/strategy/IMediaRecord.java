package com.didichuxing.diface.biz.bioassay.self.record.strategy;

/** The recorder a strategy starts and stops: it is told why, and how long the clip ran (ms). */
public interface IMediaRecord {

    void onRecordStart(RecordAction action);

    void onRecordEnd(int duration, RecordAction action);
}
