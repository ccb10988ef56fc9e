package com.didi.safety.god.ui;

import com.didi.safety.god.manager.GodManager;
import com.didi.sec.algo.RawDetectInfo;

/**
 * Judges a detector result against the capture settings: whether the frame shows a card that is
 * bright and sharp enough to be taken.
 */
public class ImageDetector {

    public static final int CODE_OK = 0;
    public static final int CODE_NO_CARD = 1;
    public static final int CODE_TOO_DARK = 2;
    public static final int CODE_BLURRY = 3;
    public static final int CODE_LOW_QUALITY = 4;

    /** Mean luma below which a card is too dark. */
    public static final float MIN_BRIGHTNESS = 0.2f;
    /** Mean neighbour step below which a card is blurred. */
    public static final float MIN_SHARPNESS = 0.01f;

    public static class DetectionResult {
        public int code = CODE_NO_CARD;
        public float score;
        public float left, top, right, bottom;

        public boolean isQualified() {
            return code == CODE_OK;
        }

        @Override
        public String toString() {
            return "DetectionResult{code=" + code + ", score=" + score + "}";
        }
    }

    public static DetectionResult judge(RawDetectInfo info, GodManager.Config config) {
        DetectionResult result = new DetectionResult();
        if (info == null || !info.hasCard) {
            return result;
        }
        result.score = info.score;
        result.left = info.left;
        result.top = info.top;
        result.right = info.right;
        result.bottom = info.bottom;
        if (info.brightness < MIN_BRIGHTNESS) {
            result.code = CODE_TOO_DARK;
        } else if (info.sharpness < MIN_SHARPNESS) {
            result.code = CODE_BLURRY;
        } else if (info.score < config.qualityScore) {
            result.code = CODE_LOW_QUALITY;
        } else {
            result.code = CODE_OK;
        }
        return result;
    }
}
