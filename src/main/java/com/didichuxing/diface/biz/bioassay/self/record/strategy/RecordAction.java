package com.didichuxing.diface.biz.bioassay.self.record.strategy;

/** What the liveness page saw, as the recording strategies act on it. */
public enum RecordAction {
    HAVE_FACE_RECORD,
    NO_FACE_RECORD,
    EXIT
}
