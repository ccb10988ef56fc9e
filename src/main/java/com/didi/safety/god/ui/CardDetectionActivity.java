/*
 * Runs a card photo capture flow end to end. The static entry points put the request parameters
 * into the shared SafetyHttp extra-parameter map, fetch an algorithm model, and on success launch
 * this activity with the same parameters as intent extras. Once the camera permission is granted,
 * the activity posts those parameters to an init-config endpoint. It turns the response into a
 * GodManager.Config and a queue of IDDetectionTask objects held by one TaskManager, then starts
 * the first task on the UI thread. Lifecycle callbacks, the back button, the cancel dialog and
 * event-bus subscriptions forward to that TaskManager and the GodManager singleton, and the exit
 * paths shown here call notifyInitCallback before finish.
 */
package com.didi.safety.god.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.didi.safety.god.R;
import com.didi.safety.god.act.SgLogActivity;
import com.didi.safety.god.event.AutoFocusEvent;
import com.didi.safety.god.event.IDDetectionTask;
import com.didi.safety.god.event.ReqFocusEvent;
import com.didi.safety.god.event.RestartDetectionEvent;
import com.didi.safety.god.event.RestartFromBeginningEvent;
import com.didi.safety.god.event.TaskType;
import com.didi.safety.god.http.Card;
import com.didi.safety.god.http.InitConfigResponseData;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.http.SafetyResponse;
import com.didi.safety.god.http.SafetyTraceEventHandler;
import com.didi.safety.god.http.SgReportHelper;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.util.AppUtils;
import com.didi.safety.god.util.LogUtils;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.act.DialogActivity;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;
import com.didichuxing.dfbasesdk.sensor.SensorDelegate;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.ResUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件拍摄 activity
 */
public class CardDetectionActivity extends SgLogActivity implements IDetectionAct {

    /**
     * Request code that pickImage starts the picker with; onActivityResult only forwards a picked
     * Uri to the task manager when the result carries this code.
     */
    public static final int PICK_IMAGE_REQUEST_CODE = 100;
    /**
     * Stays null until initDetection runs, which may wait for the permission result, so every
     * caller checks it for null first.
     */
    public TaskManager taskManager;
    /**
     * Created in initDetection around the GL camera view and shared by every IDDetectionTask;
     * onDetectionFinished resumes it and onDetectionRestart pauses it.
     */
    public GLSurfaceRecorder recorder;
    /**
     * Application context set in onCreate; used for temp-dir cleanup and the foldable-screen
     * toast.
     */
    public Context context;
    /**
     * Assigned only by handleCards, so it stays null when init fails, is quit, or returns no
     * cards; onDestroy uses that null to decide whether to report status 4 in PREVIEW mode.
     */
    public Card[] cards; // 有效任务
    public ExitHandler exitHandler;
    /**
     * 外部启动方法
     * @param ctx           context
     * @param json          json object
     */
    public static void launchActivity(Context ctx, JSONObject json) {
        // The opt getters never throw: a missing key yields an empty string, or 0 for bizCode, and
        // initDetection later rejects an empty keeperId or cardArray.
        String cardArray = json.optString("cardArray");
        String keeperId = json.optString("keeperId");
        int bizCode = json.optInt("bizCode");
        String token = json.optString("token");
        Intent i = new Intent(ctx, CardDetectionActivity.class);
        // Starting an activity from a non-activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if(!(ctx instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The extra is only added when the key exists, so applyDebugFlag leaves SafetyHttp's
        // enabled state untouched otherwise.
        if(json.has("debug")) {
            i.putExtra("debug", json.optBoolean("debug"));
        }

        i.putExtra("keeperId", keeperId);
        i.putExtra("cardArray", cardArray);
        i.putExtra("bizCode", bizCode);
        i.putExtra("token", token);
        String params;
        // getString throws when the key is absent or null, and the catch turns that into null. An
        // empty or missing value then makes the extra hold the whole JSON text, so
        // {"keeperId":"k"} is forwarded as the full object string.
        try {
            params = json.getString("params");
        } catch(Throwable th) {
            params = null;
        }
        i.putExtra("params", TextUtils.isEmpty(params)?json.toString():params);

        ctx.startActivity(i);
    }

    /**
     * 外部入参
     * @param params        预览参数
     */
    public static void startWithParams(Context context, JSONObject params) {
        // Order matters: the report helper and HTTP extras are set up before the model task
        // starts, so its callbacks can report and launch the activity with them in place.
        saveInitParams(context, params);
        prepareAlgoModel(params, context);
    }


    /**
     * Sets up the same shared state that onCreate and initDetection build again from the intent
     * extras; the later calls overwrite these four map keys.
     */
    public static void saveInitParams(Context context, JSONObject params) {
        AppContextHolder.init(context);
        int bizCode = params.optInt("bizCode");
        initReport(context, bizCode);
        SystemUtil.init(context);
        SafetyHttp.initBaseParams(context);

        String cardArray = params.optString("cardArray");
        String keeperId = params.optString("keeperId");
        String token = params.optString("token");

        SafetyHttp.getExtraParams().put("keeperId", keeperId);
        SafetyHttp.getExtraParams().put("bizCode", bizCode);
        SafetyHttp.getExtraParams().put("cardArray", cardArray);
        SafetyHttp.getExtraParams().put("token", token);
    }

    public static void initReport(Context context, int bizCode) {
        // Each call builds a new helper tagged with bizCode as a string and replaces the one held
        // by GodManager.
        SgReportHelper reportHelper = new SgReportHelper(context.getApplicationContext(), String.valueOf(bizCode));
        GodManager.getInstance().setReportHelper(reportHelper);
    }

    public static void prepareAlgoModel(final JSONObject params, final Context context) {
        // Every callback below acts only when type is 1 and ignores other types. On success the
        // init key is stored before the activity is launched with the original params.
        AlgoModelTaskManager.startTask(new AlgoModelTaskImpl(context, 1, "4.6.15.53", 0, new AlgoModelTaskImpl.Callback() {
            @Override
            public void onStorageInsufficient(int type) {
                // The storage-insufficient work runs only after the user taps the dialog: it fails
                // the init callback, clears the init key and, in PREVIEW mode, reports status 2.
                DialogActivity.show(context, new DialogActivity.Listener() {
                    @Override
                    public void onClick() {
                        if(1 == type) {
                            GodManager.getInstance().callbackWithCode(110, "存储空间不足");
                            GodManager.getInstance().setInitKey(null);
                            if("PREVIEW".equals(GodManager.getInstance().getMode())) {
                                GodManager.getInstance().reportStatus(2);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int type) {
                // A fetch failure does the same as the storage path, but right away and with a
                // network toast instead of a dialog.
                if(1 == type) {
                    ToastHelper.showShortInfo(context, "网络异常，请重试");
                    GodManager.getInstance().callbackWithCode(110, "算法模型缺失");
                    GodManager.getInstance().setInitKey(null);
                    if("PREVIEW".equals(GodManager.getInstance().getMode())) {
                        GodManager.getInstance().reportStatus(2);
                    }
                }
            }

            @Override
            public void onSuccess(int type, String initKey) {
                if(1 == type) {
                    GodManager.getInstance().setInitKey(initKey);
                    launchActivity(context, params);
                }
            }

            @Override
            public void onError(int type, int errCode, String errMsg) {
                // onError only sends a trace event. It neither fails the callback nor clears the
                // init key, so whether the flow ends depends on the other callbacks.
                if(1 == type) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", 110);
                    map.put("cmd", "UPDATE_MODEL");
                    map.put("errCode", errCode);
                    map.put("errMsg", errMsg);
                    SafetyTraceEventHandler.report(map);
                }
            }
        }), "https://config.example/sec/risk-gateway/common/sdk_slimming_config", "https://config.example/sec/risk-gateway/common/sdk_slimming_config_fallback");
    }


    /**
     * 调取图片选择功能
     *
     * @param act activity
     */
    public static void pickImage(Activity act) {
        // ACTION_PICK over external image media lets the user choose one image; the chosen Uri
        // comes back through onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        try {
            // If no app can handle the intent, the exception is logged and no result ever arrives.
            act.startActivityForResult(intent, CardDetectionActivity.PICK_IMAGE_REQUEST_CODE);
        }catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    public final void applyDebugFlag(Intent intent) {
        if(intent == null) return;
        // With no debug extra, SafetyHttp keeps its current setting; with the extra, it is
        // switched on or off to match.
        if(intent.hasExtra("debug")) {
            boolean debug = intent.getBooleanExtra("debug", false);
            LogUtils.info("debug extra===" +debug);
            SafetyHttp.setEnabled(debug);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context holder, debug flag and report helper are set before anything that might log,
        // report or call the network.
        AppContextHolder.init(this);
        applyDebugFlag(getIntent());
        initReport(this, getIntent().getIntExtra("bizCode", 0));
        context = getApplicationContext();
        SensorDelegate.init(getApplicationContext());
        SensorDelegate.start();
        SgReportHelper.recordTimestamp();
        // exitHandler must exist before onBackPressed or the init response uses it, so it is built
        // before the permission branch.
        exitHandler = new ExitHandler(this);
        // With the permission already granted, detection starts at once. Otherwise
        // onRequestPermissionsResult either starts it or finishes the activity.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if(permission == PackageManager.PERMISSION_GRANTED) {
            initDetection();
        } else {
            //申请相机权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 666);
        }

        // Registration happens even while the permission request is pending, which is why each
        // subscriber checks taskManager for null.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
        SensorDelegate.stop();
        // Tasks are cancelled before GodManager.release so no running task uses released state.
        DetectionRectBgDrawables.clearCache();
        if(taskManager != null) taskManager.cancelAll();
        // A null cards array here means init never produced tasks.
        if(cards == null && "PREVIEW".equals(GodManager.getInstance().getMode())) {
            GodManager.getInstance().reportStatus(4);
        }
        GodManager.getInstance().release();
    }

    @Override
    public void onDetectionFinished() {
        if(recorder != null) recorder.resume();
    }

    @Override
    public void onDetectionRestart() {
        if(recorder != null) recorder.pause();
    }

    public void exitDetection() {
        // The current task is released before the init callback fires and the activity finishes.
        if(taskManager != null ) taskManager.releaseCurrent();
        GodManager.getInstance().notifyInitCallback();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(taskManager != null ) taskManager.resumeCurrent();
    }

    public void cancelTasks() {
        // Only a running task is paused; the cancel dialog's confirm button uses this to hold
        // capture without exiting.
        if(taskManager != null && taskManager.isRunning()) taskManager.pauseCurrent();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(taskManager != null ) taskManager.finishCurrent();
    }

    // 启动识别
    public final void startTasksOnUiThread() {
        // The RPC callback may run off the main thread, so the detector set-up and first task
        // start are posted to the UI thread; the detector is set up before startNext.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GodManager.getInstance().initDetector();
                taskManager.startNext();
            }
        });
    }

    /**
     * 执行检测
     */
    public final void initDetection() {
        SystemUtil.init(getApplicationContext());
        final Map<String, Object> traceMap = new HashMap<>();
        traceMap.put("cmd", "INIT");
        final long startTime = System.currentTimeMillis();
        SafetyHttp.initBaseParams(getApplication());
        Intent intent = getIntent();
        final String keeperId = intent.getStringExtra("keeperId");
        final String token = intent.getStringExtra("token");
        final int bizCode = intent.getIntExtra("bizCode", 0);
        final String cardArray = intent.getStringExtra("cardArray");

        // These writes overwrite any values saveInitParams stored, so the intent extras win.
        SafetyHttp.getExtraParams().put("keeperId", keeperId);
        SafetyHttp.getExtraParams().put("bizCode", bizCode);
        SafetyHttp.getExtraParams().put("cardArray", cardArray);
        SafetyHttp.getExtraParams().put("token", token);

        LogUtils.info("keeperId===" + keeperId + ", bizCode=" + bizCode+", cardArray="+cardArray);

        // 参数错误
        if(TextUtils.isEmpty(keeperId) || TextUtils.isEmpty(cardArray)) {
            ToastHelper.showShortInfo(getApplicationContext(), R.string.params_error);
            traceMap.put("errMsg", getString(R.string.params_error));
            SafetyTraceEventHandler.report(traceMap);
            GodManager.getInstance().notifyInitCallback();
            finish();
            return;
        }
        TaskType.setup(cardArray, this);
        GodManager.getInstance().setAppContext(this);

        if (context != null) {
            GodManager.getInstance().clearTempDir(context);
        }

        // 启动拍摄
        Map<String, Object> params = new HashMap<>(SafetyHttp.getExtraParams());
        // Working on a copy keeps modelMd5 and modelVersion out of the shared extra-parameter map.
        params.put("modelMd5", "");
        params.put("modelVersion", 0);

        AppUtils.setScreenBrightness(this, 0xFF);
        // Both layouts are inflated once here and the same two views are passed to every task.
        final View preView = getLayoutInflater().inflate(R.layout.safety_detection_pre, null);
        final View detectView = getLayoutInflater().inflate(R.layout.safety_detection_detect, null);
        GLSurfaceView cameraView = (GLSurfaceView) detectView.findViewById(R.id.detection_gl_camera_view);
        // The progress dialog stays up until handleCards or the QUIT branch dismisses it.
        final ProgressDialogFragment progressFragment = new SafetyGodProgressFragment();
        progressFragment.setContent(getString(R.string.safety_god_upload_file_text), false);
        progressFragment.show(getSupportFragmentManager(), "loading");
        recorder = new GLSurfaceRecorder2(this, cameraView);

        SafetyHttp.SafetyRequest rpc = new RpcServiceFactory(getApplicationContext()).newRpcService(SafetyHttp.SafetyRequest.class, SafetyHttp.getBaseUrl());
        // Created before the request is sent so the response callback can add tasks to it.
        taskManager = new TaskManager();
        // token 不写入日志
        Map<String, Object> logParams = new HashMap<>(params);
        // Only the log copy loses the token; the request body still carries it.
        logParams.remove("token");
        LogUtils.debug(logParams+" body params");
        rpc.getInitConfig(params, SafetyHttp.getHeaders(), new RpcService.Callback<SafetyResponse<InitConfigResponseData>>() {
            @Override
            public void onSuccess(SafetyResponse<InitConfigResponseData> initResp) {
                InitConfigResponseData resp = initResp.getData();
                int apiCode = resp.getCode();
                // The response code is mapped to an action: SUCCESS builds tasks, QUIT ends the
                // flow, and every other action is treated as a failure.
                SafetyHttp.HttpAction action = SafetyHttp.toAction(apiCode);
                LogUtils.info("init code===" + apiCode+", action="+action);
                traceMap.put("apiCode", apiCode);
                switch (action) {
                    case SUCCESS:
                        // Each flag is true only when the server sends 0.
                        GodManager.getInstance().setReportVerbose(resp.buried==0);
                        GodManager.getInstance().setReportEnabled(resp.secure==0);
                        Card[] tasks = null;
						GodManager.Config config = new GodManager.Config();
                        // An empty card list goes through handleCards(null), which shows the
                        // timeout toast and finishes.
                        if(resp.getCards().length<=0) { // 无有效任务
                            traceMap.put("code", 2);
                            traceMap.put("errMsg", "cards is empty!!!");
                            handleCards(null);
                        } else {
                            tasks = resp.getCards();
							// 方向
							int orientation = resp.getOrientation();
							config.orientation = orientation;
                            // metrics
                            traceMap.put("code", apiCode);
                            traceMap.put("params", new Gson().toJson(initResp));

                            // Server values replace the Config defaults only when positive, so 0
                            // or a negative value keeps the default; the interval and total
                            // timeout also accept 0. A total timeout of 30 seconds is stored as
                            // 30000 ms.
                            if(resp.getRetryCount() > 0) config.retryCount = resp.getRetryCount();
                            if(resp.getFrameCount() >0) config.frameCount = resp.getFrameCount();
                            if(resp.getQualityScore() > 0) config.qualityScore = resp.getQualityScore();
                            if(resp.getMaxAttempts() > 0) config.maxAttempts = resp.getMaxAttempts();
                            if(resp.getTimeoutMs() > 0) config.timeoutMs = resp.getTimeoutMs();
                            if(resp.getCaptureIntervalMs() >= 0) config.captureIntervalMs = resp.getCaptureIntervalMs();
                            if(resp.getTotalTimeoutSec() >= 0) config.totalTimeoutMs = resp.getTotalTimeoutSec()*1000;
                            // scaleX accepts the closed range 0 to 1, while scaleY and scaleZ
                            // accept only values strictly between 0 and 1, so 1.0 is kept for X
                            // but ignored for Y and Z.
                            if(resp.getScaleX() >= 0 && resp.getScaleX() <=1) config.scaleX = resp.getScaleX();
                            if(resp.getScaleY() > 0 && resp.getScaleY() < 1) config.scaleY = resp.getScaleY();
                            if(resp.getScaleZ() > 0 && resp.getScaleZ() < 1) config.scaleZ = resp.getScaleZ();
							double s;
							// Clamps the score to -1..1: 1.7 becomes 1, -3 becomes -1, 0.4 stays
							// 0.4. A NaN fails all three tests and leaves the default.
							s = resp.getScoreMin();
							if (s <= 1 && s >= -1) {
								config.scoreMin = s;
							} else if (s > 1) {
								config.scoreMin = 1;
							} else if (s < -1) {
								config.scoreMin = -1;
							}
                            s = resp.getScoreMax();
                            if (s <= 1 && s >= -1) {
                                config.scoreMax = s;
                            } else if (s > 1) {
                                config.scoreMax = 1;
                            } else if (s < -1) {
                                config.scoreMax = -1;
                            }
                            // The response switches are copied as they are into Config fields with
                            // different names.
                            config.enableFaceCheck = resp.enableNewDetect;
                            config.enableLivenessCheck = resp.failCaseSwitch;
                            config.enableAudio = resp.successCaseSwitch;
                            config.enableFlash = resp.standardTimeoutSwitch;
                            config.motionThreshold = resp.getMotionThreshold();
                            // 退出行为配置
                            exitHandler.setFeedbackOptions(resp.exitCaseSwitch, resp.exitCaseOptions);
                            // The config is stored before the tasks are built and started, so the
                            // first task already sees it.
                            GodManager.getInstance().setConfig(config);
                            handleCards(tasks);

                            startTasksOnUiThread();
                        }

                        break;
                    // QUIT reports its trace and finishes without calling handleCards, so cards
                    // stays null and onDestroy can report status 4 in PREVIEW mode.
                    case QUIT:
                        traceMap.put("costTime", System.currentTimeMillis()-startTime);
                        traceMap.put("code", apiCode);
                        SafetyTraceEventHandler.reportWithContext(traceMap, getApplicationContext());
                        ToastHelper.showShortInfo(getApplicationContext(), R.string.safety_keeper_id_validate);

						// If building the JSON fails, the error is only printed; the init callback
						// below is still notified.
						try {
							JSONObject object = new JSONObject();
							object.put("code", apiCode);
							GodManager.getInstance().quitAndCallback(object);
						} catch (JSONException e) {
							e.printStackTrace();
						}

                        GodManager.getInstance().notifyInitCallback();
                        progressFragment.dismiss();
                        finish();
                        break;
                    default:
                        traceMap.put("costTime", System.currentTimeMillis()-startTime);
                        traceMap.put("code", apiCode);
                        handleCards(null);
                        break;
                }
            }

            // Shared by the success, empty, other-action and network-failure paths. It always
            // records cards, reports the trace with elapsed time and dismisses the progress
            // dialog. A null or empty array then ends the flow; otherwise one task per card is
            // queued.
            private void handleCards(Card[] tasks) {
                cards = tasks;
                traceMap.put("costTime", System.currentTimeMillis()-startTime);
                SafetyTraceEventHandler.reportWithContext(traceMap, getApplicationContext());
                progressFragment.dismiss();
                if(tasks==null || tasks.length == 0) {
                    ToastHelper.showShortInfo(getApplicationContext(), R.string.safety_api_request_timeout);
                    GodManager.getInstance().notifyInitCallback();
                    finish();
                } else {
                    LogUtils.debug("tasks size===" + tasks.length);
                    for(Card card:tasks) {
                        // A C1 card that arrives with no hint text gets the default pre-capture
                        // text from resources.
                        if ("C1".equals(card.getCardName())
                                && TextUtils.isEmpty(card.getHintWriting())) {
                            card.setHintWriting(getString(R.string.safety_god_detection_car_pre_content));
                        }
                        IDDetectionTask ttt = new IDDetectionTask(CardDetectionActivity.this, preView, detectView, recorder, card);
                        taskManager.addTask(ttt);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.debug("init api failed, msg===" + e.getMessage());
                LogUtils.logException(e);
                traceMap.put("costTime", System.currentTimeMillis()-startTime);
                traceMap.put("code", 3);
                traceMap.put("errMsg", e.getMessage());
                handleCards(null);
            }
        });
    }

    public void showCancelDialog() {
        // The confirm button pauses the current task and reports QUITCANCEL with the task name.
        // The other button clears the temp directory and exits through exitDetection.
        final NormalDialog dialog = new NormalDialog();
        dialog.setTexts(getString(R.string.safety_god_exit_confirm_dialog_title),
                getString(R.string.safety_god_dialog_cancel_content),
                getString(R.string.safety_god_feedback_dialog_left_btn_text), getString(R.string.safety_god_dialog_confirm_exit));

        dialog.showDialog(this, "showCancelDetectionDialog");
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.confirm) {
                    cancelTasks();
                    Map<String, Object> map = new HashMap<>();
                    map.put("cmd", "QUITCANCEL");
                    map.put("collectType", taskManager != null ?taskManager.getCurrentTaskName():"");
                    SafetyTraceEventHandler.report(map);
                } else {
                    dialog.dismiss();
                    if (context != null) {
                        GodManager.getInstance().clearTempDir(context);
                    }
                    exitDetection();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        LogUtils.debug("reqCode===" + reqCode + ", resultCode=" + resultCode + ", data=" + data);
        // Only a successful result with data is handled, and its Uri is forwarded only for the
        // image-pick request code.
        if (resultCode == RESULT_OK) {
            if(data == null) {
                return;
            }
            Uri uri = data.getData();
            if(reqCode == PICK_IMAGE_REQUEST_CODE) {
                if(taskManager != null) taskManager.deliverUri(uri);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which happens when the request is interrupted, counts as a
        // denial, as does any entry that was not granted; the request code is not checked.
        boolean deny = grantResults.length == 0;
        for(int i =0; i<grantResults.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deny = true;
                break;
            }
        }
        if(deny) {
            ToastHelper.showShortInfo(this, R.string.safety_god_request_permission_failed);
            GodManager.getInstance().notifyInitCallback();
            finish();
        } else {
            initDetection();
        }
    }

    @Override
    public void onBackPressed() {
        String content = "";
        // A running task is stopped first and its name, or an empty string when none runs, goes to
        // the exit handler.
        if(taskManager != null && taskManager.isRunning()) {
            content = taskManager.getCurrentTaskName();
            taskManager.stopCurrent();
        }
        exitHandler.handleExit(content);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        float rate;
        // rate is the long side divided by the short side. 2400x1080 gives about 2.22 and shows
        // nothing, while 2200x1800 gives about 1.22, which is at or below 1.5, so the foldable
        // warning is shown and reported.
        if (ResUtils.getScreenWidth() > ResUtils.getScreenHeight()) {
            rate = (ResUtils.getScreenWidth() * 1.0f) / ResUtils.getScreenHeight();
        } else {
            rate = (ResUtils.getScreenHeight() * 1.0f) / ResUtils.getScreenWidth();
        }
        if (rate / 1.0f <= 1.5f) {
            ToastHelper.showLongInfo(context,"如果您使用折叠屏手机，拍摄过程中请勿翻折屏幕");
            Map<String, Object> map = new HashMap<>();
            map.put("cmd", "ISFOLDABLE");
            map.put("width", ResUtils.getScreenWidth());
            map.put("height", ResUtils.getScreenHeight());
            map.put("onConfigChanged", true);
            SafetyTraceEventHandler.report(map);
        }
    }

    @Subscribe
    public void onAutoFocusEvent(AutoFocusEvent event) {
        // The bus handlers only forward to the task manager and do nothing before initDetection
        // has created it.
        if(taskManager != null) taskManager.updateParams(event.traceParams);
    }

    @Subscribe
    public void onReqFocusEvent(ReqFocusEvent event) {
        if(taskManager != null) taskManager.startCurrent();
    }


    @Subscribe
    public void onRestartDetectionEvent(RestartDetectionEvent event) {
        if(taskManager != null) taskManager.onPreviewStarted();
    }

    @Subscribe
    public void onRestartFromBeginningEvent(RestartFromBeginningEvent event) {
        if(taskManager != null) taskManager.onPreviewStopped();
    }

}
