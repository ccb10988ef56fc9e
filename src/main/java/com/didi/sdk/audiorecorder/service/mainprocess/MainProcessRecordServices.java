package com.didi.sdk.audiorecorder.service.mainprocess;

import com.didi.sdk.audiorecorder.AudioRecordContext;
import com.didi.sdk.audiorecorder.service.IRecordService;

/**
 * Creates and configures the recording service that records in this process.
 */
public final class MainProcessRecordServices {

    private MainProcessRecordServices() {
    }

    public static IRecordService create() {
        return new MainProcessRecordService();
    }

    /** Applies a business's settings; the first call also builds the recorder. */
    public static void updateRecordContext(IRecordService service, String businessAlias, AudioRecordContext recordContext) {
        ((MainProcessRecordService) service).updateRecordContext(businessAlias, recordContext);
    }
}
