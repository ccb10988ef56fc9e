/*
 * Holds the state of one capture flow in a lazily created singleton and routes its results back to
 * the host. Setters store the init key, mode, Config, report helper and two result channels before
 * the flow starts. initDetector then builds the frame detector and the watermark engine, and only
 * after that do detectFrame, detectFrameChecked and embedWatermark work on camera frames. Results
 * leave in one of two ways: as a JSONObject through quitAndCallback to the CallbackFunction, or as
 * a SafetyGodResult through notifyShannonCallback to the Shannon callback. Both ways stop the
 * sensor delegate. release frees the detector and watermark and drops the singleton, so the next
 * getInstance starts from empty state.
 */
package com.didi.safety.god.manager;

import android.content.Context;

import com.didi.greatwall.protocol.ComponentBridge;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.http.SafetyTraceEventHandler;
import com.didi.safety.god.http.SgReportHelper;
import com.didi.safety.god.ui.GLSurfaceRecorder;
import com.didi.safety.god.util.LogUtils;
import com.didi.safety.shannon.mananger.callback.SafetyGodResult;
import com.didi.safety.shannon.mananger.callback.SafetyGodShannonCallback;
import com.didi.sec.algo.AlgDetector;
import com.didi.sec.algo.RawDetectInfo;
import com.didi.sec.mark.Watermark;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;
import com.didichuxing.dfbasesdk.sensor.SensorDelegate;
import com.didichuxing.dfbasesdk.utils.FileUtils;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shannon SDK_开门神算子 管理者
 */
public class GodManager {


    /**
     * Read through getConfig, which creates a default Config when this is null, so callers that
     * use getConfig never see null.
     */
    public Config config;

    /**
     * Receives the JSONObject result from quitAndCallback and quitAndCallbackSimple.
     * SafetyGod.start sets it.
     */
    public CallbackFunction callback;
    /**
     * Receives SafetyGodResult objects from notifyShannonCallback. SafetyGod.startWithConfig sets
     * it before the permission page opens.
     */
    public SafetyGodShannonCallback shannonCallback;

    public SgReportHelper reportHelper;
    public AlgDetector detector;
    public Watermark watermark;
    /**
     * Passed to AlgDetector.init in initDetector, so it must be set before that call.
     */
    public String initKey;
    /**
     * Result of the last detector init. Both detect methods return null while it is false.
     */
    public boolean detectorReady;

    /**
     * Holds an application context once setAppContext has run. Watermark is constructed with it in
     * initDetector, so set it before that call. Temp-dir cleanup is skipped while it is null.
     */
    public Context appContext;

    public static final String TEMP_DIR_NAME = "DoorGodTempDir";


    /**
     * Starts the algorithm model task with the primary and fallback config URLs below.
     * SafetyGod.initAlgoModel does the same work.
     */
    @Deprecated
    public static void initAlgoModel(Context context) {
        AlgoModelTaskImpl AlgoModeTask = new AlgoModelTaskImpl(context, 1, "4.6.15.53", 1);
        AlgoModelTaskManager.startTask(AlgoModeTask, CONFIG_URL, FALLBACK_CONFIG_URL);
    }


    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;


    public static final String CONFIG_URL = "https://config.example/sec/risk-gateway/common/sdk_slimming_config";
    public static final String FALLBACK_CONFIG_URL = "https://config.example/sec/risk-gateway/common/sdk_sliming_config_fallback";

    public static final int EVENT_CODE_100 = 100;
    public static final int EVENT_CODE_101 = 101;
    public static final int EVENT_CODE_102 = 102;
    public static final int EVENT_CODE_103 = 103;
    public static final int EVENT_CODE_104 = 104;
    public static final int EVENT_CODE_105 = 105;
    public static final int EVENT_CODE_106 = 106;
    public static final int RESULT_CODE_107 = 107;
    public static final int RESULT_CODE_108 = 108;
    public static final int RESULT_CODE_109 = 109;
    public static final int RESULT_CODE_110 = 110;
    public static final int RESULT_CODE_111 = 111;
    public static final int RESULT_CODE_113 = 113;


    public void setInitCallback(CallbackFunction initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * Called by notifyInitCallback with an empty JSONObject. The temp directory is cleared just
     * before that call when an app context is known.
     */
    public CallbackFunction initCallback;

    /**
     * Compared with "PREVIEW" in notifyInitCallback to decide whether status 2 is reported.
     */
    public String mode;

    /**
     * Does nothing until setReportHelper has run, so the helper must be set first or the flag is
     * lost.
     */
    public void setReportEnabled(boolean reportEnabled) {
        if (reportHelper != null) {
            reportHelper.setCollectEnabled(reportEnabled);
        }
    }


    public void setConfig(Config config) {
        this.config = config;
    }

    public void setInitKey(String initKey) {
        this.initKey = initKey;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * 是否开启 VERBOSE 日志上报
     */
    public void setReportVerbose(boolean enable) {
        // Same ordering rule as setReportEnabled: the flag is dropped while no helper is set.
        if (reportHelper != null) {
            reportHelper.setDigitalEnabled(enable);
        }
    }


    public void setReportHelper(SgReportHelper reportHelper) {
        this.reportHelper = reportHelper;
    }


    /**
     * Runs the detector only when the buffer length matches a 4:2:0 YUV frame of the given size,
     * that is width × height × 1.5. For 640×480 that is 460800 bytes; any other length returns
     * null without calling the detector. The checks short-circuit, so data.length is read only
     * when a detector exists, and data must be non-null from then on.
     */
    public RawDetectInfo detectFrameChecked(byte[] data, int frameWidth, int frameHeight) {
        if (detector != null
                && frameWidth * frameHeight * 1.5 == data.length
                && detectorReady) {
            return detector.detectYuv(data, frameWidth, frameHeight);
        }
        return null;
    }

    /**
     * config here is the int parameter, which shadows the Config field; it goes to the watermark
     * engine unchanged. Returns the engine's result, or 0 when initDetector has not created the
     * engine.
     */
    public int embedWatermark(byte[] in, int frameWidth, int frameHeight,
                              byte[] out, int config) {
        if (watermark != null) {
            return watermark.addWaterMark(in, frameWidth, frameHeight, out, config);
        } else {
            return 0;
        }
    }

    /**
     * Wraps code, message and data in a SafetyGodResult and hands it to the Shannon channel. A
     * setter failure is only logged, and the partly filled result is still delivered.
     */
    public void notifyResultWithJson(int code, String message, JSONObject data) {
        SafetyGodResult result = new SafetyGodResult();
        try {
            result.setCode(code);
            result.setMessage(message);
            result.setData(data);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }

        notifyShannonCallback(result);
    }

    /**
     * Builds {"code": code, "message": message} and ends the flow through quitAndCallback. That
     * call brings the JSON callback, the trace report, temp-dir cleanup and the sensor stop.
     */
    public void callbackWithCode(int code, String message) {
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("code", code);
            responseJson.put("message", message);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        quitAndCallback(responseJson);
    }

    /**
     * Same as callbackWithCode plus a result object listing missing fields. With fieldMiss
     * {"token"} the JSON becomes {"code":…, "message":…, "result":{"fieldMiss":["token"]}}. A null
     * array leaves result out, and an empty array gives an empty list.
     */
    public void callbackWithFieldMiss(int code, String message, String[] fieldMiss) {
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("code", code);
            responseJson.put("message", message);
            if (fieldMiss != null) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // 缺失字段
                for (String field : fieldMiss) {
                    jsonArray.put(field);
                }
                jsonObject.put("fieldMiss", jsonArray);
                responseJson.put("result", jsonObject);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        quitAndCallback(responseJson);
    }


    /**
     * Like notifyResultWithJson, but no data is set on the result.
     */
    public void notifyResultCode(int code, String message) {
        SafetyGodResult result = new SafetyGodResult();
        try {
            result.setCode(code);
            result.setMessage(message);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        notifyShannonCallback(result);
    }

    /**
     * Reports status 2 only in PREVIEW mode. Then, if an init callback is set, it clears the temp
     * directory and calls that callback. With no init callback, neither the cleanup nor any call
     * happens.
     */
    public void notifyInitCallback() {
        //预览模式下上报状态
        if ("PREVIEW".equals(GodManager.getInstance().getMode())) {
            GodManager.getInstance().reportStatus(2);
        }

        if (initCallback != null) {
            if (appContext != null) {
                clearTempDir(appContext);
            }
            JSONObject json = new JSONObject();
            initCallback.onCallBack(json);
        }
    }

    /**
     * Deletes the whole directory returned by PathUtils.getTempDirPath. Runs before the init
     * callback and on both quitAndCallback paths, so files left there do not outlive a flow.
     */
    public void clearTempDir(Context context) {
        //清理缓存
        String tempDirPath = PathUtils.getTempDirPath(context);
        FileUtils.deleteDir(tempDirPath);
    }


    /**
     * 检测一帧
     *
     * @return {@link com.didi.sec.algo.RawDetectInfo}
     */
    public RawDetectInfo detectFrame(byte[] nv21, int frameWidth, int frameHeight) {
        // Unlike detectFrameChecked, no buffer-size check is made here. The NV21 frame goes
        // straight to detector.detect whenever the detector initialised.
        if (detector != null && detectorReady) {
            return detector.detect(nv21, frameWidth, frameHeight);
        }
        return null;
    }


    /**
     * Adds the keeperId from SafetyHttp's extra params, as an empty string when absent, and sends
     * the status for DOORGOD through ComponentBridge. If building the JSON throws, status 4 is
     * sent instead with whatever was built so far.
     */
    public void reportStatus(int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            Object keeperId = SafetyHttp.getExtraParams().get("keeperId");
            jsonObject.put("keeperId", keeperId == null ? "" : keeperId.toString());
            ComponentBridge.getInstance().notifyStatus("DOORGOD", status, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            ComponentBridge.getInstance().notifyStatus("DOORGOD", 4, jsonObject);
        }
    }


    /**
     * Same as reportStatus but writes keeperId into the caller's object. data must therefore be
     * non-null; it is changed in place, and any keeperId already in it is overwritten.
     */
    public void reportStatusWithData(int status, JSONObject data) {
        try {
            Object keeperId = SafetyHttp.getExtraParams().get("keeperId");
            data.put("keeperId", keeperId == null ? "" : keeperId.toString());
            ComponentBridge.getInstance().notifyStatus("DOORGOD", status, data);
        } catch (JSONException e) {
            e.printStackTrace();
            ComponentBridge.getInstance().notifyStatus("DOORGOD", 4, data);
        }
    }

    public void recordEvent(String level1, String level2, String level3, String level4) {
    }


    /**
     * Public, and reset to null by release; getInstance recreates it on demand.
     */
    public static GodManager instance;

    public static final int TIMEOUT_LIMIT = 100000;

    /**
     * Synchronized so that two threads calling at once cannot create two managers.
     */
    public static synchronized GodManager getInstance() {
        if (instance == null) {
            instance = new GodManager();
        }
        return instance;
    }

    /**
     * 数据配置类
     */
    public static class Config {

        /**
         * Field initialisers below supply every default, so the fresh Config from getConfig
         * already holds values such as frameCount 30 and captureIntervalMs 2000.
         */
        public Config() {

        }

        public int orientation = -2;
        public float brightnessThreshold;
        //清晰度
        public float sharpnessThreshold;
        //噪音
        public float noiseThreshold;
        //是否开启录制
        public boolean enableRecord;
        //是否开启人脸检测
        public boolean enableFaceCheck;
        //是否开启视频录制
        public boolean enableVideo;
        //人脸宽度占比阈值
        public float widthRatio;
        //人脸高度占比阈值
        public float heightRatio;
        //人脸yaw
        public float yawLimit;
        //人脸pitch
        public float pitchLimit;
        //人脸roll
        public float rollLimit;
        //设备或手机移动阈值
        public float motionThreshold;
        //facePic
        public GLSurfaceRecorder.PicInfo facePicInfo;
        //idPic
        public GLSurfaceRecorder.PicInfo idPicInfo;
        //背景图
        public GLSurfaceRecorder.PicInfo backgroundPicInfo;
        //video
        public GLSurfaceRecorder.VideoInfo videoInfo;

        //帧检测循环次数
        public int frameCount = 30;
        //每次算法帧检测间隔
        public int captureIntervalMs = 2000;

        public long totalTimeoutMs = 5000;

        //帧检测循环超时时间
        public int timeoutMs = 1000;

        public int fps = 25;

        //延迟时长(毫秒)
        public int delayMs = 1000;

        //眨眼次数最小值
        public float blinkThreshold;
        //嘴巴张合次数最小值
        public float mouthThreshold;


        public int maxAttempts = 3;

        //失败时是否上传
        public boolean uploadOnFail = false;

        //分数区间
        public double scoreMin = 0;
        public double scoreMax = 0;
        //跳过预热
        public boolean skipWarmup = false;

        //显示操作指引
        public boolean showTips = true;

        //三轴阈值
        public double scaleX = 1;
        public double scaleY = 1;
        public double scaleZ = 1;

        //摄像头朝向
        public int cameraFacing = 1;

        //语言
        public String locale;

        //是否自动开始检测
        public boolean autoStart = true;

        //质量分阈值
        public float qualityScore = 0.5f;

        public int retryCount = 2;

        //启用语音指引
        public boolean enableAudio;
        //是否检测活体
        public boolean enableLivenessCheck;

        //是否开启闪光灯
        public boolean enableFlash;

        // Watermark position handed to the watermark engine; a negative value sends no mark.
        public int markConfig;
        // Shows the captured card for confirmation before it is uploaded.
        public boolean needConfirm = true;
        // The page the flow is on: 1 guide, 2 capture, 3 confirmation.
        public int pageStep;

        // Bounds of the capture frame relative to the camera surface (GLSurfaceUtils), before and
        // after the surface is moved under it, and the surface size.
        public int anchorLeft, anchorTop, anchorRight, anchorBottom;
        public int alignedAnchorLeft, alignedAnchorTop, alignedAnchorRight, alignedAnchorBottom;
        public int surfaceWidth, surfaceHeight;
    }





    /**
     * Keeps only the application context, so an Activity passed in is not retained by the
     * singleton. context must not be null.
     */
    public synchronized void setAppContext(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Creates a default Config on demand, so callers get a non-null object even when setConfig
     * never ran or was given null.
     */
    public Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public AlgDetector getDetector() {
        return detector;
    }

    public String getMode() {
        return mode;
    }

    /**
     * 初始化检测器
     */
    public void initDetector() {

        // Reuses an existing detector, but init runs again on every call and detectorReady takes
        // that new result.
        if (detector == null) {
            detector = new AlgDetector();
        }

        //算子初始化
        detectorReady = detector.init(initKey);
        LogUtils.debug("AlgDetector init ok? " + detectorReady);

        // The watermark engine is created only once, with appContext, which is null unless
        // setAppContext ran earlier.
        if (watermark == null) {
            watermark = new Watermark(appContext);
        }

    }


    /**
     * 根据流程需要注入参数
     */
    public void putCommonParams(Map<String, Object> params) {
        // Fills the caller's map in place. The order is time first, then the app id under a3 when
        // SafetyGod has app info, then all SafetyHttp extra params. Those extra params override
        // any earlier key of the same name, so an extra time entry replaces the timestamp. The map
        // is reported only when a report helper is set.
        params.put("time", System.currentTimeMillis());
        if (SafetyGod.hasAppInfo()) {
            params.put("a3", SafetyGod.getAppInfo());
        }
        params.putAll(SafetyHttp.getExtraParams());
        if (reportHelper != null) {
            reportHelper.report(params);
        }
    }


    /**
     * 结束流程并且回调
     *
     * @param data 返回参数
     */
    public void quitAndCallback(JSONObject data) {
        // When a JSON callback is set, a trace map is reported first, then the callback runs. The
        // map holds cmd CALLBACK, code, errMsg taken from message, and the whole JSON under
        // params; for example {"code":108,"message":"x"} gives code 108 and errMsg "x". The
        // temp-dir cleanup and the sensor stop run even when no callback is set.
        LogUtils.debug("quitAndCallback, json===" + data);
        if (callback != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("cmd", "CALLBACK");
            if (data != null) {
                if (data.has("code")) {
                    map.put("code", data.optInt("code"));
                }
                if (data.has("message")) {
                    map.put("errMsg", data.optString("message"));
                }
                map.put("params", data.toString());
            }
            SafetyTraceEventHandler.report(map);
            callback.onCallBack(data);
        }
        if (appContext != null) {
            clearTempDir(appContext);
        }
        SensorDelegate.stop();
    }


    /**
     * Same as quitAndCallback, except the trace map leaves out params, so the full JSON is not
     * reported.
     */
    public void quitAndCallbackSimple(JSONObject data) {
        LogUtils.debug("quitAndCallback, json===" + data);
        if (callback != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("cmd", "CALLBACK");
            if (data != null) {
                if (data.has("code")) {
                    map.put("code", data.optInt("code"));
                }
                if (data.has("message")) {
                    map.put("errMsg", data.optString("message"));
                }
            }
            SafetyTraceEventHandler.report(map);
            callback.onCallBack(data);
        }
        if (appContext != null) {
            clearTempDir(appContext);
        }
        SensorDelegate.stop();
    }



    /**
     * Stops the sensor delegate after delivery, whether or not a Shannon callback is set. Temp
     * files are not cleared on this path.
     */
    public void notifyShannonCallback(SafetyGodResult safetyGodResult) {
        if (shannonCallback != null) {
            shannonCallback.onResult(safetyGodResult);
        }
        SensorDelegate.stop();
    }

    /**
     * 释放
     */
    public void release() {
        // Uninitialises the detector and releases the watermark, then drops the singleton.
        // Callbacks, config and keys set earlier are therefore not seen through the next
        // getInstance.
        if (detector != null) {
            detector.uninit();
        }

        if (watermark != null) {
            watermark.release();
        }

        instance = null;
    }


    public boolean isDetectorReady() {
        return detectorReady;
    }


    /**
     * 设置回调
     */
    public void setCallback(CallbackFunction callback) {
        this.callback = callback;
    }

    public void setShannonCallback(SafetyGodShannonCallback  shannonCallback) {
        this.shannonCallback = shannonCallback;
    }


}
