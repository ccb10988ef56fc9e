package com.didi.sdk.audiorecorder.model;

import java.io.File;

/**
 * One recorded audio file waiting for, or done with, its upload.
 */
public class RecordResult {

    public final File file;
    /** When the file was started and closed, in ms since the epoch. */
    public final long startTime;
    public final long endTime;
    public int retryCount;

    public RecordResult(File file, long startTime, long endTime) {
        this.file = file;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** Recorded length in ms. */
    public long getDuration() {
        return Math.max(0, endTime - startTime);
    }

    @Override
    public String toString() {
        return "RecordResult{" + file + ", " + getDuration() + " ms, retry " + retryCount + "}";
    }
}
