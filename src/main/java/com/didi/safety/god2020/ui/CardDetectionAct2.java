/*
 * Runs a card-capture flow whose entry points take a JSON object and copy keeperId, cardArray,
 * bizCode and token into intent extras, optionally after an algorithm model check. Once camera
 * permission is granted, the activity checks those extras and requests an init config from the
 * server. It turns the response into a GodManager.Config and one IDDetectionTask per returned
 * card, then starts the TaskManager on the UI thread. Lifecycle callbacks, the back button, the
 * cancel dialog, gallery results and bus events are forwarded to the shared taskManager and
 * cameraRecorder. Results go back through GodManager.callbackWithCode and trace reports.
 */
package com.didi.safety.god2020.ui;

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
import com.didi.safety.god.event.ReqFocusEvent;
import com.didi.safety.god.event.RestartDetectionEvent;
import com.didi.safety.god.event.RestartFromBeginningEvent;
import com.didi.safety.god.event.TaskType;
import com.didi.safety.god.http.Card;
import com.didi.safety.god.http.InitConfigResp2;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.http.SafetyResponse2;
import com.didi.safety.god.http.SafetyTraceEventHandler;
import com.didi.safety.god.http.SgReportHelper;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.ui.DetectionRectBgDrawables;
import com.didi.safety.god.ui.GLSurfaceRecorder;
import com.didi.safety.god.ui.GLSurfaceRecorder2;
import com.didi.safety.god.ui.IDetectionAct;
import com.didi.safety.god.ui.NormalDialog;
import com.didi.safety.god.ui.SafetyGodProgressFragment;
import com.didi.safety.god.util.AppUtils;
import com.didi.safety.god.util.LogUtils;
import com.didi.safety.god2020.network.GodApi;
import com.didi.safety.god2020.task.IDDetectionTask;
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
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Activity that owns the detection session; most state lives in public fields that the static
 * accessors below expose to the anonymous callbacks.
 */
public class CardDetectionAct2 extends SgLogActivity implements IDetectionAct {

    /**
     * Request code that ties openImagePicker to the PICK_IMAGE_REQUEST branch of onActivityResult.
     */
    public static final int PICK_IMAGE_REQUEST = 100;
    /**
     * Created in initDetection only after the intent parameters pass their check, so it stays null
     * when they fail or the camera permission is refused.
     */
    public GLSurfaceRecorder cameraRecorder;


    /**
     * Null until initDetection passes its parameter check, which is why every lifecycle and event
     * forwarder tests it first.
     */
    public TaskManager taskManager;

    /**
     * Written only through setCards from applyCards; it stays or becomes null when init fails, and
     * onDestroy reads that null to report the failed preview status.
     */
    public Card[] cards;

    /**
     * Raw "params" extra, which launch fills with either the caller's "params" value or the whole
     * JSON; each IDDetectionTask receives it.
     */
    public String params;
    /**
     * Set in onCreate before initDetection runs, so the temp-dir clearing there sees a non-null
     * value.
     */
    public Context appContext;

    /**
     * SafetyHttp.setEnabled is touched only when the "debug" extra is present; without it the
     * current setting is left as it is.
     */
    private void handleDebugExtra(Intent data) {
        if (data == null) {
            return;
        }
        if (data.hasExtra("debug")) {
            boolean debug = data.getBooleanExtra("debug", false);
            LogUtils.info("debug extra===" + debug);
            SafetyHttp.setEnabled(debug);
        }
    }

    /**
     * Called from the RPC success callback, so the work is posted to the UI thread; the detector
     * is initialised before the task manager starts so tasks begin with it ready.
     */
    private void startDetection() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GodManager.getInstance().initDetector();
                getTaskManager(CardDetectionAct2.this).start();
            }
        });
    }

    /**
     * The intent must carry a non-empty keeperId and cardArray, otherwise the else branch toasts,
     * reports, returns code 108 and finishes without creating the task manager or recorder.
     */
    private void initDetection() {
        SystemUtil.init(getApplicationContext());
        // One trace map collects cmd, apiCode, code, costTime and errMsg across every outcome and
        // is reported once per path.
        final Map<String, Object> traceParams = new HashMap<>();
        traceParams.put("cmd", "INIT");
        final long startTime = System.currentTimeMillis();

        SafetyHttp.initParamsWithNewFlag(getApplication());

        Intent intent = getIntent();
        params = intent.getStringExtra("params");
        String keeperId = intent.getStringExtra("keeperId");
        String token = intent.getStringExtra("token");
        int bizCode = intent.getIntExtra("bizCode", 0);
        String cardArray = intent.getStringExtra("cardArray");
        // The same values go into the shared SafetyHttp extra params, which GodApi then uses as
        // common request params.
        SafetyHttp.getExtraParams().put("keeperId", keeperId);
        SafetyHttp.getExtraParams().put("bizCode", bizCode);
        SafetyHttp.getExtraParams().put("cardArray", cardArray);
        SafetyHttp.getExtraParams().put("token", token);
        LogUtils.info("keeperId===" + keeperId + ", bizCode=" + bizCode + ", cardArray=" + cardArray);

        if (!TextUtils.isEmpty(keeperId) && !TextUtils.isEmpty(cardArray)) {
            TaskType.setup(cardArray, this);
            GodManager.getInstance().setAppContext(this);
            // appContext was set in onCreate, so this clears leftovers from an earlier session
            // before new files are written.
            if (appContext != null) {
                GodManager.getInstance().clearTempDir(appContext);
            }

            GodApi.getInstance().setCommonParams(SafetyHttp.getExtraParams());

            AppUtils.setScreenBrightness(this, 0b11111111);

            // start set up detection data
            final View preView = getLayoutInflater().inflate(R.layout.safety_detection_pre, null);
            final View detectView = getLayoutInflater().inflate(R.layout.safety_detection_detect, null);
            final GLSurfaceView cameraView = detectView.findViewById(R.id.detection_gl_camera_view);
            cameraRecorder = new GLSurfaceRecorder2(this, cameraView);
            // The progress dialog is dismissed in applyCards or in the QUIT branch, so each
            // outcome of the request closes it.
            final ProgressDialogFragment progress = new SafetyGodProgressFragment();
            progress.setContent(getString(R.string.safety_god_upload_file_text), false);
            progress.show(getSupportFragmentManager(), "loading");
            // Created before the request, so applyCards can add tasks to it when the response
            // arrives.
            taskManager = new TaskManager();
            GodApi.getInstance().requestInitConfig(new RpcService.Callback<SafetyResponse2<InitConfigResp2>>() {
                @Override
                public void onSuccess(SafetyResponse2<InitConfigResp2> response) {
                    SafetyResponse2.Data<InitConfigResp2> data = response.data;
                    InitConfigResp2 card = data.result;
                    int code = data.code;
                    SafetyHttp.HttpAction action = SafetyHttp.toAction(code);
                    LogUtils.info("init2 code===" + code + ", action=" + action);
                    traceParams.put("apiCode", code);
                    // SafetyHttp.toAction maps the server code to SUCCESS, QUIT or another action;
                    // every action except QUIT ends in applyCards, which either builds tasks or
                    // fails the session.
                    switch (action) {
                        case SUCCESS:
                            // Reporting flags are on only when the server sends 0 for the matching
                            // field.
                            GodManager.getInstance().setReportVerbose(card.buried == 0);
                            GodManager.getInstance().setReportEnabled(card.secure == 0);

                            GodManager.Config config = new GodManager.Config();
                            // A success with an empty card list is treated like a failure: trace
                            // code 2 and applyCards(null).
                            if (card.getCards().length > 0) {
                                Card[] cards = card.getCards();

                                config.orientation = card.getWaterMarking();
                                // Each numeric field overrides the Config default only when
                                // positive; zero or negative leaves the default in place.
                                if (card.getVideoLength() > 0) {
                                    config.retryCount = card.getVideoLength();
                                }
                                if (card.getReadyTime() > 0) {
                                    config.frameCount = card.getReadyTime();
                                }
                                if (card.getDectConf() > 0) {
                                    config.qualityScore = card.getDectConf();
                                }
                                if (card.getRetryTimes() > 0) {
                                    config.maxAttempts = card.getRetryTimes();
                                }
                                if (card.getTimeOutSec() > 0) {
                                    config.timeoutMs = card.getTimeOutSec();
                                }
                                // These two accept zero as a valid value; the detect-down time
                                // arrives in seconds and is scaled, so 5 becomes 5000.
                                if (card.getDelayedFocusTime() >= 0) {
                                    config.captureIntervalMs = card.getDelayedFocusTime();
                                }
                                if (card.getDetectDownTime() >= 0) {
                                    config.totalTimeoutMs = card.getDetectDownTime() * 1000;
                                }
                                // The X offset is clamped to the range -1 to 1: 0.4 stays 0.4, 1.7
                                // becomes 1 and -3 becomes -1.
                                if (card.getOffsetX() <= 1 && card.getOffsetX() >= -1) {
                                    config.scoreMin = card.getOffsetX();
                                } else if (card.getOffsetX() > 1) {
                                    config.scoreMin = 1;
                                } else if (card.getOffsetX() < -1) {
                                    config.scoreMin = -1;
                                }
                                // The Y offset is clamped the same way, so 2.5 gives scoreMax 1.
                                if (card.getOffsetY() <= 1 && card.getOffsetY() >= -1) {
                                    config.scoreMax = card.getOffsetY();
                                } else if (card.getOffsetY() > 1) {
                                    config.scoreMax = 1;
                                } else if (card.getOffsetY() < -1) {
                                    config.scoreMax = -1;
                                }
                                // scaleX accepts 0 and 1 inclusive, while scaleY and scaleZ below
                                // accept only values strictly between 0 and 1; out-of-range values
                                // keep the defaults.
                                if (card.getScreenCheckRate() >= 0 && card.getScreenCheckRate() <= 1) {
                                    config.scaleX = card.getScreenCheckRate();
                                }
                                if (card.getVideoCompressRate() > 0 && card.getVideoCompressRate() < 1) {
                                    config.scaleY = card.getVideoCompressRate();
                                }
                                if (card.getScreenPicCompressRate() > 0 && card.getScreenPicCompressRate() < 1) {
                                    config.scaleZ = card.getScreenPicCompressRate();
                                }
                                config.enableFaceCheck = card.enableNewDetect;
                                config.enableLivenessCheck = card.failCaseSwitch;
                                config.enableAudio = card.successCaseSwitch;
                                config.enableFlash = card.standardTimeoutSwitch;
                                config.motionThreshold = card.getClearPicProportion();
                                GodManager.getInstance().setConfig(config);

                                traceParams.put("code", code);
                                traceParams.put("params", new Gson().toJson(response));
                                // Tasks are added before notifyInitReady so the task manager has
                                // them when start runs.
                                applyCards(cards);
                                CardDetectionAct2.notifyInitReady(CardDetectionAct2.this);
                            } else {
                                traceParams.put("code", 2);
                                traceParams.put("errMsg", "cards is empty!!!");
                                applyCards(null);
                            }
                            break;
                        case QUIT:
                            // QUIT skips applyCards, so cards keep their earlier value, and the
                            // session ends with code 110 after the trace is reported.
                            traceParams.put("costTime", System.currentTimeMillis() - startTime);
                            traceParams.put("code", code);
                            SafetyTraceEventHandler.reportWithContext(traceParams, CardDetectionAct2.this.getApplicationContext());
                            progress.dismiss();
                            finish();
                            GodManager.getInstance().callbackWithCode(110, "init失败");
                            break;
                        default:
                            traceParams.put("costTime", System.currentTimeMillis() - startTime);
                            traceParams.put("code", code);
                            applyCards(null);
                            break;
                    }
                }

                // Single exit for init results: it stores the cards, reports the trace with
                // elapsed time and closes the progress dialog, then either fails the session or
                // builds tasks.
                private void applyCards(Card[] cards) {
                    CardDetectionAct2.setCards(CardDetectionAct2.this, cards);
                    traceParams.put("costTime", System.currentTimeMillis() - startTime);
                    SafetyTraceEventHandler.reportWithContext(traceParams, CardDetectionAct2.this.getApplicationContext());
                    progress.dismiss();
                    // A null or empty array returns code 110 to the caller and closes the
                    // activity.
                    if (cards == null || cards.length == 0) {
                        GodManager.getInstance().callbackWithCode(110, "init失败");
                        finish();
                    } else {
                        for (Card card : cards) {
                            // A "C1" card with no hint text gets a default hint from resources
                            // before its task is built.
                            if ("C1".equals(card.getCardName()) && TextUtils.isEmpty(card.getHintWriting())) {
                                card.setHintWriting(getString(R.string.safety_god_detection_car_pre_content));
                            }
                            // One task per card, in server order, all sharing the pre and detect
                            // views, the recorder and the launch params.
                            IDDetectionTask task = new IDDetectionTask(CardDetectionAct2.this, preView, detectView,
                                    getCameraRecorder(CardDetectionAct2.this), card, getParams(CardDetectionAct2.this));
                            getTaskManager(CardDetectionAct2.this).addTask(task);
                        }
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    LogUtils.log("init2 api failed, msg===" + e.getMessage());
                    LogUtils.printStackTrace(e);
                    traceParams.put("costTime", System.currentTimeMillis() - startTime);
                    traceParams.put("code", 3);
                    traceParams.put("errMsg", e.getMessage());
                    applyCards(null);
                }
            });

        } else {
            // finish activity
            ToastHelper.showShortInfo(getApplicationContext(), R.string.params_error);
            traceParams.put("errMsg", getString(R.string.params_error));
            SafetyTraceEventHandler.report(traceParams);
            GodManager.getInstance().callbackWithCode(108, "调用入参不符合要求");
            finish();
        }
    }

    /**
     * Prepares SDK state from the JSON before any activity exists: app context, a report helper
     * keyed by bizCode, system utils and the SafetyHttp extra params.
     */
    private static void initSdkFromParams(Context context, JSONObject obj) {
        AppContextHolder.init(context);
        int bizCode = obj.optInt("bizCode");
        initReportHelper(context, bizCode);
        SystemUtil.init(context);
        SafetyHttp.initParamsWithNewFlag(context);
        String cardArray = obj.optString("cardArray");
        String keeperId = obj.optString("keeperId");
        String token = obj.optString("token");
        SafetyHttp.getExtraParams().put("keeperId", keeperId);
        SafetyHttp.getExtraParams().put("bizCode", bizCode);
        SafetyHttp.getExtraParams().put("cardArray", cardArray);
        SafetyHttp.getExtraParams().put("token", token);
    }

    /**
     * Reads the same four keys as initSdkFromParams and passes them as extras that initDetection
     * reads back.
     */
    public static void launch(Context context, JSONObject obj) {
        String cardIds = obj.optString("cardArray");
        String keeperId = obj.optString("keeperId");
        int bizCode = obj.optInt("bizCode");
        String token = obj.optString("token");
        Intent intent = new Intent(context, CardDetectionAct2.class);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (obj.has("debug")) {
            intent.putExtra("debug", obj.optBoolean("debug"));
        }
        intent.putExtra("keeperId", keeperId);
        intent.putExtra("cardArray", cardIds);
        intent.putExtra("bizCode", bizCode);
        intent.putExtra("token", token);
        String params = null;
        // A missing "params" key throws and is ignored; when params is missing or empty the whole
        // JSON string is passed instead.
        try {
            params = obj.getString("params");
        } catch (Throwable ignored) {
        }
        intent.putExtra("params", TextUtils.isEmpty(params) ? obj.toString() : params);
        context.startActivity(intent);
    }

    /**
     * The report helper is tagged with bizCode as a string, for example 3 becomes "3"; onCreate
     * builds it again from the intent extra.
     */
    private static void initReportHelper(Context context, int bizCode) {
        SgReportHelper reportHelper = new SgReportHelper(context.getApplicationContext(), String.valueOf(bizCode));
        GodManager.getInstance().setReportHelper(reportHelper);
    }

    /**
     * The order matters: SDK state and the report helper must be in place before the model check
     * callbacks report or call back through GodManager.
     */
    public static void prepareAndLaunch(Context context, JSONObject obj) {
        initSdkFromParams(context, obj);
        checkAlgoModelThenLaunch(obj, context);
    }

    /**
     * If no app can handle the pick intent, the exception is logged and no picker opens; a chosen
     * image returns through onActivityResult.
     */
    public static void openImagePicker(Activity activity) {
        Intent returnFromGallery = new Intent(Intent.ACTION_PICK);
        returnFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(returnFromGallery, PICK_IMAGE_REQUEST);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }

    }

    /**
     * The activity is launched only from onSuccess at step 1, after the init key is stored; the
     * other callbacks act only at step 1, except onError, which reports only when dictPath is 1.
     */
    private static void checkAlgoModelThenLaunch(JSONObject obj, Context context) {
        AlgoModelTaskManager.startTask(
                new AlgoModelTaskImpl(context, 1, "4.6.15.53", 0, new AlgoModelTaskImpl.Callback() {
                    @Override
                    public void onError(int dictPath, int step, String errMsg) {
                        if (1 == dictPath) {
                            final Map<String, Object> params = new HashMap<>();
                            params.put("code", 110);
                            params.put("cmd", "UPDATE_MODEL");
                            params.put("errCode", step);
                            params.put("errMsg", errMsg);
                            SafetyTraceEventHandler.report(params);
                        }
                    }

                    @Override
                    public void onStorageInsufficient(int step) {
                        // The storage-insufficient result is returned only after the user taps the
                        // dialog, and only for step 1.
                        DialogActivity.show(context, new DialogActivity.Listener() {
                            @Override
                            public void onClick() {
                                if (1 == step) {
                                    GodManager.getInstance().callbackWithCode(110, "存储空间不足");
                                    // Clearing the init key on failure stops a later session from
                                    // reusing a stale one; PREVIEW mode also reports status 2.
                                    GodManager.getInstance().setInitKey(null);
                                    if ("PREVIEW".equals(GodManager.getInstance().getMode())) {
                                        GodManager.getInstance().reportStatus(2);
                                    }
                                }
                            }

                        });
                    }

                    @Override
                    public void onFail(int step) {
                        if (1 == step) {
                            ToastHelper.showShortInfo(context, "网络异常，请重试");
                            GodManager.getInstance().callbackWithCode(110, "算法模型缺失");
                            GodManager.getInstance().setInitKey(null);
                            if ("PREVIEW".equals(GodManager.getInstance().getMode())) {
                                GodManager.getInstance().reportStatus(2);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int step, String initKey) {
                        if (1 == step) {
                            GodManager.getInstance().setInitKey(initKey);
                            launch(context, obj);
                        }
                    }
                }),
                "https://security.vendor.example/sec/risk-gateway/common/sdk_slimming_config",
                "https://security.vendor.example/sec/risk-gateway/common/sdk_sliming_config_fallback");
    }



    /**
     * Static hooks used by the anonymous RPC callback in initDetection to reach this activity's
     * private method and fields.
     */
    public static void notifyInitReady(CardDetectionAct2 activity) {
        activity.startDetection();
    }

    /**
     * Returns the assigned array, so passing null clears the field.
     */
    public static Card[] setCards(CardDetectionAct2 activity, Card[] cards) {
        return activity.cards = cards;
    }

    public static GLSurfaceRecorder getCameraRecorder(CardDetectionAct2 activity) {
        return activity.cameraRecorder;
    }

    public static String getParams(CardDetectionAct2 activity) {
        return activity.params;
    }

    public static TaskManager getTaskManager(CardDetectionAct2 activity) {
        return activity.taskManager;
    }

    public static Context getAppContext(CardDetectionAct2 activity) {
        return activity.appContext;
    }

    @Override
    public void onDetectionFinished() {
        // The recorder is null until initDetection passes its parameter check.
        if (cameraRecorder != null) {
            cameraRecorder.stopRecording();
        }
    }

    /**
     * Tasks are reset before finishing, and the caller gets code 100 after finish is requested.
     */
    public void cancelDetection() {
        if (taskManager != null) {
            taskManager.reset();
        }
        finish();
        GodManager.getInstance().callbackWithCode(100, "Cancel");
    }

    public void pauseIfRunning() {
        if (taskManager != null && taskManager.isRunning()) {
            taskManager.resume();
        }
    }

    /**
     * The button with id confirm calls pauseIfRunning and reports QUITCANCEL with the current task
     * name, or an empty string without a task manager; any other button clears temp files and
     * cancels the session.
     */
    public void showCancelDialog() {
        final NormalDialog dialog = new NormalDialog();
        dialog.setTexts(getString(R.string.safety_god_exit_confirm_dialog_title),
                getString(R.string.safety_god_dialog_cancel_content),
                getString(R.string.safety_god_feedback_dialog_left_btn_text),
                getString(R.string.safety_god_dialog_confirm_exit));
        dialog.showDialog(this, "showCancelDetectionDialog");

        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.confirm) {
                    pauseIfRunning();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("cmd", "QUITCANCEL");
                    params.put("collectType", getTaskManager(CardDetectionAct2.this) != null ?
                            getTaskManager(CardDetectionAct2.this).getCurrentTaskName() : "");
                    SafetyTraceEventHandler.report(params);
                } else {
                    dialog.dismiss();
                    if (getAppContext(CardDetectionAct2.this) != null) {
                        GodManager.getInstance().clearTempDir(getAppContext(CardDetectionAct2.this));
                    }
                    cancelDetection();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("reqCode===" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        if (resultCode != RESULT_OK) {
            return;
        } else if (data == null)
            return;
        Uri imgUri = data.getData();
        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                if (taskManager != null) {
                    taskManager.onUriReceived(imgUri);
                }
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onAutoFocusEvent(AutoFocusEvent event) {
        if (taskManager != null) {
            taskManager.updateParams(event.traceParams);
        }
    }

    @Override
    public void onBackPressed() {
        if (taskManager != null && taskManager.isRunning()) {
            taskManager.getCurrentTaskName();
            taskManager.stop();
        }
        showCancelDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        float fl = 0;
        if (ResUtils.getScreenWidth() > ResUtils.getScreenHeight()) {
            fl = ResUtils.getScreenWidth() * 1.0f / ResUtils.getScreenHeight() * 1.0f;
        } else {
            fl = ResUtils.getScreenHeight() * 1.0f / ResUtils.getScreenWidth() * 1.0f;
        }
        // a nearly square screen is taken as an unfolded foldable
        if (fl <= 1.5f) {
            ToastHelper.showLongInfo(appContext, "如果您使用折叠屏手机，拍摄过程中请勿翻折屏幕");
            Map<String, Object> params = new HashMap<>();
            params.put("cmd", "ISFOLDABLE");
            params.put("width", ResUtils.getScreenWidth());
            params.put("height", ResUtils.getScreenHeight());
            params.put("onConfigChanged", true);
            SafetyTraceEventHandler.report(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContextHolder.init(this);
        handleDebugExtra(getIntent());
        int bizCode = getIntent().getIntExtra("bizCode", 0);
        initReportHelper(this, bizCode);
        appContext = getApplicationContext();
        SensorDelegate.init(getApplicationContext());
        SensorDelegate.start();
        SgReportHelper.recordTimestamp();
        int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (checkResult == 0) {
            initDetection();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0x29a);
        }
        // Registered on the bus for the @Subscribe handlers below; onDestroy unregisters it.
        BusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
        SensorDelegate.stop();
        DetectionRectBgDrawables.clearCache();
        if (taskManager != null) {
            taskManager.cancelAll();
        }

        // A null cards field means init never delivered cards, which in PREVIEW mode is reported
        // as status 4.
        if (cards == null && "PREVIEW".equals(GodManager.getInstance().getMode())) {
            GodManager.getInstance().reportStatus(4);
        }
        GodManager.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded only once initDetection has created the task manager.
        if (taskManager != null) {
            taskManager.start();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onReqFocusEvent(ReqFocusEvent event) {
        if (taskManager != null) {
            taskManager.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            initDetection();
        } else {
            ToastHelper.showShortInfo(this, R.string.safety_god_request_permission_failed);
            GodManager.getInstance().callbackWithCode(109, "相机不可用");
            finish();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onRestartDetectionEvent(RestartDetectionEvent event) {
        if (taskManager != null) {
            taskManager.suspend();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onRestartFromBeginningEvent(RestartFromBeginningEvent event) {
        if (taskManager != null) {
            taskManager.restore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (taskManager != null) {
            taskManager.refresh();
        }
    }

    @Override
    public void onDetectionRestart() {
        if (cameraRecorder != null) {
            cameraRecorder.startRecording();
        }
    }
}
