package com.didi.safety.onesdk.callback;

import java.io.File;
import java.util.List;

/** Events of one video recording. */
public interface RecordCallback {
    void onRecordStart();

    void onRecordError(Exception e);

    void onRecordFinished(RecordResult result);

    class RecordResult {
        /** The recorded files; the first one is the video. */
        public List<File> files;
    }
}
