package com.didichuxing.diface.biz.guide.M;

import com.didi.security.diface.bioassay.DiFaceGuideResponseResult;
import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The guide answer (gson model): data.code 100000 lets the user start, anything else leads to the
 * appeal; data.result says which liveness plan runs and how the pages behave.
 */
public class GuideResult extends BaseResult {

    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;
    }

    public static class Result implements Serializable {
        /** Which liveness page runs: 2, 3, 4, 5 the in-house ones, anything else Face++. */
        public int alivePlan;
        public String user_name;
        public boolean show_guide_page;
        public String sessionId;
        public List<String> flipCameraType;
        /** 0 turns the silent event points on. */
        public int buried;
        /** 0 turns the silent mode on. */
        public int secure;
        public boolean syncOpenCamera;
        /** 0 (with a liveness plan other than 1) lets the compare mark the pictures. */
        public int mark;
        public String[] highlightKeys;
        public AppealInfo appealInfo;
        public CaptureInfo captureInfo;
        /** The actions of the action liveness (plan 5), in order. */
        public DiFaceGuideResponseResult.PlanContent plan_content;
        public boolean antiAttack;
        /** "1" records the liveness video. */
        public String videoCapture;
        public ModelParam modelParam;
        public TextConfig textConfig;

        public AppealInfo getAppealInfo() {
            return appealInfo;
        }

        public ModelParam getModelParam() {
            return modelParam;
        }

        public String getSessionId() {
            return sessionId;
        }

        /** Never null: a missing text config reads as no texts. */
        public TextConfig getTextConfig() {
            if (textConfig == null) {
                textConfig = new TextConfig();
            }
            return textConfig;
        }

        /** Texts the server sets for the pages; empty ones leave the page's own. */
        public static class TextConfig implements Serializable {
            public String livingPageTxt;
        }

        public static class AppealInfo implements Serializable {
            public String name;
            public String offlineLink;
        }

        /** How the liveness video is recorded and when it is uploaded. */
        public static class CaptureInfo implements Serializable {
            public boolean captureAttackEnable;
            public boolean captureDetectEnable;
            public int captureAttackType;
            public int captureDetectType;
            public int captureDetectActionType;
            /** Largest file (KB) uploaded on Wi-Fi / on a mobile network. */
            public long thresholdWifi;
            public long threshold4G;
            public int fps;
            public float bpp;
            public int maxTime;
        }
    }

    /** Thresholds of the in-house liveness engine's models (action liveness, face quality, face detection). */
    public static class ModelParam implements Serializable {
        public LivenessParam livenessParam;
        public QualityParam qualityParam;
        public DetectParam detectParam;

        public LivenessParam getLivenessParam() {
            return livenessParam;
        }

        public QualityParam getQualityParam() {
            return qualityParam;
        }

        public DetectParam getDetectParam() {
            return detectParam;
        }

        public static class LivenessParam implements Serializable {
            public int actionCount;
            public float eyeThreshold;
            public float mouthThreshold;
            public float yawThreshold;
            public double eyeMaxRange;
            public double pitchRange;
            public double pitchThreshold;

            public int getActionCount() {
                return actionCount;
            }

            public float getEyeThreshold() {
                return eyeThreshold;
            }

            public float getMouthThreshold() {
                return mouthThreshold;
            }

            public float getYawThreshold() {
                return yawThreshold;
            }

            public double getEyeMaxRange() {
                return eyeMaxRange;
            }

            public double getPitchRange() {
                return pitchRange;
            }

            public double getPitchThreshold() {
                return pitchThreshold;
            }
        }

        public static class QualityParam implements Serializable {
            public float minFaceSize;
            public float maxFaceSize;
            public float blurThreshold;
            public float illumThreshold;
            public float occlusionThreshold;
            public float centerThreshold;

            public float getMinFaceSize() {
                return minFaceSize;
            }

            public float getMaxFaceSize() {
                return maxFaceSize;
            }

            public float getBlurThreshold() {
                return blurThreshold;
            }

            public float getIllumThreshold() {
                return illumThreshold;
            }

            public float getOcclusionThreshold() {
                return occlusionThreshold;
            }

            public float getCenterThreshold() {
                return centerThreshold;
            }
        }

        public static class DetectParam implements Serializable {
            public float faceThreshold;
            public float minFaceRatio;
            public float maxFaceRatio;

            public float getFaceThreshold() {
                return faceThreshold;
            }

            public float getMinFaceRatio() {
                return minFaceRatio;
            }

            public float getMaxFaceRatio() {
                return maxFaceRatio;
            }
        }
    }
}
