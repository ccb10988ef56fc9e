/*
 * Holds one large result object: many public fields, plus nested groups of parameters, on top of
 * BaseInnerResult. Five groups are reached through getters: customized info, model parameters,
 * extra, warning info and appeal info. Each of these getters creates its group when the field is
 * null and stores it, so callers always get a non-null object. That object then carries the field
 * initializers as defaults. Groups held only in public fields, such as captureInfo, steady,
 * colorInfo, plan_content, resources and viewColor, get no such fallback and stay null until
 * assigned. The AlgoParam groups are built with the object, so they start with preset thresholds
 * instead of null.
 */
package com.didi.security.diface.bioassay;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didichuxing.dfbasesdk.data.BaseInnerResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiFaceGuideResponseResult extends BaseInnerResult {
    /**
     * Every value here has a non-zero initializer, so a group created lazily by getCustomizedInfo
     * reads 1, 0.6, 3 and 1 rather than zeros.
     */
    public static class CustomizedInfo implements Serializable {
        public float mirrorShortest = 1f;
        public float figureCenterCoordinates = 0.6f;
        public float mirrorLongest = 3f;
        public float qualityThreshold = 1f;
    }
    /**
     * Gathers quality, detection and liveness parameters. Each getter creates and stores its group
     * on the first call, so a chain like getModelParam().getAlive().getBlinkThresh() never meets a
     * null group. The array getters inside those groups can still return null.
     */
    public static class ModelParam implements Serializable {
        private Alive alive;
        private Detect detect;
        private Quality quality;

        public Alive getAlive() {
            if (alive == null) {
                alive = new Alive();
            }
            return alive;
        }

        public Detect getDetect() {
            if (detect == null) {
                detect = new Detect();
            }
            return detect;
        }

        public Quality getQuality() {
            if (quality == null) {
                quality = new Quality();
            }
            return quality;
        }

        // 质量检测模型参数
        public static class Quality implements Serializable {
            private int qualityNetInputWidth; // 图片宽度
            private int qualityNetInputHeight; // 图片高度
            /**
             * Only the five float thresholds below have initializers; the three int fields read 0
             * and this array reads null until they are set.
             */
            private int[] qualityNetIONodes; // 模型输入输出节点
            private int minFaceQuality; // 人脸质量阈值
            private float yaw_thresh = 0.3f;  // 偏航角阈值
            private float pitch_thresh = 0.3f; // 俯仰角阈值
            private float occ_thresh = 0.6f; // 头部遮挡阈值
            private float illum_thresh = 0.78f; // 光照阈值
            private float blur_thresh = 0.1f; // 清晰度阈值

            public float getBlurThresh() {
                return blur_thresh;
            }

            public float getIllumThresh() {
                return illum_thresh;
            }

            public int getMinFaceQuality() {
                return minFaceQuality;
            }

            public float getOccThresh() {
                return occ_thresh;
            }

            public float getPitchThresh() {
                return pitch_thresh;
            }

            /**
             * Returns the stored array itself, not a copy, so a caller that writes into it changes
             * the value this object holds.
             */
            public int[] getQualityNetIONodes() {
                return qualityNetIONodes;
            }

            public int getQualityNetInputHeight() {
                return qualityNetInputHeight;
            }

            public int getQualityNetInputWidth() {
                return qualityNetInputWidth;
            }

            public float getYawThresh() {
                return yaw_thresh;
            }
        }

        // 人像检测模型参数
        public static class Detect implements Serializable {
            /**
             * Only centerRatio has a default here; the other floats read 0 and the three node
             * arrays read null until set.
             */
            private float centerRatio = 0.3f; // 人脸框中心点偏离图片中心最大比率
            private float minCropRatio; // 最小裁剪比例
            private float maxCropRatio; // 最大裁剪比例
            private float detectorFactor; // 检测算法因子
            private int[] pNetIONodes; // 模型输入输出节点
            private int[] rNetIONodes;// 模型输入输出节点
            private int[] oNetIONodes;// 模型输入输出节点

            public float getCenterRatio() {
                return centerRatio;
            }

            public float getDetectorFactor() {
                return detectorFactor;
            }

            public float getMaxCropRatio() {
                return maxCropRatio;
            }

            public float getMinCropRatio() {
                return minCropRatio;
            }

            public int[] getONetIONodes() {
                return oNetIONodes;
            }

            public int[] getPNetIONodes() {
                return pNetIONodes;
            }

            public int[] getRNetIONodes() {
                return rNetIONodes;
            }
        }

        // 活体检测模型参数
        public static class Alive implements Serializable {

            /**
             * Apart from frameTimeInterval (500) and the three eye thresholds (0.3 and 0.8), every
             * field starts at 0, false or null.
             */
            private int time4AntiAttack; // 抵御攻击检测时长
            private int minFaceQuality4AntiAttack; // 抵御攻击模型最小人脸质量
            private boolean antiAttackIsSupportedVideo; // 抵御攻击是否支持视频
            private int picNum4AntiAttack; // 抵御攻击模型送入图片数
            private int frameTimeInterval = 500; // 连续帧时间间隔
            private int frameNum4antiAttack; // 抵御攻击模型送入帧数
            private int antiAttackNetInputWidth; // 模型输入图片宽度
            private int antiAttackNetInputHeight; // 模型输入图片高度
            private int[] antiAttackNetIONodes; // 模型输入输出节点
            private double blinkThresh = 0.3; // 眨眼检测阈值
            private double cropEyeThresh = 0.8; // 眼睛裁剪阈值
            private double occEyeThresh = 0.8; // 遮挡眼睛阈值

            public int[] getAntiAttackNetIONodes() {
                return antiAttackNetIONodes;
            }

            public int getAntiAttackNetInputHeight() {
                return antiAttackNetInputHeight;
            }

            public int getAntiAttackNetInputWidth() {
                return antiAttackNetInputWidth;
            }

            public double getBlinkThresh() {
                return blinkThresh;
            }

            public double getCropEyeThresh() {
                return cropEyeThresh;
            }

            public int getFrameTimeInterval() {
                return frameTimeInterval;
            }

            public int getMinFaceQuality4AntiAttack() {
                return minFaceQuality4AntiAttack;
            }

            public double getOccEyeThresh() {
                return occEyeThresh;
            }

            public int getPicNum4AntiAttack() {
                // Clamps to at least 1, so callers can use the result as a count without checking
                // for zero: unset or 0 returns 1, 5 returns 5, and -2 returns 1.
                return Math.max(picNum4AntiAttack, 1);
            }

            public int getTime4AntiAttack() {
                return time4AntiAttack;
            }

        }
    }

    /**
     * Plain public fields with no defaults; getWarnInfo hands out an instance where sceneLevel is
     * 0 and both strings are null when none was set.
     */
    public static class WarnInfo implements Serializable {
        public int sceneLevel;
        public String guidePageTxt;
        public String livingPageTxt;
    }

    public static class AppealInfo implements Serializable {
        public String faceSessionId;
        public int status;
        public String idCard;
        public String name;
        public String auditErrorReason;
        public String offlineLink;

        @Override
        public String toString() {
            // The string form lists every field except offlineLink. Null strings appear as null
            // inside the quotes.
            return "AppealInfo{" +
                    "faceSessionId='" + faceSessionId + '\'' +
                    ", status=" + status +
                    ", idCard='" + idCard + '\'' +
                    ", name='" + name + '\'' +
                    ", auditErrorReason='" + auditErrorReason + '\'' +
                    '}';
        }
    }

    /**
     * Thresholds and flags are plain public fields. Every one except isRealTimeUpload reads 0 or
     * false until assigned.
     */
    public static class CaptureInfo implements Serializable {

        //帧率
        public int fps;
        //码率 bit per pixel
        public float bpp;
        //录制时长阈值
        public int maxTime;
        //wifi下阈值
        public int thresholdWifi;
        //移动网络阈值
        public int threshold4G;

        public boolean captureEnable;//是否开启录制
        public boolean captureDetectEnable;//是否启用关键帧上传
        public boolean captureAttackEnable;//是否启用抗攻击视频上传
        public int captureDetectType;//关键帧上传类型
        public int captureAttackType;//抗攻击视频上传类型
        public int captureDetectActionType;//关键帧上传动作模式
        /**
         * Kept as a string rather than a boolean, and it starts as "0" instead of null.
         */
        public String isRealTimeUpload = "0";// 是否开启实时上送

        @Override
        public String toString() {
            // Prints only the first six fields. The detect and attack settings and
            // isRealTimeUpload are left out of the log string.
            return "CaptureInfo{" +
                    "fps=" + fps +
                    ", bpp=" + bpp +
                    ", maxTime=" + maxTime +
                    ", thresholdWifi=" + thresholdWifi +
                    ", threshold4G=" + threshold4G +
                    ", captureEnable=" + captureEnable +
                    '}';
        }
    }
    public static class Extra implements Serializable{
        public String value1;
        public String value2;
        public String value3;
        public String value4;
    }

    public static class PlanContent implements Serializable {
        public int[] face_plus_action;
        public int face_plus_upload;

        @Override
        public String toString() {
            // Arrays.toString renders the array's contents, such as [1, 3], and prints null for an
            // unset array, so this never throws on null.
            return "PlanContent{" +
                    "face_plus_action=" + Arrays.toString(face_plus_action) +
                    ", face_plus_upload=" + face_plus_upload +
                    '}';
        }
    }

    /**
     * Flags here are held as strings. Among the numbers, only retryTimes (-1) and timeLimit (60)
     * start away from 0.
     */
    public static class Steady implements Serializable{
        public String isNeedOffset;
        public String isUpload;
        public float retryTimes = -1;
        public float timeLimit = 60f;
        public float offsety;
        public float maxRatios;
        public float minRatios;
        public float satisfyRatios;
        public String isFaceBehaviorData;
        public String isFaceKeyPointsData;
        public String isFaceBufferData;
        public String isFaceActionData;
        public String isFaceKeyBufferInterval;
        public String isFaceKeyPointsInterval;
        public String faceBehaviorDataMaxLength;

        @Override
        public String toString() {
            return "Steady{" +
                    "isNeedOffset =" + isNeedOffset +
                    ", isUpload=" + isUpload +
                    ", retryTimes = " + retryTimes +
                    '}';
        }
    }

    @Keep
    public static class ColorInfo {
        public String isAddLightSensor;
        public String colorMax;
        public String colorErrorCount;
        public String colorYaw;
        public String colorPitch;
        public String colorWaitCount;
        public String colorMin;
        public int[] colorErrorTypeArray;
        public String wireframeUrl;
    }

    /**
     * One image URL per action. LivenessHelper.getGifUrl picks among them by action number when no
     * local model is present.
     */
    @Keep
    public static class GifResource {
        public String nod;
        public String blink;
        public String shakeHead;
        public String openMouth;
    }
    public String a;
    public GuideResponseResult.ViewColor viewColor;
    public AppealInfo appealInfo;
    public CaptureInfo captureInfo;
    public GifResource resources;
    /**
     * Starts false; nothing in this class changes it.
     */
    public boolean syncOpenCamera = false;
    // 获取文件时使用的类型
    public String getFileType;
    public String wireframeUrl = null;

    /**
     * These five are reached only through the getters below. The first four getters create and
     * store a new group when the field is null. waterMarking is an int and simply reads 0 until
     * set.
     */
    private CustomizedInfo customizedInfo;
    private ModelParam didiAliveParam;
    private Extra extra;
    private WarnInfo warnInfo;
    private int waterMarking;

    /**
     * Creates and stores a new AppealInfo on first call. After that, toString shows this object
     * rather than null, because it reads the same field.
     */
    public AppealInfo getAppealInfo() {
        if (appealInfo == null) {
            appealInfo = new AppealInfo();
        }
        return appealInfo;
    }

    public CustomizedInfo getCustomizedInfo() {
        if (customizedInfo == null) {
            customizedInfo = new CustomizedInfo();
        }
        return customizedInfo;
    }

    /**
     * Stored under the name didiAliveParam but exposed as getModelParam. The group is created on
     * first call, as with the other getters.
     */
    public ModelParam getModelParam() {
        if (didiAliveParam == null) {
            didiAliveParam = new ModelParam();
        }
        return didiAliveParam;
    }

    public Extra getExtra() {
        if (extra == null) {
            extra = new Extra();
        }
        return extra;
    }

    public WarnInfo getWarnInfo() {
        if (warnInfo == null) {
            warnInfo = new WarnInfo();
        }
        return warnInfo;
    }

    public int getWaterMarking() {
        return waterMarking;
    }

    public int mark;
    public String bizToken;
    public float changeVolume;
    public boolean antiAttack;
    public String[] highlightKeys;
    public String session_id;
    public int buried;
    public String oneStopModel;
    public  int plan_code;
    public PlanContent plan_content;
    public List<String> flipCameraType = new ArrayList<>();
    public boolean show_guide_page;//是否显示引导页
    public Steady steady;
    public int fallbackSeconds = 5; // 活体检测回退时间
    /**
     * Only the exact value 1 counts as enabled: the default 0, and any other number such as 2,
     * gives false.
     */
    public boolean isFaceQualityConfigEnabled() {
        return 1 == isFaceQualityConfig;
    }
    public int isFaceQualityConfig = 0;
    public int qualityMirrorDetectMax = 6;  //最多确认6次
    /**
     * Each AlgoParam field is created together with the result object, so it is non-null unless
     * reassigned, and it starts with the thresholds its class declares.
     */
    public AlgoParamIncompleteFace incompleteFace = new AlgoParamIncompleteFace(); // 不完整人脸
    public AlgoParamMinRatioFace minRatioFace = new AlgoParamMinRatioFace(); // 人脸最小面积比例
    public AlgoParamMaxRatioFace maxRatioFace = new AlgoParamMaxRatioFace(); // 人脸最大面积比例
    public AlgoParamCenterRatioFace centerRatioFace = new AlgoParamCenterRatioFace(); // 人脸是否居中检查
    public AlgoParamMultipleFaces multipleFaces = new AlgoParamMultipleFaces(); //多张人脸检查
    public AlgoParamPitch pitch = new AlgoParamPitch(); // 俯仰角
    public AlgoParamYaw yaw = new AlgoParamYaw(); // 偏航角
    public AlgoParamOcclusion occlusion = new AlgoParamOcclusion(); //人脸是否有遮挡
    public AlgoParamIllumination illumination = new AlgoParamIllumination(); // 图像亮度阈值
    public AlgoParamSharpness sharpness = new AlgoParamSharpness(); // 图像清晰度
    public AlgoParamQualityComparisonScore qualityComparisonScore = new AlgoParamQualityComparisonScore(); // 图片质量最终评分

    @Keep
    public static class AlgoParamIncompleteFace {
        public float threshold = 0.5f; // 人脸完整性阈值
        public int frames = 3; // 检测帧数
    }

    @Keep
    public static class AlgoParamMinRatioFace {
        public float threshold = 0.1f;  // 人脸面积与照片最小比例阈值
        public int frames = 3; // 检测帧数
    }

    @Keep
    public static class AlgoParamMaxRatioFace {
        public float threshold = 0.5f;  // 人脸面积与照片最大比例阈值
        public int frames = 3; // 检测帧数
    }

    @Keep
    public static class AlgoParamCenterRatioFace {
        public float threshold = 0.15f; // 人脸居中阈值
        public int frames = 3; // 检测帧数
    }

    @Keep
    public static class AlgoParamMultipleFaces {
        /**
         * Starts at 0. This is the only AlgoParam field named effect.
         */
        public int effect = 0;
        public float threshold = 0.6f;  // 置信度阈值
        public int frames = 3; // 检测帧数
    }

    @Keep
    public static class AlgoParamPitch {
        public float threshold = 0.15f; // 俯仰角阈值
        public int frames = 3; // 检测帧数
        /**
         * fallbackEnabled starts at 1 for pitch, illumination and sharpness, and at 0 for yaw and
         * occlusion.
         */
        public int fallbackEnabled = 1;
    }

    @Keep
    public static class AlgoParamYaw {
        public float threshold = 0.2f; // 偏航角阈值
        public int frames = 3; // 检测帧数
        public int fallbackEnabled = 0;
    }

    @Keep
    public static class AlgoParamOcclusion {
        public float threshold = 0.6f; // 人脸遮挡阈值
        public int frames = 3; // 检测帧数
        public int fallbackEnabled = 0;
    }

    @Keep
    public static class AlgoParamIllumination {
        public float threshold = 0.78f; // 图像亮度阈值
        public int frames = 3; // 检测帧数
        public int fallbackEnabled = 1;
    }

    @Keep
    public static class AlgoParamSharpness {
        public float threshold = 0.4f; // 图像清晰度下限
        public int frames = 3; // 检测帧数
        public int fallbackEnabled = 1;
    }

    @Keep
    public static class AlgoParamQualityComparisonScore {
        /**
         * Unlike the other AlgoParam groups, this one has no frames or fallbackEnabled field, only
         * a threshold.
         */
        public float threshold = 0.4f; // 图像质量下限
    }

    /**
     * These three brightness ints start at 0 until assigned.
     */
    public int maxBrightness;
    public int minBrightness;
    public int youtuBrightness;
    public String livenessId;
    public String videoCapture;
    public String user_name;
    public int alivePlan;
    public ColorInfo colorInfo;
    public int secure;
    public String isBarrierFree;
    public int featureNumbers;

    @Override
    public String toString() {
        // Lists only a subset of fields. Nested values render through their own toString, or as
        // null when unset. appealInfo is read directly, so logging never triggers the lazy
        // creation in getAppealInfo.
        return "Result{" +
                "user_name='" + user_name + '\'' +
                ", plan_code=" + plan_code +
                ", session_id='" + session_id + '\'' +
                ", plan_content=" + plan_content +
                ", maxBrightness=" + maxBrightness +
                ", minBrightness=" + minBrightness +
                ", youtuBrightness=" + youtuBrightness +
                ", changeVolume=" + changeVolume +
                ", show_guide_page=" + show_guide_page +
                ", flipCameraType=" + flipCameraType +
                ", appealInfo=" + appealInfo +
                ", captureInfo=" + captureInfo +
                '}';
    }
}
