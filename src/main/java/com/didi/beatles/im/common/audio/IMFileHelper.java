package com.didi.beatles.im.common.audio;

import com.didi.beatles.im.service.IMFileManager;
import com.didi.beatles.im.service.IMServiceProvider;

import java.io.File;

/**
 * Where the user's voice recordings are kept.
 */
public class IMFileHelper {
    public static final String AUDIO_SUFFIX = ".amr";

    /** The file of the recording with this id (a full path is returned as it is). */
    public static String getAudioFilePath(String fileId) {
        if (fileId == null) {
            return null;
        }
        if (fileId.startsWith(File.separator)) {
            return fileId;
        }
        IMFileManager files = IMServiceProvider.getInstance().getFileManager();
        File dir = files == null || files.getUserDir() == null ? new File(".") : files.getUserDir();
        return new File(dir, fileId + AUDIO_SUFFIX).getAbsolutePath();
    }
}
