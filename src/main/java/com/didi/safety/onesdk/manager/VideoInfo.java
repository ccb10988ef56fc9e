package com.didi.safety.onesdk.manager;

import java.io.File;

/** A finished recording: its file and, when one was kept, a frame of it. */
public class VideoInfo {
    public final File file;
    public final byte[] frame;

    public VideoInfo(File file, byte[] frame) {
        this.file = file;
        this.frame = frame;
    }
}
