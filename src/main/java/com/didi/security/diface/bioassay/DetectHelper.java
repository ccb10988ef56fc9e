/*
 * Runs a face-capture and liveness session one analysed camera frame at a time. Builder fills in
 * the configuration, and build() derives the frame targets, the behavior-trace thread and the
 * countdown timer. processFrame then routes each frame to a handler chosen by detectType and by
 * the shared state, phase and stage fields. The handlers count accepted frames (face_flag -1) in
 * passedCount, keep the best-scoring pictures and feature vectors, and walk through actionSequence
 * as matching action flags arrive; some repeated flags restart the session through stopDetect. A
 * session ends either through finishSuccess, which hands the collected lists to
 * IBioassayListener.onResult, or through a timeout. The timer only starts from stopDetect(true),
 * which onResume calls.
 */
package com.didi.security.diface.bioassay;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.safety.onesdk.FrameCallbackHelper;
import com.didi.safety.onesdk.PreviewCallbackStatus;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.detect.FaceCodeStatManager;
import com.didi.safety.onesdk.business.model.RandomPositionParam;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.FileUtils;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.security.diface.R;
import com.didi.security.diface.behavior.BehaviorTraceData;
import com.didi.security.diface.behavior.FixedSizeQueue;
import com.didi.security.diface.utils.ConUtil;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.alphaonesdk.databean.DiFaceResultBean;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DebugUtils;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DetectHelper implements LifecycleObserver {
    /**
     * Upper bound on the behavior frame queue: initBehaviorTrace replaces a configured size of 80
     * or more, or of 0 or less, with this value.
     */
    public static final int MAX_BUFFER_SIZE = 80;
    /**
     * Lower bound for keyPointsInterval: a missing or smaller configured interval becomes 5.
     */
    public static final int MIN_KEY_POINTS_INTERVAL = 5;
    public static final int DEFAULT_BUFFER_LENGTH = 1024;
    /**
     * MODE_NONE and MODE_FIRST are values of phase. For DETECT_TYPE_COLOR, phase MODE_NONE sends
     * frames to processDetectFrame and MODE_FIRST sends them to processColorFrame.
     */
    private final int MODE_NONE = 0;
    private final int MODE_FIRST = 1;
    /**
     * Values of stage for DETECT_TYPE_ACTION_COLOR: NONE and FIRST send frames to
     * processActionColorFrame, SECOND to processDetectFrame with a threshold of 1, and any later
     * stage to processColorFrame.
     */
    private final int STAGE_NONE = 0;
    private final int STAGE_FIRST = 1;
    private final int STAGE_SECOND = 2;
    private final int STAGE_THIRD = 3;
    /** 检测状态机 */
    private int state;
    /**
     * Chooses the handler in processFrame and the lists passed to onResult in finishSuccess. It is
     * compared with the ConUtil DETECT_TYPE constants and, in finishSuccess, with the literal 10.
     */
    private int detectType;
    /**
     * Index into actionSequence of the action now expected. It is -1 before the first step and
     * stopDetect puts it back to -1. After the last action it is advanced to actionSequence.length
     * as the step count passed to onLivenessStep.
     */
    private int actionIndex;
    /**
     * Per-action limit in milliseconds, read only by checkTimeout and measured from
     * lastActionTime.
     */
    private int timeoutMillis;
    /**
     * First argument of every setActionState call; advanceDetect switches it to 2 for
     * DETECT_TYPE_ACTION_BIO.
     */
    private int bioMode;
    /**
     * primaryPictures keeps up to topCount frames ranked by qualityScore for every detect type.
     * secondaryPictures keeps up to secondaryCount frames ranked by scoreOf for non-color types.
     * livenessPictures collects periodic samples for color types. Each list is null until its
     * first insert, when addPicture creates a CopyOnWriteArrayList.
     */
    private List<PicWithScore> primaryPictures;
    private List<PicWithScore> secondaryPictures;
    private List<PicWithScore> tertiaryPictures;
    private List<PicWithScore> livenessPictures;
    /**
     * Frame with the highest scoreOf seen during STAGE_FIRST of a color type; onResult receives it
     * only for detectType 10.
     */
    private PicWithScore bestPicture;
    /**
     * featureVectors and featureScores are parallel: entry i of one belongs to entry i of the
     * other, which is why addFeature and clearPictures always change both.
     */
    private List<float[]> featureVectors;
    private ArrayList<Float> featureScores;
    private int featureCapacity;
    /**
     * Milliseconds from the first processed frame to reportDetectStart, kept as a string for
     * buildTraceData.
     */
    private String mirrorsConsumeTime;
    /** 开始检测时间 */
    private long startTime;
    /** 每步开始时间 */
    private long lastActionTime;
    /**
     * Null unless initBehaviorTrace enabled buffering; while it is null, postFrameToBehavior drops
     * every frame.
     */
    private FixedSizeQueue<String> behaviorQueue;
    /**
     * Maps an action code, as a string, to the milliseconds taken to perform it. The non-color
     * action handlers fill it when an action matches, and buildTraceData exports it as JSON.
     */
    private Map<String, String> actionTimes;
    /**
     * Previous status seen by countRepeatedStatus; -1 means none, and resetState restores -1.
     */
    private int lastStatus;
    private IBioassayListener listener;
    private CountDownTimer countDownTimer;
    /**
     * Latest raw frame while primaryPictures is still empty, so getBestPicture can return
     * something before any picture is scored. Only data, width, height and extra are written into
     * it.
     */
    private PicWithScore fallbackScore;
    private GuideExtra guideExtra;
    /**
     * While true, processFrame drops frames before anything else, including setting startTime.
     */
    private boolean frameIgnored;
    /**
     * When true, processFrame skips BIO frames and the late-phase color frames.
     */
    private AtomicBoolean isBusy;
    /**
     * Accepted frames a BIO session must exceed before a frame above qualityThreshold may end it
     * early; build() derives it.
     */
    private int minCount;
    /**
     * Accepted-frame count that completes the session or the current phase. build() derives it,
     * and reportProgress and notifyProgressDetail divide by it.
     */
    private int targetCount;
    /**
     * Replaces targetCount in build() when useExtendedCallback is set for non-color types; a value
     * of 0 or less falls back to 6.
     */
    private int faceDetectFrames = 6;
    /**
     * Seconds a fallback-enabled flag must persist in processFrameExtended before the step is
     * passed anyway.
     */
    private int timeoutSeconds = 5;
    /**
     * Multiplies frameCount / minFrameGap into targetCount for non-color types. With the defaults
     * this gives 10 * 3.0 = 30.
     */
    private float sampleRatio;
    /**
     * Multiplies frameCount / minFrameGap into minCount. With the defaults this gives 10 * 1.0 =
     * 10.
     */
    private float frameRatio;
    /**
     * A BIO frame's quality_score must be strictly greater than this for the early finish in
     * processLivenessFrame.
     */
    private float qualityThreshold;
    /**
     * Action codes to perform in order. An action frame with face_flag f matches when f - 7 equals
     * the current entry, so the default {2, 3} expects flags 9 and then 10.
     */
    private int[] actionSequence;
    /**
     * For color types, each accepted frame whose count is a positive multiple of this value is
     * copied into livenessPictures; build() sets it to guideExtra.frameDivisor.
     */
    private int sampleInterval;
    private int frameCount;
    private int minFrameGap;
    private int totalSeconds;
    /**
     * Seconds left in the session. It is loaded from totalSeconds only in stopDetect(true), and
     * the timer decrements it once per tick.
     */
    private int remainingSeconds;
    private GuideColorInfo colorInfo;
    private int secondaryCount;
    private int bestCount;
    private int phase;
    private long intervalMillis;
    private int frameTarget;
    private int topCount;
    /**
     * Consecutive-frame limit shared by checkLivenessDone, advanceRound and tickFrameCounter. The
     * default is 3; in extended mode, build() takes multipleFacesParam.frames instead when that
     * param's effect is 1.
     */
    private int maxFrameCounter;
    /**
     * Epoch milliseconds at which the current run of fallback-enabled flags began in
     * processFrameExtended; 0 means no run is open.
     */
    private long faceStartTime;
    private int passThreshold;
    private int countdownStep;
    /**
     * Accepted-frame counter. It is null until processFrame sees its first frame, which is why
     * reportProgress, resetState and switchToBio check it for null.
     */
    private AtomicInteger passedCount;
    /**
     * Consecutive-frame counter. onFrameAccepted and most face-present flags set it back to 0.
     */
    private int frameCounter;
    private int stage;
    /**
     * Posts frame encoding to the behavior_trace thread so the work leaves the caller's thread.
     * buildTraceData sets it to null after asking the thread to quit.
     */
    private Handler behaviorHandler;
    private HandlerThread behaviorThread;
    private DiFaceDetectStrategy strategy;
    private DiFaceGuideResponseResult.Steady steadyParam;
    private double zoomRatio;
    private double zoomMin;


    /**
     * 活体检测默认使用攻击分数，除非明确不支持
     *
     */
    private boolean useAttackScore;
    /**
     * Key-point interval taken from steadyParam in initBehaviorTrace, never less than
     * MIN_KEY_POINTS_INTERVAL.
     */
    private int keyPointsInterval;
    /**
     * face_flag of the previous frame handled by a switch-based handler; notifyTip compares
     * against it to suppress repeated tips.
     */
    private int lastFaceFlag;
    /**
     * Per-flag counters indexed by face_flag. 18 slots cover flags 0 to 17; in extended mode
     * build() widens the array to 20 so flags 18 and 19 are counted too. Flags at or beyond the
     * array length are ignored.
     */
    private int[] faceFlagCounts;
    private DiFaceGuideResponseResult.AlgoParamMultipleFaces multipleFacesParam;
    private DiFaceGuideResponseResult.AlgoParamOcclusion occlusionParam;
    private DiFaceGuideResponseResult.AlgoParamPitch pitchParam;
    private DiFaceGuideResponseResult.AlgoParamYaw yawParam;
    private DiFaceGuideResponseResult.AlgoParamIllumination illuminationParam;
    private DiFaceGuideResponseResult.AlgoParamSharpness sharpnessParam;
    /**
     * Consecutive face_flag -1 frames that processDetectFrame has counted toward its threshold.
     */
    private int retryCount;
    /**
     * Model list that stopDetect switches back to.
     */
    private final String[] modelNames = new String[] { DetectModel.DiFaceBioModelType.getName() };

    /**
     * Chooses onFaceStatusExtended over onFaceStatus, the extended handlers for BIO and action
     * types, and the extended sizing in build().
     */
    private boolean useExtendedCallback;
    /** 每个动作剩余秒数 */
    private int waitFrames;

    /**
     * Sets up frame buffering only when steadyParam exists and both its behavior-data flag and its
     * buffer flag equal "1". Otherwise behaviorQueue stays null and nothing is recorded.
     */
    private void initBehaviorTrace() {
        if (steadyParam == null) {
            return;
        }
        if (!TextUtils.equals("1", steadyParam.isFaceBehaviorData)) {
            return;
        }
        boolean keyPoints = TextUtils.equals("1", steadyParam.isFaceKeyPointsData);
        boolean action = TextUtils.equals("1", steadyParam.isFaceActionData);
        boolean buffer = TextUtils.equals("1", steadyParam.isFaceBufferData);
        if (!buffer) {
            return;
        }
        // A non-numeric configured value makes parseInt throw, and the exception leaves build().
        int interval = TextUtils.isEmpty(steadyParam.isFaceKeyPointsInterval)
                ? MIN_KEY_POINTS_INTERVAL : Integer.parseInt(steadyParam.isFaceKeyPointsInterval);
        if (interval < MIN_KEY_POINTS_INTERVAL) {
            interval = MIN_KEY_POINTS_INTERVAL;
        }
        keyPointsInterval = interval;

        int size = 0;

        // For example, "40" gives a 40-entry queue, while "120", "0" or an empty value give 80.
        if (!TextUtils.isEmpty(steadyParam.isFaceKeyBufferInterval)) {
            size = Integer.valueOf(steadyParam.isFaceKeyBufferInterval);
        }
        if (size <= 0 || size >= MAX_BUFFER_SIZE) {
            size = MAX_BUFFER_SIZE;
        }
        behaviorQueue = new FixedSizeQueue<>(size);
        // The handler is bound to this thread's looper, so frames posted by postFrameToBehavior
        // are encoded in posting order on one background thread.
        behaviorThread = new HandlerThread("behavior_trace");
        behaviorThread.start();
        behaviorHandler = new Handler(behaviorThread.getLooper());
    }

    /**
     * Sets defaults that the Builder setters may overwrite before build().
     * strategy.getGuideResult() must not be null here, because its steady field is read directly.
     */
    private DetectHelper(DiFaceDetectStrategy strategy) {
        this.strategy = strategy;
        this.steadyParam = strategy.getGuideResult().steady;
        this.state = ConUtil.STATE_IDLE;  //空闲模式
        this.isBusy = new AtomicBoolean(false);
        this.frameRatio = 1.0f;
        this.sampleRatio = 3.0f;
        this.qualityThreshold = 1.0f;
        this.intervalMillis = 2000;  //默认2秒
        this.frameCounter = 0;
        this.maxFrameCounter = 3;
        this.passThreshold = 1;
        this.countdownStep = 1000;
        this.topCount = 1;  //默认TOP数量
        this.faceStartTime = 0L;  //初始时间
        this.secondaryCount = 3;  //默认辅助数量
        this.zoomRatio = 0;
        this.zoomMin = 0;
        this.bestCount = 0;
        this.lastStatus = -1;  //无效状态
        this.detectType = 0;  //默认类型
        this.actionSequence = new int[]{2,3};  //默认动作序列
        this.actionIndex = -1;  //初始索引
        this.frameTarget = 30;  //默认目标
        this.timeoutMillis = 10000;  //默认超时
        this.featureCapacity = 0;  //默认容量
        this.faceFlagCounts = new int[18];  //计数数组
        this.phase = MODE_NONE;  //初始阶段
        this.stage = STAGE_NONE;  //初始阶段
        this.actionTimes = new HashMap<>();
        this.lastFaceFlag = -1;  //无效状态
        this.frameIgnored = false;
        this.behaviorQueue = null;
        this.startTime = -1L;
        this.lastActionTime = -1L;
        this.bioMode = MODE_FIRST;  //默认模式
        this.totalSeconds = 60;  //默认总时长
        this.retryCount = 0;
        this.waitFrames = 10;
        this.multipleFacesParam = new DiFaceGuideResponseResult.AlgoParamMultipleFaces();
        this.pitchParam = new DiFaceGuideResponseResult.AlgoParamPitch();
        this.yawParam = new DiFaceGuideResponseResult.AlgoParamYaw();
        this.occlusionParam = new DiFaceGuideResponseResult.AlgoParamOcclusion();
        this.illuminationParam = new DiFaceGuideResponseResult.AlgoParamIllumination();
        this.sharpnessParam = new DiFaceGuideResponseResult.AlgoParamSharpness();
        // Ranking uses attack scores only when the attack model is loaded and the remote switch
        // does not disable them; otherwise scoreOf falls back to qualityScore.
        this.useAttackScore = !ModelUtil.isFaceAttackModelLoaded() || ApolloHolder.isAttackScoreDisabled() ? false : true;
    }

    /**
     * Maps the flags that can fall back to their parameter objects: 4 pitch, 5 occlusion, 6
     * sharpness, 7 illumination, 19 yaw. Any other flag, or a param whose fallbackEnabled is not
     * 1, returns false.
     */
    private boolean isFallbackEnabled(int face_flag) {
        boolean enabled = false;
        switch (face_flag) {
            case 4:
                enabled = (1 == pitchParam.fallbackEnabled);
                break;
            case 5:
                enabled = (1 == occlusionParam.fallbackEnabled);
                break;
            case 6:
                enabled = (1 == sharpnessParam.fallbackEnabled);
                break;
            case 7:
                enabled = (1 == illuminationParam.fallbackEnabled);
                break;
            case 19:
                enabled = (1 == yawParam.fallbackEnabled);
                break;
            default:
                break;
        }
        return enabled;
    }

    private void notifyFaceWarning(int warning) {
        if (listener != null) {
            listener.onFaceWarning(warning);
        }
    }

    private void notifyFailure(int code, String msg) {
        if (listener != null) {
            listener.onFailed(code, msg);
        }
    }

    /**
     * Wraps the frame and its detection result in a PicWithScore and offers it to the ranked
     * lists. Which lists receive it depends on detectType, stage, phase and passedCount at the
     * moment of the call.
     */
    private void addPicture(DiFaceResultBean resultBean, byte[] picData,
                            int width, int height, DetectResultBean.Extra extra) {
        //公共字段
        PicWithScore pic = new PicWithScore();
        pic.qualityScore = resultBean.quality_score;  // 质量分
        pic.attackScore = resultBean.attack_score;  // 攻击分
        pic.data = picData;  //图片数据
        pic.width = width; //宽度
        pic.height = height; //高度
        pic.extra = extra; //关联对象
        pic.x1 = resultBean.x1;  //人脸框左边
        pic.x2 = resultBean.x2;  //右
        pic.y1 = resultBean.y1;  //上
        pic.y2 = resultBean.y2;  //下

        //主集合处理（所有检测类型）
        if (primaryPictures == null) {
            primaryPictures = new CopyOnWriteArrayList<>();
        }
        // Keeps the topCount best by quality: with the default topCount of 1, a later frame
        // replaces the kept one only if its qualityScore is strictly higher.
        if (primaryPictures.size() < topCount) {
            primaryPictures.add(pic);
        } else {
            //替换最低分项
            replaceWeakestByQuality(pic, primaryPictures);
        }

        //特定类型处理
        if (detectType == ConUtil.DETECT_TYPE_COLOR || detectType == ConUtil.DETECT_TYPE_ACTION_COLOR) {
            // Color types in STAGE_FIRST keep only the best frame by scoreOf; a tie leaves the
            // earlier frame in place.
            if (STAGE_FIRST == stage) {
                //取最高分作为显示
                if (bestPicture == null || scoreOf(pic) > scoreOf(bestPicture)) {
                    bestPicture = pic;
                }
            } else if ((MODE_FIRST == phase || STAGE_THIRD == stage)) {
                //定期采样
                if (passedCount.get() > 0 && (passedCount.get() % sampleInterval == 0)) {
                    if (livenessPictures == null) {
                        livenessPictures = new CopyOnWriteArrayList<>();
                    }
                    // extra must be non-null on this path, because its tag is copied into the
                    // sample.
                    pic.tag = extra.tag;
                    pic.stepInfo = strategy.getStepInfo();
                    livenessPictures.add(pic);
                }
            }
        } else {
            //默认二级集合处理
            if (secondaryPictures == null) {
                secondaryPictures = new CopyOnWriteArrayList<>();
            }
            // Precondition for replaceWeakestByScore: the list must already hold at least one
            // item, so secondaryCount must be at least 1.
            if (secondaryPictures.size() < secondaryCount) {
                secondaryPictures.add(pic);
            } else {
                replaceWeakestByScore(pic, secondaryPictures);
            }
        }
    }

    /**
     * Keeps the featureCapacity highest-scoring feature vectors, using the attack score its
     * callers pass in. Callers only call this when featureCapacity is greater than 0.
     */
    private void addFeature(float[] feat, float score) {
        if (featureVectors == null) {
            featureVectors = new CopyOnWriteArrayList<>();
            featureScores = new ArrayList<>();
        }
        if (featureVectors.size() < featureCapacity) {
            featureVectors.add(feat);
            featureScores.add(score);
        } else {
            //替换最低分
            int idx = 0;
            float low = featureScores.get(0);
            int i = 0;
            for (float s : featureScores) {
                if (s < low) {
                    low = s;
                    idx = i;
                }
                i++;
            }
            if (score > low) {
                featureVectors.set(idx, feat);
                featureScores.set(idx, score);
            }
        }
    }

    /**
     * Empties the lists in place and keeps the list objects, so the same objects handed earlier to
     * onResult are emptied as well.
     */
    private void clearPictures() {
        if (primaryPictures != null) primaryPictures.clear();
        if (secondaryPictures != null) secondaryPictures.clear();
        if (tertiaryPictures != null) tertiaryPictures.clear();
        if (livenessPictures != null) livenessPictures.clear();
        if (featureVectors != null) {
            featureVectors.clear();
            featureScores.clear();
        }
        if (behaviorQueue != null) {
            behaviorQueue.clear();
        }
        bestPicture = null;
    }

    /**
     * Restarts the per-action countdown at 10 ticks, tells the SDK which action is now active
     * (middle argument 1), and reports the step. listener must be non-null here.
     */
    private void startLivenessStep(int fromAction, int toAction) {
        waitFrames = 10;
        new StringBuilder().append("livenessProcess: ").append(toAction);
        AlphaOnesdk.getInstance().setActionState(bioMode, 1, toAction);
        listener.onLivenessStep(fromAction, toAction, actionIndex, actionSequence.length);
    }

    /**
     * Ends a color session: forces progress to 100, notifies the controller, sends host event 4,
     * then runs the common success path.
     */
    private void finishDetect() {
        strategy.updateProgress(-1, 100);
        DetectController controller = strategy.getDetectController();
        if (controller != null) {
            controller.onDetectFinish(-1);
        }
        strategy.getHost().getEventHandler().onEvent(4, null);
        finishSuccess();
    }

    /**
     * Ends the session when the current action has taken at least timeoutMillis since
     * lastActionTime, for example 10000 ms by default. It needs actionIndex of 0 or more, because
     * actionSequence[actionIndex] is read for the report.
     */
    private void checkTimeout() {
        if ((System.currentTimeMillis() - lastActionTime) >= timeoutMillis) {
            FrameCallbackHelper.getInstance().setStatus(PreviewCallbackStatus.CALLBACK_LAST);

            // Reports code 100001 for the current action, with the steadyParam offset values when
            // they are available.
            if (steadyParam != null) {
                strategy.getDetectController().getBuryPoint().reportCollpgActionTkWithOffset(
                        100001, null, detectType, actionSequence[actionIndex],
                        lastActionTime, System.currentTimeMillis(), steadyParam.isNeedOffset,
                        steadyParam.offsety, steadyParam.maxRatios, steadyParam.minRatios,
                        steadyParam.satisfyRatios);
            } else {
                strategy.getDetectController().getBuryPoint().reportCollpgActionTk(
                        100001, null, detectType, actionSequence[actionIndex],
                        lastActionTime, System.currentTimeMillis());
            }

            state = ConUtil.STATE_END;  //超时状态
            listener.onTimeout();
        }
    }

    /**
     * Because the frame handlers store lastFaceFlag after each frame, two consecutive flag-13
     * frames produce one onTipChanged; 13, 14, 13 produces three.
     */
    private void notifyTip(int faceFlag) {
        if (lastFaceFlag == faceFlag) {
            return;
        }
        listener.onTipChanged(faceFlag);
    }

    /**
     * For example, passedCount 7, targetCount 10 and frameDivisor 5 give 70 percent and step 1.
     * guideExtra must be set.
     */
    private void notifyProgressDetail() {
        int per = passedCount.get() * 100 / targetCount;
        int currentIndex = passedCount.get() / guideExtra.frameDivisor;
        listener.onProgressDetail(per, currentIndex);
    }

    /**
     * Stops the countdown, hides the countdown display with -1, and cancels the pending
     * frame-unavailable report.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        listener.onCountdown(-1);
        DiSafetyThreadManager.getMainHandler().removeCallbacks(frameTimeoutTask);
    }

    /**
     * Every resume resets the whole session and restarts the countdown from totalSeconds.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        stopDetectAndResume();
    }

    public void stopDetectAndResume() {
        stopDetect(true);
    }

    /**
     * Returns the live counting array, not a copy, so later frames keep changing what the caller
     * holds.
     */
    public int[] getFaceFlagCounts() {
        return faceFlagCounts;
    }

    /**
     * Receives every progress, status, step, result and timeout notification the helper sends.
     * Several call sites call it without a null check, so a listener must be set before frames
     * arrive.
     */
    public interface IBioassayListener {
        void onDetectStart();

        void onActionPassed(int actionCode);

        void onActionMismatch(int actionCode);

        void onLivenessStep(int previousAction, int nextAction,
                            int currentStep, int totalSteps);

        void onFeaturesReady(List<float[]> features);

        void onProgress(int percent);

        void onLivenessPassed(int actionCode);

        void onResult(int bestFrame,
                      List<PicWithScore> primaryList,
                      List<PicWithScore> secondaryList,
                      List<PicWithScore> tertiaryList,
                      PicWithScore tertiaryPicture,
                      List<float[]> featureVectors);

        void onFailed(int failureCode, String message);
        void onTimeout();

        void onFaceStatus(int flag);

        void onCountdown(int seconds);

        void onTipChanged(int tipType);

        void onFaceLost();

        void onReset();

        void onProgressDetail(int percent, int step);

        void onRetryLimit();
        void onPrepare();

        void onFaceFlag(int flag);

        void onFaceStatusExtended(int status);

        void onFaceWarning(int warning);

        void onFrameAccepted();
    }

    /**
     * For color types, build() sets targetCount to frameMultiplier * frameDivisor (5 with the
     * defaults). frameDivisor also serves as the sampling interval and as the step size in
     * notifyProgressDetail.
     */
    public static class GuideExtra {
        public String[] colors = {"#FFFFFFFF"};
        public int[] colorIndexes = {-1};
        public int frameMultiplier = 1;
        public int frameDivisor = 5;
    }

    /**
     * Settings for the color flow: processColorFrame reads allowedFlags, and stepLimit is the -1
     * frame threshold passed to processDetectFrame for DETECT_TYPE_COLOR.
     */
    public static class GuideColorInfo {
        public float minScore = 0.5f;
        public int[] allowedFlags = {0, 15, 16, 17, 18};
        public float ratioA = 0.2f;
        public float ratioB = 0.15f;
        public float ratioC = 0.15f;
        public int countA = 3;
        public int indexA = 0;
        public int stepLimit = 5;
        public String tag = "";

        /**
         * Linear search over allowedFlags; a null array contains nothing.
         */
        public boolean containsFlag(int flag) {
            if (allowedFlags == null) {
                return false;
            }
            for (int i : allowedFlags) {
                if (i == flag) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each setter writes straight into the single DetectHelper made in the constructor, so setters
     * must all run before build(), which derives values from them.
     */
    public static class Builder {

        private DetectHelper detectHelper;

        public Builder(DiFaceDetectStrategy strategy) {
            detectHelper = new DetectHelper(strategy);
        }

        // 质量阈值（返回当前Builder）
        public Builder setQualityThreshold(float threshold) {
            detectHelper.qualityThreshold = threshold;
            return this;
        }

        // 设置锐度参数
        public Builder setSharpnessParam(DiFaceGuideResponseResult.AlgoParamSharpness sharpnessParam) {
            detectHelper.sharpnessParam = sharpnessParam;
            return this;
        }

        // 设置偏航角参数
        public Builder setYawParam(DiFaceGuideResponseResult.AlgoParamYaw yawParam) {
            detectHelper.yawParam = yawParam;
            return this;
        }

        // 构建实例
        public DetectHelper build() {
            // 动作间隔下限1秒
            if (detectHelper.intervalMillis < 1000L) {
                detectHelper.intervalMillis = 1000L;
            }

            // 默认帧总数
            if (detectHelper.frameCount <= 0) {
                detectHelper.frameCount = 30;
            }

            // 校正最小帧间隔
            if (detectHelper.minFrameGap == 0 || detectHelper.minFrameGap > detectHelper.frameCount) {
                // An unset gap, or one larger than frameCount, falls back to 3. minFrameGap must end up non-zero:
                // frameCount / minFrameGap is evaluated below for every detect type, and an unset
                // gap is 0.
                detectHelper.minFrameGap = 3;
            }

            // 分支处理：颜色模式或其他模式
            if (ConUtil.DETECT_TYPE_COLOR == detectHelper.detectType
                    || ConUtil.DETECT_TYPE_ACTION_COLOR == detectHelper.detectType) {
                // 动态目标帧数
                detectHelper.targetCount = (int) (detectHelper.guideExtra.frameMultiplier * detectHelper.guideExtra.frameDivisor);
                // With the default frameMultiplier 1 and frameDivisor 5, targetCount is 5 and
                // every fifth accepted frame is sampled. guideExtra must have been set for these
                // types, because it is read here.
                detectHelper.sampleInterval = detectHelper.guideExtra.frameDivisor;
            } else {
                // 标准模式目标帧数（浮点计算）
                int bestFrameCount = detectHelper.frameCount / detectHelper.minFrameGap;
                // Integer division happens first: a frameCount of 31 with a gap of 3 gives 10, and
                // 10 * 3.0 = 30.
                detectHelper.targetCount = (int) (bestFrameCount * detectHelper.sampleRatio);

                // 高级回调模式处理
                if (detectHelper.useExtendedCallback) {
                    // 扩大人脸状态计数数组
                    detectHelper.faceFlagCounts = new int[20];

                    // 更新目标帧数（带默认值）
                    detectHelper.targetCount = (detectHelper.faceDetectFrames > 0)
                            ? detectHelper.faceDetectFrames : 6;

                    // 多人脸处理逻辑
                    if (1 == detectHelper.multipleFacesParam.effect) {
                        // This makes flag-18 handling in the extended handlers use the configured
                        // frame count instead of the default 3.
                        detectHelper.maxFrameCounter = detectHelper.multipleFacesParam.frames;
                    }
                }
            }

            // 最小有效帧数
            detectHelper.minCount = (int) ((detectHelper.frameCount / detectHelper.minFrameGap)
                    * detectHelper.frameRatio);

            // 动作模式目标帧数
            detectHelper.frameTarget = (int) (((float) (detectHelper.frameCount
                    / detectHelper.minFrameGap)) * 1.0f);

            // 初始化行为跟踪模块
            detectHelper.initBehaviorTrace();

            // 创建倒计时器
            detectHelper.buildCountdownTimer(detectHelper.totalSeconds);

            // 配置人脸状态统计器
            FaceCodeStatManager.getInstance().start(
                    detectHelper.detectType,
                    detectHelper.useExtendedCallback,
                    detectHelper.createRandomPositionParam(),
                    detectHelper.useExtendedCallback ?
                            detectHelper.strategy.getDetectController().getBuryPoint() : null
            );

            // With the defaults (frameCount 30, gap 3, frameRatio 1.0), minCount and frameTarget
            // both come out as 10. Calling build() again repeats every step on the same instance,
            // including a new timer and, if enabled, a new behavior thread.
            return detectHelper;
        }

        // 次要样本数量配置
        public Builder setSecondaryCount(int count) {
            detectHelper.secondaryCount = count;
            return this;
        }

        // 检测类型设置
        public Builder setDetectType(int type) {
            detectHelper.detectType = type;
            return this;
        }

        /**
         * Stored for the zoom settings; nothing shown here reads it.
         */
        public Builder setZoomMin(double min) {
            detectHelper.zoomMin = min;
            return this;
        }

        public Builder setZoomRatio(double ratio) {
            detectHelper.zoomRatio = ratio;
            return this;
        }

        // 监听器绑定
        public Builder setListener(IBioassayListener listener) {
            detectHelper.listener = listener;
            return this;
        }

        // 活体动作序列
        public Builder setActionSequence(int[] sequence) {
            detectHelper.actionSequence = sequence;
            return this;
        }

        // 动作间隔控制（毫秒单位）
        public Builder setIntervalMillis(int millis) {
            detectHelper.intervalMillis = millis;
            return this;
        }

        // 浮点比例配置
        public Builder setSampleRatio(float ratio) {
            detectHelper.sampleRatio = ratio;
            return this;
        }

        public Builder setFrameRatio(float ratio) {
            detectHelper.frameRatio = ratio;
            return this;
        }

        // 时间控制参数
        public Builder setTotalSeconds(int seconds) {
            // Sets the length of the CountDownTimer created in build() and the value
            // remainingSeconds is reset to, so it must be called before build().
            detectHelper.totalSeconds = seconds;
            return this;
        }

        public Builder setMaxFrameCounter(int max) {
            detectHelper.maxFrameCounter = max;
            return this;
        }

        public Builder setCountdownStep(int millis) {
            detectHelper.countdownStep = millis;
            return this;
        }

        public Builder setPassThreshold(int threshold) {
            detectHelper.passThreshold = threshold;
            return this;
        }

        // 超时控制
        public Builder setTimeoutSeconds(int seconds) {
            // Read by processFrameExtended as the persistence time for fallback flags.
            detectHelper.timeoutSeconds = seconds;
            return this;
        }

        // 特征采集容量
        public Builder setFeatureCapacity(int capacity) {
            // A capacity of 0 turns feature collection off, because every caller checks
            // featureCapacity > 0 first.
            detectHelper.featureCapacity = capacity;
            return this;
        }

        // 帧数参数
        public Builder setFrameCount(int count) {
            detectHelper.frameCount = count;
            return this;
        }

        /**
         * A gap of 0, or one larger than frameCount, is replaced with 3 by build().
         */
        public Builder setMinFrameGap(int gap) {
            detectHelper.minFrameGap = gap;
            return this;
        }

        // 动态引导配置（色彩模式特化）
        public Builder setColorInfo(GuideColorInfo info) {
            detectHelper.colorInfo = info;
            return this;
        }

        /**
         * Required before build() for DETECT_TYPE_COLOR and DETECT_TYPE_ACTION_COLOR.
         */
        public Builder setGuideExtra(GuideExtra extra) {
            detectHelper.guideExtra = extra;
            return this;
        }

        // 光照检测参数
        public Builder setIlluminationParam(DiFaceGuideResponseResult.AlgoParamIllumination param) {
            detectHelper.illuminationParam = param;
            return this;
        }

        // 多人脸处理
        public Builder setMultipleFacesParam(DiFaceGuideResponseResult.AlgoParamMultipleFaces param) {
            detectHelper.multipleFacesParam = param;
            return this;
        }

        // 回调模式开关
        public Builder setUseExtendedCallback(boolean enabled) {
            detectHelper.useExtendedCallback = enabled;
            return this;
        }

        // 遮挡检测参数
        public Builder setOcclusionParam(DiFaceGuideResponseResult.AlgoParamOcclusion param) {
            detectHelper.occlusionParam = param;
            return this;
        }

        // 俯仰角检测参数
        public Builder setPitchParam(DiFaceGuideResponseResult.AlgoParamPitch param) {
            detectHelper.pitchParam = param;
            return this;
        }

        // 人脸检测帧数
        public Builder setFaceDetectFrames(int frames) {
            detectHelper.faceDetectFrames = frames;
            return this;
        }
    }

    /**
     * Collects the buffered frames and timings for the behavior report, and stops the behavior
     * thread as it does so. It returns null when behavior data is not enabled or when anything
     * throws.
     */
    public BehaviorTraceData buildTraceData() {
        try {
            if (steadyParam == null) {
                return null;
            }
            if (!TextUtils.equals("1", steadyParam.isFaceBehaviorData)) {
                return null;
            }
            if (behaviorThread != null) {
                // quitSafely lets messages already due run before the looper ends; clearing
                // behaviorHandler stops postFrameToBehavior from posting more.
                behaviorThread.quitSafely();
                behaviorHandler = null;
            }
            BehaviorTraceData result = new BehaviorTraceData();
            if (behaviorQueue != null) {
                result.traceQueue = behaviorQueue.copy();
            }
            BehaviorTraceData.ConsumeTimeData consume = new BehaviorTraceData.ConsumeTimeData();
            // Measured from the first processed frame, whose time is held in startTime.
            consume.totalConsumeTime = String.valueOf(System.currentTimeMillis() - startTime);
            consume.mirrorsConsumeTime = mirrorsConsumeTime;
            JSONObject json = new JSONObject();
            for (String key : actionTimes.keySet()) {
                json.put(key, actionTimes.get(key));
            }
            consume.actionConsumeTime = json.toString();
            result.consumeTime = consume;
            return result;
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Marks the end of the pre-check stage: it records how long that stage took since the first
     * frame and reports it together with the position params and the face-code statistics.
     */
    private void reportDetectStart() {
        RandomPositionParam randomPositionParam =  createRandomPositionParam();
        mirrorsConsumeTime = String.valueOf(System.currentTimeMillis() - startTime);
        strategy.getDetectController().getBuryPoint().reportCollpgBioassayTkAll(
                MODE_FIRST, null, detectType,
                startTime, System.currentTimeMillis(),
                randomPositionParam, FaceCodeStatManager.getInstance().getFaceCodeStats());
    }

    /**
     * Returns the session to idle and restarts frame collection from scratch. Only resume = true
     * restarts the countdown; with false, a timer that is already running keeps counting from
     * where it was.
     */
    void stopDetect(boolean resume) {
        DebugUtils.isDebug();
        state = ConUtil.STATE_IDLE;  //空闲模式
        if (resume) {
            if (countDownTimer != null) {
                remainingSeconds = totalSeconds;
                waitFrames = 10;  //复位动作倒计时
                countDownTimer.start();
            }
        }
        // Clearing the timestamps makes the next processFrame call take a fresh startTime, and
        // clearing actionIndex makes the action flow start again from the first action.
        startTime = -1L;
        lastActionTime = -1L;
        actionIndex = -1;
        resetState();
        // Restores the model list the session starts with.
        strategy.getDetectController().switchModels(modelNames);
    }

    /**
     * Clears collected frames and counters. Color types also reset the retry count, phase and
     * stage and get onReset; other types get onPrepare. Progress is then reported as 0 once
     * passedCount exists.
     */
    public void resetState() {
        OneSdkManager.lastTimestamp = -1L;
        lastStatus = -1;
        clearPictures();
        if (passedCount != null) {
            passedCount.set(0);
        }
        faceStartTime = 0; //重置时间

        if (ConUtil.DETECT_TYPE_COLOR == detectType
                || ConUtil.DETECT_TYPE_ACTION_COLOR == detectType) {
            retryCount = 0;
            phase = MODE_NONE;
            stage = STAGE_NONE;
            listener.onReset();
        } else {
            listener.onPrepare();
        }

        reportProgress();
    }

    /**
     * Enters the second stage of DETECT_TYPE_ACTION_COLOR. passedCount restarts at 0, so the later
     * color stage counts only frames accepted after this point.
     */
    private void switchToBio() {
        stage = STAGE_SECOND; //切换至二阶段
        state = OneGlobalFaceConst.STATE_BIO;
        if (passedCount != null) {
            passedCount.set(0); //重置计数
        }
        // 传递模型数组而非单个模型
        strategy.getDetectController().switchModels(new String[]{
                DetectModel.DiFaceBioModelType.getName()
        });
    }

    /**
     * Pre-check for the color flows. Every frame is reported, counted and offered to addPicture.
     * frameThreshold consecutive -1 frames move the flow on; a face-present frame before that
     * clears the run.
     */
    private void processDetectFrame(DiFaceResultBean resultBean, byte[] picData,
                                    int width, int height, DetectResultBean.Extra extra, int frameThreshold) {
        int faceFlag = resultBean.face_flag;
        FrameCallbackHelper.getInstance().recordFaceFlag(faceFlag);

        //面部状态回调（带扩展检查）
        if (listener != null) {
            if (useExtendedCallback) {
                listener.onFaceStatusExtended(faceFlag);
            } else {
                listener.onFaceStatus(faceFlag);
            }
        }

        countFaceFlag(faceFlag);  //状态统计

        addPicture(resultBean, picData, width, height, extra);  //存储图片

        // A -1 frame cancels the frame-unavailable report and calls notifyFaceLost before feature
        // storage and counting.
        if (faceFlag == -1) {
            DiSafetyThreadManager.getMainHandler().removeCallbacks(frameTimeoutTask);

            notifyFaceLost();
            if (featureCapacity > 0) {
                addFeature(resultBean.feature, resultBean.attack_score);  // 特征存储
            }

            //重试逻辑
            int retryLimit = frameThreshold;
            if (retryCount < retryLimit) {
                retryCount++;
                // For example, with a threshold of 5, four -1 frames followed by flag 2 start
                // counting again from 0, while five -1 frames in a row switch COLOR to phase
                // MODE_FIRST. With threshold 1, the first -1 frame switches immediately.
                if (retryCount == retryLimit) {
                    if (ConUtil.DETECT_TYPE_COLOR == detectType) {
                        phase = MODE_FIRST;
                    } else {
                        stage = STAGE_THIRD;  // 进入第三阶段
                    }
                    // 发送第三阶段消息
                    strategy.getHost().getEventHandler().onEvent(3, null);

                    if (listener != null) {
                        listener.onRetryLimit();
                    }
                }
            }
        } else if (faceFlag >= 0) {
            // 有人脸且重试次数重置
            if (retryCount > 0 && retryCount < frameThreshold) {
                retryCount = 0;
            }
        }
    }

    /**
     * Ticks once per second for durationSeconds seconds. What a tick does depends on state: in
     * STATE_BIO or STATE_END, ticks and onFinish do nothing.
     */
    private void buildCountdownTimer(int durationSeconds) {
        countDownTimer = new CountDownTimer(durationSeconds * 1000, 1000L) {
            @Override
            public void onFinish() {
                // When the timer runs out while still idle or acting, the session times out with
                // the last remainingSeconds value shown.
                if (state == ConUtil.STATE_IDLE || state == ConUtil.STATE_ACTION) {
                    FrameCallbackHelper.getInstance().setStatus(PreviewCallbackStatus.CALLBACK_LAST);
                    state = ConUtil.STATE_END;
                    listener.onCountdown(remainingSeconds);
                    listener.onTimeout();
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (state == ConUtil.STATE_ACTION) { // 动作状态
                    // Shows whichever is smaller, the session seconds or the per-action ticks.
                    // With remainingSeconds 25 and waitFrames 10, ticks show 10 down to 1, and the
                    // eleventh tick times out unless startLivenessStep has reset waitFrames in the
                    // meantime.
                    int safeSeconds = Math.min(remainingSeconds, waitFrames);
                    if (safeSeconds <= 0) {
                        FrameCallbackHelper.getInstance().setStatus(PreviewCallbackStatus.CALLBACK_LAST);
                        state = ConUtil.STATE_END;
                        listener.onCountdown(safeSeconds);
                        listener.onTimeout();
                        countDownTimer.cancel();
                    } else {
                        listener.onCountdown(safeSeconds);
                        remainingSeconds--;
                        waitFrames--;
                    }
                } else if (state == ConUtil.STATE_IDLE) { // 待命状态
                    // For example, with remainingSeconds at 60, ticks show -1 (hidden) until the
                    // value reaches 10, then show 10 down to 1, and the next tick times out.
                    if (remainingSeconds <= 0) {
                        FrameCallbackHelper.getInstance().setStatus(PreviewCallbackStatus.CALLBACK_LAST);
                        state = ConUtil.STATE_END;
                        listener.onCountdown(remainingSeconds);
                        listener.onTimeout();
                        countDownTimer.cancel();
                    } else if (remainingSeconds > 0 && remainingSeconds <= 10) { // 最后10秒显示倒计时
                        listener.onCountdown(remainingSeconds);
                        remainingSeconds--;
                    } else {
                        listener.onCountdown(-1);
                        remainingSeconds--;
                    }
                }
            }
        };
    }

    /**
     * Starts the action stage of DETECT_TYPE_ACTION_COLOR once enough frames have been accepted:
     * it reports, enters STATE_ACTION, starts the first action if none has begun, loads the
     * liveness model and moves to STAGE_FIRST. For other types it only reports.
     */
    private void startLivenessStage() {

        reportDetectStart();

        if (detectType == ConUtil.DETECT_TYPE_ACTION_COLOR) {
            strategy.getDetectController().getBuryPoint().reportCollpgActionConfig(detectType, actionSequence);

            state = ConUtil.STATE_ACTION;
            lastActionTime = System.currentTimeMillis();
            listener.onDetectStart();
            if (actionIndex < 0) {
                actionIndex++;
                startLivenessStep(0, actionSequence[actionIndex]);
            }

            strategy.getDetectController().switchModels(new String[]{DetectModel.DiFaceLivenessModelType.getName()});
            stage = STAGE_FIRST; // 进入第一阶段
        }
    }

    /**
     * Compares before incrementing, so with maxFrameCounter 3 the fourth consecutive call (counter
     * already 3) resets the session and reports onLivenessPassed.
     */
    private boolean checkLivenessDone(int faceFlag) {
        if (frameCounter == maxFrameCounter) {
            frameCounter = 0;
            stopDetect(false);
            if (listener != null) {
                listener.onLivenessPassed(faceFlag);
            }
            return true;
        } else {
            frameCounter++;
        }
        return false;
    }

    /**
     * Increments before comparing, so with maxFrameCounter 3 the third consecutive call resets the
     * session, one call sooner than checkLivenessDone.
     */
    private boolean tickFrameCounter(int faceFlag) {
        if (++frameCounter >= maxFrameCounter) {
            frameCounter = 0;
            stopDetect(false);
            return true;
        }
        return false;
    }

    /**
     * Replaces the first lowest-scoring entry by scoreOf only when the candidate is strictly
     * higher. For example, [0.7, 0.4, 0.9] with a candidate of 0.5 becomes [0.7, 0.5, 0.9]. The
     * list must not be empty.
     */
    private void replaceWeakestByScore(PicWithScore cand, List<PicWithScore> list) {
        int minIndex = 0;
        double minScore = scoreOf(list.get(0));
        int idx = 0;
        for (PicWithScore p : list) {
            if (scoreOf(p) < minScore) {
                minScore = scoreOf(p);
                minIndex = idx;
            }
            idx++;
        }
        if (scoreOf(cand) > minScore) {
            list.set(minIndex, cand);
        }
    }

    /**
     * Same replacement as replaceWeakestByScore, but ranked by qualityScore regardless of
     * useAttackScore.
     */
    private void replaceWeakestByQuality(PicWithScore cand, List<PicWithScore> list) {
        int minIndex = 0;
        double minQ = list.get(0).qualityScore;
        int idx = 0;
        for (PicWithScore p : list) {
            if (p.qualityScore < minQ) {
                minQ = p.qualityScore;
                minIndex = idx;
            }
            idx++;
        }
        if (cand.qualityScore > minQ) {
            list.set(minIndex, cand);
        }
    }

    /**
     * A null picture scores 0, so any positive-scoring frame beats an empty slot such as a null
     * bestPicture.
     */
    private double scoreOf(PicWithScore p) {
        if (p == null) {
            return 0;
        }
        if (useAttackScore) {
            return p.attackScore;
        }
        return p.qualityScore;
    }

    /**
     * Moves a non-color session past its pre-check. BIO finishes at once; ACTION and ACTION_BIO
     * enter STATE_ACTION, start the first action if none has begun, and load the liveness model.
     * Other types only report.
     */
    private void advanceDetect() {
        reportDetectStart();

        if (detectType == ConUtil.DETECT_TYPE_BIO) {
            finishSuccess();  //成功
        } else if (detectType == ConUtil.DETECT_TYPE_ACTION
                || detectType == ConUtil.DETECT_TYPE_ACTION_BIO) {
            strategy.getDetectController().getBuryPoint().reportCollpgActionConfig(detectType, actionSequence);
            OneSdkManager.lastTimestamp = ConUtil.ACTION_STARTED;
            if (detectType == ConUtil.DETECT_TYPE_ACTION_BIO) {
                bioMode = 2;  //模式调整
            }
            state = ConUtil.STATE_ACTION;
            lastActionTime = System.currentTimeMillis();
            listener.onDetectStart();
            // The guard makes repeated calls start the first action only once per reset.
            if (actionIndex < 0) {
                actionIndex++;
                startLivenessStep(0, actionSequence[actionIndex]);
            }

            strategy.getDetectController().switchModels(new String[]{DetectModel.DiFaceLivenessModelType.getName()});
        }
    }

    /**
     * Common success path: it stops the countdown, closes the statistics, reports the elapsed time
     * and the end, tells the preview this is the last callback, and delivers the results.
     */
    private void finishSuccess() {
        if (countDownTimer != null) {
            countDownTimer.cancel();  //停止倒计时
        }
        FaceCodeStatManager.getInstance().finish();
        Map<String, Object> params = new HashMap<>();
        // Integer division in whole seconds: 12900 ms is reported as 12.
        params.put("take_time", (System.currentTimeMillis() - startTime) / 1000L);
        Omega.trackEvent("tech_sstg_onesdk_detect_end", OneSdkManager.buildTrackParams(params)); //上报耗时
        strategy.getDetectController().getBuryPoint().reportCollpgDetectEnd(detectType, "success");
        FrameCallbackHelper.getInstance().setStatus(PreviewCallbackStatus.CALLBACK_LAST);

        if (listener != null) {
            // COLOR and type 10 deliver livenessPictures as the second list; only type 10 also
            // passes bestPicture. Every other type delivers secondaryPictures and no single
            // picture.
            if (detectType == ConUtil.DETECT_TYPE_COLOR) {
                listener.onResult(bestCount, primaryPictures, livenessPictures, tertiaryPictures, null, featureVectors);
            } else if (detectType == 10) {
                listener.onResult(bestCount, primaryPictures, livenessPictures, tertiaryPictures, bestPicture, featureVectors);
            } else {
                listener.onResult(bestCount, primaryPictures, secondaryPictures, tertiaryPictures, null, featureVectors);
            }
        }
    }

    /**
     * Prefers the first ranked picture; before any ranking it returns the latest raw frame, or
     * null if no frame has arrived.
     */
    public PicWithScore getBestPicture() {
        if (primaryPictures != null && primaryPictures.size() > 0) {
            return primaryPictures.get(0);
        }
        return fallbackScore;
    }

    /**
     * Encodes each frame on the behavior thread into a queue that keeps a fixed number of entries.
     */
    private void postFrameToBehavior(byte[] data) {
        if (behaviorQueue == null) {
            return;
        }
        if (behaviorHandler == null) {
            return;
        }
        behaviorHandler.post(new Runnable() {
            @Override
            public void run() {
                behaviorQueue.add(FileUtils.encode(data));
            }
        });
    }

    /**
     * Entry point for each analysed frame. It drops the frame when frames are ignored or the
     * session has ended, sets up the per-session state on first use, then dispatches by
     * detectType, and within a type by state, phase or stage.
     */
    public void processFrame(DiFaceResultBean resultBean,
                             byte[] picData, int width, int height, DetectResultBean.Extra extra) {
        if (frameIgnored) {
            return;
        }
        if (state == ConUtil.STATE_END) {
            return;
        }
        if (DebugUtils.isDebug()) {
            if (lastFaceFlag != resultBean.face_flag
                    || (resultBean.face_flag != 0 && resultBean.face_flag != 8
                    && resultBean.face_flag != 9 && resultBean.face_flag != 10 && resultBean.face_flag != 11)) {
                new StringBuilder().append("face_flag: ").append(resultBean.face_flag);
            }
        }

        // startTime is taken from the first frame after construction or after stopDetect, not when
        // detection is set up.
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
        }
        postFrameToBehavior(picData);
        // 基础数据初始化
        if (passedCount == null) {
            // Posted once, with the first frame; if no handler accepts a frame within 20 s, the
            // frame-unavailable event is tracked.
            DiSafetyThreadManager.getMainHandler().postDelayed(frameTimeoutTask, 20000L);
            passedCount = new AtomicInteger(0);
        }
        //临时缓存更新
        if (primaryPictures == null || primaryPictures.size() == 0) {
            // Only the raw frame is refreshed here, so getBestPicture has a picture before
            // primaryPictures fills.
            if (fallbackScore == null) {
                fallbackScore = new PicWithScore();
            }
            fallbackScore.data = picData;
            fallbackScore.width = width;
            fallbackScore.height = height;
            fallbackScore.extra = extra;
        }
        // 检测类型分发
        if (detectType == ConUtil.DETECT_TYPE_BIO) {
            // Once a BIO session jumps passedCount to targetCount, later frames are ignored here.
            if (passedCount.get() != targetCount && !isBusy.get()) {
                if (useExtendedCallback) {
                    processFrameExtended(resultBean, picData, width, height); //扩展状态处理
                } else {
                    processLivenessFrame(resultBean, picData, width, height); //普通模式
                }
            }
        } else if (detectType == ConUtil.DETECT_TYPE_COLOR) {
            // COLOR runs processDetectFrame until stepLimit -1 frames switch phase, then counts
            // frames until targetCount.
            if (phase == MODE_NONE) {
                processDetectFrame(resultBean, picData, width, height, extra,
                        colorInfo.stepLimit);
            } else if (passedCount.get() < targetCount && !isBusy.get()) {
                processColorFrame(resultBean, picData, width, height, extra);
            }
        } else if (detectType == ConUtil.DETECT_TYPE_ACTION_COLOR) {
            if (stage == STAGE_NONE || STAGE_FIRST == stage) {
                processActionColorFrame(resultBean, picData, width, height);
            } else if (STAGE_SECOND == stage) {
                processDetectFrame(resultBean, picData, width, height, extra, 1);
            } else if (passedCount.get() < targetCount && !isBusy.get()) {
                processColorFrame(resultBean, picData, width, height, extra);
            }
        } else if (detectType == ConUtil.DETECT_TYPE_ACTION
                || detectType == ConUtil.DETECT_TYPE_ACTION_BIO) {
            // In extended mode the handler depends on state: idle frames go through the pre-check,
            // action frames through the action handler. Frames in any other state are dropped.
            if (useExtendedCallback) {
                int actionState = state;  //本地缓存
                if (actionState == ConUtil.STATE_IDLE) {
                    processFrameExtended(resultBean, picData, width, height);
                } else if (actionState == ConUtil.STATE_ACTION) {
                    processActionFrameExtended(resultBean, picData, width, height);
                }
            } else {
                processLivenessFrame(resultBean, picData, width, height);
            }
        }
    }

    /**
     * Extended handler for the BIO pre-check and the idle phase of the action types. Accepted
     * frames count toward targetCount; some flags reset the session; fallback-enabled flags held
     * for timeoutSeconds pass the step anyway.
     */
    private void processFrameExtended(DiFaceResultBean dfr, byte[] pic, int w, int h) {
        int flag = dfr.face_flag;
        FrameCallbackHelper.getInstance().recordFaceFlag(flag);
        countFaceFlag(flag);
        switch (flag) {
            // Any -1 frame closes an open fallback run, so the fallback needs an unbroken run of
            // fallback-enabled flags.
            case -1:
                DiSafetyThreadManager.getMainHandler().removeCallbacks(frameTimeoutTask);
                onFrameAccepted();
                if (0L != faceStartTime) {
                    DebugUtils.isDebug();
                }
                faceStartTime = 0L;
                if (detectType == ConUtil.DETECT_TYPE_BIO) {
                    reportProgress();
                }
                addPicture(dfr, pic, w, h, null);
                if (featureCapacity > 0) {
                    addFeature(dfr.feature, dfr.attack_score);
                }
                // Equality means advanceDetect runs only on the frame that reaches targetCount
                // exactly.
                if (passedCount.get() == targetCount) {
                    advanceDetect();
                }
                break;
            // A single flag-0 frame resets the whole session.
            case 0:
                if (0L != faceStartTime) {
                    DebugUtils.isDebug();
                }
                faceStartTime = 0L;
                if (listener != null) {
                    listener.onFaceFlag(flag);
                }
                frameCounter = 0;
                stopDetect(false);
                break;
            case 1:
            case 2:
            case 3:
            case 12:
            case 13:
            case 14:
                if (0L != faceStartTime) {
                    DebugUtils.isDebug();
                }
                faceStartTime = 0L;
                frameCounter = 0;
                if (13 == flag || 14 == flag) {
                    notifyTip(flag);
                }
                if (listener != null) {
                    listener.onFaceFlag(flag);
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 19:
                frameCounter = 0;
                if (listener != null) {
                    listener.onFaceFlag(flag);
                }
                addPicture(dfr, pic, w, h, null);
                // 允许降级的状态持续一段时间后直接通过
                if (isFallbackEnabled(flag)) {
                    // A change among flags 4, 5, 6, 7 and 19 does not restart the window, because
                    // faceStartTime is only cleared by the other flags.
                    long current = System.currentTimeMillis();
                    if (faceStartTime <= 0) {
                        faceStartTime = current;
                        DebugUtils.isDebug();
                    } else if (current - faceStartTime >= timeoutSeconds * 1000L) {
                        FaceCodeStatManager.getInstance().onFallbackTriggered(flag);
                        // For BIO, filling passedCount makes processFrame ignore further frames;
                        // for action types, advanceDetect moves state to STATE_ACTION.
                        if (detectType == ConUtil.DETECT_TYPE_BIO) {
                            passedCount.set(targetCount);
                            reportProgress();
                        }
                        advanceDetect();
                    }
                }
                break;
            // Counts consecutive flag-18 frames; with maxFrameCounter 3, the third in a row resets
            // the session.
            case 18:
                if (0L != faceStartTime) {
                    DebugUtils.isDebug();
                }
                faceStartTime = 0L;
                if (listener != null) {
                    listener.onFaceFlag(flag);
                }
                tickFrameCounter(flag);
                break;
            default:
                break;
        }
        lastFaceFlag = flag;
    }

    /**
     * Handler for DETECT_TYPE_ACTION_COLOR in stages NONE and FIRST. It counts accepted frames
     * until frameTarget starts the action stage, then matches action flags against actionSequence
     * until the last one switches to the bio stage.
     */
    private void processActionColorFrame(DiFaceResultBean dfr, byte[] pic, int w, int h) {
        int flag = dfr.face_flag;
        FrameCallbackHelper.getInstance().recordFaceFlag(flag);
        countFaceFlag(flag);
        switch (flag) {
            case -1:
                DiSafetyThreadManager.getMainHandler().removeCallbacks(frameTimeoutTask);
                onFrameAccepted();
                // The count is compared before this frame's picture is stored, and only an exact
                // match starts the stage, so it starts once per reset.
                if (passedCount.get() == frameTarget) {
                    startLivenessStage();
                }
                addPicture(dfr, pic, w, h, null);
                if (featureCapacity > 0) {
                    addFeature(dfr.feature, dfr.attack_score);
                }
                break;
            // Consecutive frames with these flags during STATE_ACTION go to checkLivenessDone,
            // which resets the session after maxFrameCounter + 1 of them.
            case 0:
            case 1:
            case 2:
            case 3:
            case 15:
            case 16:
            case 18:
                IBioassayListener differentialListener1 = listener;
                if (differentialListener1 != null) {
                    if (useExtendedCallback) {
                        differentialListener1.onFaceStatusExtended(flag);
                    } else {
                        differentialListener1.onFaceStatus(flag);
                    }
                }
                if (state == ConUtil.STATE_ACTION) {
                    checkLivenessDone(flag);
                }
                break;
            // 人脸状态类回调
            case 4:
            case 5:
            case 6:
            case 7:
            case 12:
            case 13:
            case 14:
            case 17:
                if (13 == flag || 14 == flag) {
                    notifyTip(flag);
                }
                IBioassayListener calmListener8 = listener;
                if (calmListener8 != null) {
                    if (useExtendedCallback) {
                        calmListener8.onFaceStatusExtended(flag);
                    } else {
                        calmListener8.onFaceStatus(flag);
                    }
                }
                break;
            // 活体阶段处理
            case 8:
            case 9:
            case 10:
            case 11:
                // Action flags before the action stage return early, so lastFaceFlag is not
                // updated for them.
                if (state == ConUtil.STATE_IDLE) {
                    return;
                }
                if (actionIndex < 0) {
                    actionIndex = 0;
                }
                // action_label 1 together with f - 7 equal to the expected code counts as a match.
                // For example, with {2, 3}, flag 9 advances to action 3, and flag 10 then
                // completes the sequence.
                if (dfr.action_label == 1
                        && (dfr.face_flag - 7) == actionSequence[actionIndex]) {
                    if (steadyParam != null) {
                        strategy.getDetectController().getBuryPoint().reportCollpgActionTkWithOffset(
                                100000, null, detectType, actionSequence[actionIndex], lastActionTime, System.currentTimeMillis(),
                                steadyParam.isNeedOffset, steadyParam.offsety, steadyParam.maxRatios, steadyParam.minRatios, steadyParam.satisfyRatios);
                    } else {
                        strategy.getDetectController().getBuryPoint().reportCollpgActionTk(
                                100000, null, detectType, actionSequence[actionIndex], lastActionTime, System.currentTimeMillis());
                    }
                    lastActionTime = System.currentTimeMillis();
                    AlphaOnesdk.getInstance().setActionState(bioMode, 0, actionSequence[actionIndex]); //上报

                    // After the last action, onLivenessStep reports 5 as the next action and the
                    // full length as the step; switchToBio then leaves this handler for
                    // processDetectFrame.
                    if (actionIndex == actionSequence.length - 1) {
                        listener.onLivenessStep(actionSequence[actionIndex], 5, ++actionIndex, actionSequence.length);
                        switchToBio(); //切换生物
                    } else {
                        startLivenessStep(actionSequence[actionIndex], actionSequence[++actionIndex]);
                    }
                } else {
                    listener.onActionMismatch(dfr.face_flag - 7);
                }
                break;
            default:
                break;
        }
        lastFaceFlag = flag;
    }

    /**
     * Final stage of the color flows. Each frame whose flag is not in colorInfo.allowedFlags
     * counts toward targetCount; an allowed flag goes to checkLivenessDone instead.
     */
    private void processColorFrame(DiFaceResultBean dfr, byte[] pic,
                                   int w, int h, DetectResultBean.Extra extra) {
        int flag = dfr.face_flag;
        FrameCallbackHelper.getInstance().recordFaceFlag(flag);
        if (listener != null) {
            if (useExtendedCallback) {
                listener.onFaceStatusExtended(flag);
            } else {
                listener.onFaceStatus(flag);
            }
        }
        countFaceFlag(flag);

        // 特征存储
        if (-1 == flag && featureCapacity > 0) {
            addFeature(dfr.feature, dfr.attack_score);
        }

        if (!colorInfo.containsFlag(flag)) {
            strategy.showTips(OneSdkManager.getLocalizedString(R.string.df_colorful_tips));  //颜色提示
            // Progress detail is computed before this frame is counted, so it shows the previous
            // count.
            notifyProgressDetail();

            DetectProcess curProcess = OneSdkManager.getDetectProcess();
            if (curProcess != null) {
                String jobTag = curProcess.getFlowTag();
                if (extra != null) {
                    String frameTag = extra.tag;
                    // A frame whose tag differs from the current flow tag is not counted, although
                    // the tip and progress detail have already been sent.
                    if (frameTag != null && jobTag != null && !frameTag.equals(jobTag)) {
                        return;
                    }
                }
            }
            passedCount.addAndGet(1);
            addPicture(dfr, pic, w, h, extra);

            // For example, with targetCount 5 the fifth counted frame finishes the session.
            if (passedCount.get() == targetCount) {
                finishDetect();
            }
        } else {
            checkLivenessDone(flag);
        }
    }

    /**
     * Extended handler for the action types once they reach STATE_ACTION. Flag 0 resets the
     * session, flag 18 counts toward a reset, and matching action flags step through
     * actionSequence until the last one finishes with success.
     */
    private void processActionFrameExtended(DiFaceResultBean dfr, byte[] pic, int w, int h) {
        int flag = dfr.face_flag;
        FrameCallbackHelper.getInstance().recordFaceFlag(flag);
        countFaceFlag(flag);
        switch (flag) {
            case 0:
                if (listener != null) {
                    listener.onFaceFlag(flag);
                }
                frameCounter = 0;
                stopDetect(false);
                break;
            case 1:
            case 2:
            case 3:
            case 12:
            case 13:
            case 14:
                frameCounter = 0;
                if (13 == flag || 14 == flag) {
                    notifyTip(flag);
                }
                if (listener != null) {
                    listener.onFaceFlag(flag);
                }
                break;
            case 18:
                if (listener != null) {
                    listener.onFaceFlag(flag);
                }
                tickFrameCounter(flag);
                break;
            //动作帧
            case 8:
            case 9:
            case 10:
            case 11:
                frameCounter = 0;
                if (actionIndex < 0) {
                    actionIndex = 0;
                }
                if (dfr.action_label == 1
                        && (dfr.face_flag - 7) == actionSequence[actionIndex]) {
                    if (steadyParam != null) {
                        strategy.getDetectController().getBuryPoint().reportCollpgActionTkWithOffset(
                                100000, null, detectType, actionSequence[actionIndex], lastActionTime, System.currentTimeMillis(),
                                steadyParam.isNeedOffset, steadyParam.offsety, steadyParam.maxRatios, steadyParam.minRatios, steadyParam.satisfyRatios);
                    } else {
                        strategy.getDetectController().getBuryPoint().reportCollpgActionTk(
                                100000, null, detectType, actionSequence[actionIndex], lastActionTime, System.currentTimeMillis());
                    }
                    // Records how long this action took since the previous one matched, or since
                    // the action stage began.
                    actionTimes.put(String.valueOf(actionSequence[actionIndex]), String.valueOf(System.currentTimeMillis() - lastActionTime));
                    lastActionTime = System.currentTimeMillis();
                    new StringBuilder().append("livenessProcess: ").append(actionSequence[actionIndex]);
                    AlphaOnesdk.getInstance().setActionState(bioMode, 0, actionSequence[actionIndex]);

                    // The last matching action ends the session directly, with no separate bio
                    // stage.
                    if (actionIndex == actionSequence.length - 1) {
                        listener.onLivenessStep(actionSequence[actionIndex], 5, ++actionIndex, actionSequence.length);
                        finishSuccess();
                    } else {
                        startLivenessStep(actionSequence[actionIndex], actionSequence[++actionIndex]);
                    }
                } else {
                    listener.onActionMismatch(dfr.face_flag - 7);
                }
                break;
            default:
                break;
        }
        lastFaceFlag = flag;
    }

    /**
     * Non-extended handler for BIO, ACTION and ACTION_BIO. This path counts faceFlagCounts and
     * FaceCodeStatManager itself instead of calling countFaceFlag, and the flag-12 count goes into
     * slot 8.
     */
    private void processLivenessFrame(DiFaceResultBean dfr, byte[] pic, int w, int h) {
        int flag = dfr.face_flag;
        FrameCallbackHelper.getInstance().recordFaceFlag(flag);
        switch (flag) {
            case -1:
                FaceCodeStatManager.getInstance().increaseCount(15);
                DiSafetyThreadManager.getMainHandler().removeCallbacks(frameTimeoutTask);
                onFrameAccepted();

                if (detectType == ConUtil.DETECT_TYPE_BIO) {
                    // Early finish: with minCount 10 and qualityThreshold 1.0, the eleventh
                    // accepted frame with quality 1.2 jumps passedCount to targetCount, reports
                    // 100 percent and finishes.
                    if (passedCount.get() > minCount && dfr.quality_score > qualityThreshold) {
                        passedCount.getAndSet(targetCount);
                    }
                    reportProgress();

                    if (passedCount.get() == targetCount) {
                        advanceDetect();
                    }
                }
                if (detectType == ConUtil.DETECT_TYPE_ACTION && passedCount.get() == frameTarget) {
                    advanceDetect();
                }
                // ACTION_BIO calls advanceDetect on every accepted frame; the actionIndex guard in
                // advanceDetect keeps the first step from restarting.
                if (detectType == ConUtil.DETECT_TYPE_ACTION_BIO) {
                    advanceDetect();
                }
                addPicture(dfr, pic, w, h, null);
                if (featureCapacity > 0) {
                    addFeature(dfr.feature, dfr.attack_score);
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 13:
            case 14:
                if (flag < faceFlagCounts.length) {
                    faceFlagCounts[flag]++;
                }
                FaceCodeStatManager.getInstance().increaseCount(flag);
                if (13 == flag || 14 == flag) {
                    notifyTip(flag);
                }
                // During the action stage these flags report onActionPassed and return early, so
                // lastFaceFlag is not updated; outside it they count toward a session reset.
                if (state == ConUtil.STATE_ACTION) {
                    if (listener != null) {
                        listener.onActionPassed(flag);
                    }
                    return;
                }
                advanceRound(flag);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (flag < faceFlagCounts.length) {
                    faceFlagCounts[flag]++;
                }
                FaceCodeStatManager.getInstance().increaseCount(flag);
                notifyFaceWarning(flag);
                break;
            //动作帧处理逻辑
            case 8:
            case 9:
            case 10:
            case 11:
                FaceCodeStatManager.getInstance().increaseCount(flag);
                if (state == ConUtil.STATE_IDLE) {
                    return;  //动作未启用时跳过
                }
                // Only ACTION_BIO also collects pictures and features from action frames.
                if (detectType == ConUtil.DETECT_TYPE_ACTION_BIO) {
                    addPicture(dfr, pic, w, h, null);
                    if (featureCapacity > 0) {
                        addFeature(dfr.feature, dfr.attack_score);
                    }
                }
                if (actionIndex < 0) {
                    actionIndex = 0;
                }
                if (dfr.action_label == 1
                        && (dfr.face_flag - 7) == actionSequence[actionIndex]) {
                    if (steadyParam != null) {
                        strategy.getDetectController().getBuryPoint().reportCollpgActionTkWithOffset(
                                100000, null, detectType, actionSequence[actionIndex], lastActionTime, System.currentTimeMillis(),
                                steadyParam.isNeedOffset, steadyParam.offsety, steadyParam.maxRatios, steadyParam.minRatios, steadyParam.satisfyRatios);
                    } else {
                        strategy.getDetectController().getBuryPoint().reportCollpgActionTk(
                                100000, null, detectType, actionSequence[actionIndex], lastActionTime, System.currentTimeMillis());
                    }
                    actionTimes.put(String.valueOf(actionSequence[actionIndex]),
                            String.valueOf(System.currentTimeMillis() - lastActionTime));
                    lastActionTime = System.currentTimeMillis();
                    new StringBuilder().append("livenessProcess: ").append(actionSequence[actionIndex]);
                    AlphaOnesdk.getInstance().setActionState(bioMode, 0, actionSequence[actionIndex]); //上报

                    if (actionIndex == actionSequence.length - 1) {  //全部完成
                        listener.onLivenessStep(actionSequence[actionIndex], 5,
                                ++actionIndex, actionSequence.length);
                        finishSuccess();
                    } else {
                        startLivenessStep(actionSequence[actionIndex], actionSequence[++actionIndex]);
                    }
                } else {
                    listener.onActionMismatch(dfr.face_flag - 7);
                }
                break;
            case 12:
                if (8 < faceFlagCounts.length) {
                    faceFlagCounts[8]++;
                }
                FaceCodeStatManager.getInstance().increaseCount(12);
                notifyFaceWarning(flag);
                break;
            default:
                break;
        }
        lastFaceFlag = flag;
    }

    /**
     * Compares before incrementing, like checkLivenessDone: with maxFrameCounter 3, the fourth
     * consecutive call resets the session, then reports onActionPassed.
     */
    private void advanceRound(int flag) {
        if (frameCounter == maxFrameCounter) {
            frameCounter = 0;
            resetState();

            if (listener != null) {
                listener.onActionPassed(flag);
            }
        } else {
            frameCounter++;
        }
    }

    // 同一状态连续出现两次时回调
    private void countRepeatedStatus(int status) {
        // For example, statuses 3, 3, 3 call onActionPassed on the second and third frames,
        // because lastStatus changes only when a different status arrives. passedCount must
        // already exist.
        frameCounter = 0;
        passedCount.addAndGet(1);
        if (lastStatus == status) {
            if (listener != null) {
                listener.onActionPassed(status);
            }
        } else {
            lastStatus = status;
        }
    }

    public void setFrameIgnored(boolean frameIgnored) {
        this.frameIgnored = frameIgnored;
    }

    /**
     * Copies the steady position settings when the guide result has them; otherwise the params
     * stay at their defaults.
     */
    private RandomPositionParam createRandomPositionParam() {
        RandomPositionParam randomPositionParam = new RandomPositionParam();
        if (strategy.getGuideResult() != null && strategy.getGuideResult().steady != null) {
            DiFaceGuideResponseResult.Steady steady = strategy.getGuideResult().steady;
            randomPositionParam.setIsNeedOffset(steady.isNeedOffset);
            randomPositionParam.setMaxRatios(steady.maxRatios);
            randomPositionParam.setMinRatios(steady.minRatios);
            randomPositionParam.setOffsetY(steady.offsety);
            randomPositionParam.setSatisfyRatios(steady.satisfyRatios);
        }
        return randomPositionParam;
    }

    /**
     * Every flag, including -1, reaches FaceCodeStatManager; only flags from 0 up to the array
     * length are counted locally.
     */
    private void countFaceFlag(int flag) {
        FaceCodeStatManager.getInstance().onFrameResult(flag);
        if (flag < 0) {
            return;
        }
        if (faceFlagCounts != null && flag < faceFlagCounts.length) {
            faceFlagCounts[flag]++;
        }
    }

    private void notifyFaceLost() {
        if (listener != null) {
            listener.onFaceLost();
        }
    }

    /**
     * Integer percentage: 7 of 30 frames gives 23. Nothing is reported before the first frame
     * creates passedCount.
     */
    private void reportProgress() {
        if (listener != null && passedCount != null) {
            int progress = passedCount.get() * 100 / targetCount;
            listener.onProgress(progress);
        }
    }

    /**
     * Each accepted frame ends any run of consecutive rejections and adds one to passedCount.
     */
    private void onFrameAccepted() {
        frameCounter = 0; //连续帧计数
        passedCount.addAndGet(1); //有效帧
        if (listener != null) {
            listener.onFrameAccepted();
        }
    }

    /**
     * Posted by processFrame with the first frame, and removed by the -1 branches of the handlers
     * and by onPause. If it ever runs, it tracks the frame-unavailable event.
     */
    private Runnable frameTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Map<String, Object> params = null;
            Omega.trackEvent("tech_sstg_onesdk_frame_unavailable", OneSdkManager.buildTrackParams(params));
        }
    };

}
