/*
 * A mutable settings holder. Every field is public and also has a getter and setter that read or
 * write it directly, with no validation, copying or notification. Defaults hold until changed:
 * 1280x720 preview and expected size and 640x480 video. Scale, bitrate factor and compress ratio
 * start at 1, with 30 frames per second, subdirectory onesdk, and photo and NV21 on. Every other
 * field starts at zero, false or null.
 */
package com.didi.safety.onesdk;

import java.util.Map;

/** How the detect process opens the camera, analyses frames and records for one detect page. */
public class CameraConfig {
    public boolean fixFps;
    public int orientation;
    /**
     * cameraFacing and cameraId are separate values. Setting one leaves the other unchanged, and
     * nothing here checks that they agree.
     */
    public int cameraFacing;
    public int cameraId;
    public boolean algoEnabled;
    public boolean recordEnabled;
    public int detectMode;
    public int modelType;
    public boolean needOneId;
    /**
     * Arrays and maps are stored and returned by reference, so a caller changing them later
     * changes what this config holds.
     */
    public String[] modelNames;
    public String accessName;
    /**
     * Preview and expected sizes share the 1280x720 default but are separate fields; setting one
     * pair leaves the other as it was.
     */
    public int previewWidth = 1280;
    public int previewHeight = 720;
    public int expectWidth = 1280;
    public int expectHeight = 720;
    /**
     * The video size default does not follow the preview size.
     */
    public int videoWidth = 640;
    public int videoHeight = 480;
    /**
     * The three float factors default to 1 and are not range-checked; their setters accept zero or
     * negative values as given.
     */
    public float videoScale = 1f;
    public float bitRateFactor = 1f;
    /**
     * Defaults to 30; any int is accepted.
     */
    public int frameRate = 30;
    public String encryptOneId;
    public int compressLevel;
    public float videoCompressRatio = 1f;
    /**
     * captureMode and compressLevel are plain ints with default 0 and no range check.
     */
    public int captureMode;
    public Map<String, Object> extraParams;
    public String oneId;
    public String bizCode;
    public long elapsedBase;
    public int frameCount;
    public boolean qualityCheck;
    public boolean mosaicEnabled;
    /**
     * Null until setDetectRegion is called, and getDetectRegion returns null until then.
     */
    public DetectRegion detectRegion;
    /**
     * The only string field with a default; every other string is null until set.
     */
    public String subDirName = "onesdk";
    public Map<String, Object> videoParams;
    public boolean fixedLayout;
    public boolean keepLayout;
    /**
     * Two independent flags; setting one leaves the other as it was.
     */
    public boolean frameSwitchEnabled;
    public boolean frameSwitchOn;
    public boolean hevcEnabled;
    public boolean logOutput;
    public boolean logRecord;
    public boolean mirror;
    /**
     * One of two boolean fields that default to true, the other being nv21.
     */
    public boolean photoEnabled = true;
    public boolean snapshotMode;
    /** Frames come as NV21 (the camera's preview format); false for YUY2. */
    public boolean nv21 = true;

    /**
     * Returns the flag as stored; nothing here derives it from the camera.
     */
    public boolean isNv21() {
        return nv21;
    }

    public void setNv21(boolean nv21) {
        this.nv21 = nv21;
    }

    public boolean isFixFps() {
        return fixFps;
    }

    public void setFixFps(boolean fixFps) {
        this.fixFps = fixFps;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public boolean isAlgoEnabled() {
        return algoEnabled;
    }

    public void setAlgoEnabled(boolean algoEnabled) {
        this.algoEnabled = algoEnabled;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    /**
     * Reads the same field as isRecordEnabled, so the two never differ.
     */
    public boolean isRecordMode() {
        return recordEnabled;
    }

    /** Facing 1 is the front camera. */
    public boolean isUseBackCamera() {
        // Any other value, the default 0 and negative values included, counts as back.
        return cameraFacing != 1;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    public int getDetectMode() {
        return detectMode;
    }

    public void setDetectMode(int detectMode) {
        this.detectMode = detectMode;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public boolean isNeedOneId() {
        return needOneId;
    }

    public void setNeedOneId(boolean needOneId) {
        this.needOneId = needOneId;
    }

    /**
     * Returns the array held, not a copy, or null when none was set.
     */
    public String[] getModelNames() {
        return modelNames;
    }

    public void setModelNames(String[] modelNames) {
        this.modelNames = modelNames;
    }

    public String getAccessName() {
        return accessName;
    }

    public void setAccessName(String accessName) {
        this.accessName = accessName;
    }

    /**
     * Returns the stored width, 1280 unless changed; nothing here reads it from the camera.
     */
    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getExpectWidth() {
        return expectWidth;
    }

    public void setExpectWidth(int expectWidth) {
        this.expectWidth = expectWidth;
    }

    public int getExpectHeight() {
        return expectHeight;
    }

    public void setExpectHeight(int expectHeight) {
        this.expectHeight = expectHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public float getVideoScale() {
        return videoScale;
    }

    public void setVideoScale(float videoScale) {
        this.videoScale = videoScale;
    }

    public float getBitRateFactor() {
        return bitRateFactor;
    }

    public void setBitRateFactor(float bitRateFactor) {
        this.bitRateFactor = bitRateFactor;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public String getEncryptOneId() {
        return encryptOneId;
    }

    public void setEncryptOneId(String encryptOneId) {
        this.encryptOneId = encryptOneId;
    }

    public int getCompressLevel() {
        return compressLevel;
    }

    public void setCompressLevel(int compressLevel) {
        this.compressLevel = compressLevel;
    }

    public float getVideoCompressRatio() {
        return videoCompressRatio;
    }

    public void setVideoCompressRatio(float videoCompressRatio) {
        this.videoCompressRatio = videoCompressRatio;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    /**
     * Null until set, so readers must handle null.
     */
    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public String getOneId() {
        return oneId;
    }

    public void setOneId(String oneId) {
        this.oneId = oneId;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    /**
     * The only long field; defaults to 0.
     */
    public long getElapsedBase() {
        return elapsedBase;
    }

    public void setElapsedBase(long elapsedBase) {
        this.elapsedBase = elapsedBase;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * No check against zero or negative counts.
     */
    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public boolean isQualityCheck() {
        return qualityCheck;
    }

    public void setQualityCheck(boolean qualityCheck) {
        this.qualityCheck = qualityCheck;
    }

    public boolean isMosaicEnabled() {
        return mosaicEnabled;
    }

    public void setMosaicEnabled(boolean mosaicEnabled) {
        this.mosaicEnabled = mosaicEnabled;
    }

    public DetectRegion getDetectRegion() {
        return detectRegion;
    }

    /**
     * Stores the region by reference, so later changes to that object show here.
     */
    public void setDetectRegion(DetectRegion detectRegion) {
        this.detectRegion = detectRegion;
    }

    public String getSubDirName() {
        return subDirName;
    }

    public void setSubDirName(String subDirName) {
        this.subDirName = subDirName;
    }

    public Map<String, Object> getVideoParams() {
        return videoParams;
    }

    /**
     * Replaces the map reference; the old map is not cleared.
     */
    public void setVideoParams(Map<String, Object> videoParams) {
        this.videoParams = videoParams;
    }

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public boolean isKeepLayout() {
        return keepLayout;
    }

    public void setKeepLayout(boolean keepLayout) {
        this.keepLayout = keepLayout;
    }

    public boolean isFrameSwitchEnabled() {
        return frameSwitchEnabled;
    }

    public void setFrameSwitchEnabled(boolean frameSwitchEnabled) {
        this.frameSwitchEnabled = frameSwitchEnabled;
    }

    public boolean isFrameSwitchOn() {
        return frameSwitchOn;
    }

    public void setFrameSwitchOn(boolean frameSwitchOn) {
        this.frameSwitchOn = frameSwitchOn;
    }

    public boolean isHevcEnabled() {
        return hevcEnabled;
    }

    public void setHevcEnabled(boolean hevcEnabled) {
        this.hevcEnabled = hevcEnabled;
    }

    public boolean isLogOutput() {
        return logOutput;
    }

    public void setLogOutput(boolean logOutput) {
        this.logOutput = logOutput;
    }

    public boolean isLogRecord() {
        return logRecord;
    }

    public void setLogRecord(boolean logRecord) {
        this.logRecord = logRecord;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isPhotoEnabled() {
        return photoEnabled;
    }

    public void setPhotoEnabled(boolean photoEnabled) {
        this.photoEnabled = photoEnabled;
    }

    public boolean isSnapshotMode() {
        return snapshotMode;
    }

    /**
     * Like every setter here, it only assigns the field.
     */
    public void setSnapshotMode(boolean snapshotMode) {
        this.snapshotMode = snapshotMode;
    }
}
