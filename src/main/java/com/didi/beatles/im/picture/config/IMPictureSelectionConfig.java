package com.didi.beatles.im.picture.config;

/**
 * Options of the current picture pick, set through IMPictureSelector and read by the picture
 * screens. selectionMode: 1 single, 2 multiple.
 */
public class IMPictureSelectionConfig {
    private static IMPictureSelectionConfig sInstance = new IMPictureSelectionConfig();

    public boolean camera;
    public int selectionMode = 2;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public boolean previewEggs;
    public boolean isCompress;
    public int maxImageSize;
    public int minimumCompressSize = 100;
    public int overrideWidth;
    public int overrideHeight;

    public static IMPictureSelectionConfig getInstance() {
        return sInstance;
    }

    /** Starts a new pick with the default options. */
    public static IMPictureSelectionConfig getCleanInstance() {
        sInstance = new IMPictureSelectionConfig();
        return sInstance;
    }
}
