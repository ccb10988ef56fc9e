/*
 * Runs a card-detection screen. The static launch path copies JSON input into shared request
 * params and Intent extras. onCreate reads those extras, checks them, fetches a card configuration
 * from the server and turns each returned card into a detection task queued on a TaskManager. The
 * server response fills a GodManager.Config before the queue starts on the UI thread; bad input,
 * failed init and cancellation are reported through GodManager result codes, and the activity then
 * finishes. Lifecycle callbacks, bus events and image-picker results are forwarded to the
 * TaskManager, and onDestroy releases the queue, the sensors and GodManager.
 */
package com.didi.safety.shannon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.didi.safety.god.R;
import com.didi.safety.god.act.SgLogActivity;
import com.didi.safety.god.event.AutoFocusEvent;
import com.didi.safety.god.event.ReqFocusEvent;
import com.didi.safety.god.event.RestartDetectionEvent;
import com.didi.safety.god.event.RestartFromBeginningEvent;
import com.didi.safety.god.event.TaskType;
import com.didi.safety.god.http.Card;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.http.SafetyResponse;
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
import com.didi.safety.shannon.http.ShannonConfigResp;
import com.didi.safety.shannon.network.GodApi;
import com.didi.safety.shannon.task.IDDetectionTask;
import com.didi.safety.shannon.utils.ShannonBuryPoint;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.sensor.SensorDelegate;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShannonDetectAct extends SgLogActivity implements IDetectionAct {
    /**
     * Request code for image picking; onActivityResult forwards a result only when it carries this
     * code.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 100;

    /**
     * Created in initDetection only after the input check passes, so it stays null when the
     * activity finishes on bad input; every forwarder below checks for null.
     */
    public TaskManager taskManager;
    /**
     * Set by the config callback; it stays null when the response has no cards or the request
     * fails, which onDestroy uses to decide whether to report status 4.
     */
    public Card[] cards;

	public String bizToken;

    /**
     * One recorder is shared by every IDDetectionTask and is toggled by onDetectionFinished and
     * onDetectionRestart.
     */
    public GLSurfaceRecorder recorder;
	/**
	 * Assigned in onCreate before initDetection runs, so the temp-dir clearing there can use it.
	 */
	public Context appContext;

	/**
	 * Posts startNextTask to the main thread, whichever thread delivers the config callback.
	 */
	private void runTaskQueueOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				taskManager.startNextTask();
			}
		});
	}

	/**
	 * 功能：初始化检测流程，从入参中拿到cardArray/bizCode/keeperId/token等参数，请求后台获取卡片任务列表，
	 * 然后按顺序执行检测任务
	 */
	private void initDetection() {
		SystemUtil.init(getApplicationContext());
		SafetyHttp.initParamsWithNewFlag(getApplication());
		// 先从Intent中取入参
		Intent intent = getIntent();
		String keeperId = intent.getStringExtra("keeperId");
		String token = intent.getStringExtra("token");
		int bizCode = intent.getIntExtra("bizCode", 0);
		String cardArray = intent.getStringExtra("cardArray");
		// Defaults to true when the extra is absent; startDetectActivity always sets it.
		boolean enableScreenRecord = intent.getBooleanExtra("enableScreenRecord", true);
		//截屏录屏开关关闭，增加flag
		if(!enableScreenRecord){
			// FLAG_SECURE blocks screenshots and screen recording of this window.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// 使用入参更新全局参数配置
		SafetyHttp.getExtraParams().put("keeperId", keeperId);
		// The same shared map is later handed to GodApi.setCommonParams, so it has to be updated
		// before that call.
		SafetyHttp.getExtraParams().put("bizCode", bizCode);
		SafetyHttp.getExtraParams().put("cardArray", cardArray);
		SafetyHttp.getExtraParams().put("token", token);

		// 复制一份全局参数作为请求参数，后续修改不影响原始参数
		Map<String, Object> params = new HashMap<>(SafetyHttp.getExtraParams());
		// The model fields go only into the request copy and leave the shared map unchanged.
		params.put("modelMd5", "");
		params.put("modelVersion", 0);

		LogUtils.info("keeperId===" + keeperId + ", bizCode=" + bizCode + ", cardArray=" + cardArray);

		// 对入参的进行检查
		if (TextUtils.isEmpty(keeperId) || TextUtils.isEmpty(cardArray)) {
			// An empty keeperId or cardArray ends the flow with result code 108 before any view,
			// task manager or network request is created.
			GodManager.getInstance().notifyResultCode(108, "调用入参不符合要求");
			finish();
			return;
		}

		//初始化任务列表
		TaskType.setup(cardArray,this);

		// 初始化证件管理类
		GodManager.getInstance().setAppContext(this);
		// 初始化时先清空下保存目录
		if (appContext != null) {
			GodManager.getInstance().clearTempDir(appContext);
		}
		// 设置公共参数
		GodApi.getInstance().setCommonParams(SafetyHttp.getExtraParams());

		AppUtils.setStatusBar(this, 255);

		// Both layouts are inflated once, and every task receives these same view instances.
		View guideView = getLayoutInflater().inflate(R.layout.shannon_capture_guide, null);
		View detectionView = getLayoutInflater().inflate(R.layout.shannon_detection_detect, null);
		GLSurfaceView realRectView = (GLSurfaceView) detectionView
				.findViewById(R.id.shannon_detection_real_rect);

		// 初始化预览View
		recorder = new GLSurfaceRecorder2(this, realRectView);

		// Stays visible while the config is fetched; handleCards dismisses it on each path except
		// QUIT, which dismisses it itself.
		final ProgressDialogFragment progressDialog = new SafetyGodProgressFragment();
		progressDialog.setContent(getString(R.string.safety_god_upload_file_text), false);
		progressDialog.show(getSupportFragmentManager(), "loading");

		taskManager = new TaskManager();

		ShannonBuryPoint.trackEvent("101010");
		// 创建请求服务并拉取卡片配置
		SafetyHttp.SafetyRequest rpcService = new RpcServiceFactory(getApplicationContext())
				.newRpcService(SafetyHttp.SafetyRequest.class, SafetyHttp.getBaseUrl());
		rpcService.getShannonConfig(params, SafetyHttp.getHeaders(),
				new RpcService.Callback<SafetyResponse<ShannonConfigResp>>() {
					// Stores the cards and dismisses the dialog. A null or empty array reports 110
					// and finishes; otherwise it adds one task per card in array order. It does
					// not start the queue, because the SUCCESS branch does that afterwards.
					private void handleCards(Card[] cards) {
						ShannonDetectAct.this.cards = cards;

						progressDialog.dismiss();
						if (cards == null || cards.length == 0) {
							GodManager.getInstance().notifyResultCode(110, "init失败");
							finish();
							return;
						}

						Card[] all = cards;
						for (Card card : all) {
							// A card named "C1" with an empty hint gets the default preparation
							// text before its task is built.
							if ("C1".equals(card.getCardName())
									&& TextUtils.isEmpty(card.getHintWriting())) {
								card.setHintWriting(
										getString(R.string.safety_god_detection_car_pre_content));
							}
							IDDetectionTask task =
									new IDDetectionTask(ShannonDetectAct.this, guideView,
											detectionView, recorder, card);
							taskManager.addTask(task);
						}
					}

					@Override
					public void onSuccess(final SafetyResponse<ShannonConfigResp> response) {

						ShannonConfigResp data = response.getData();

						// The server code picks the action: QUIT reports 110 and finishes, SUCCESS
						// applies the config, and any other action is treated as having no cards.
						int cardCode = data.getCode();
						SafetyHttp.HttpAction action = SafetyHttp.toAction(cardCode);
						LogUtils.info("init2 code===" + cardCode + ", action=" + action);
						switch (action) {
						case QUIT:
							progressDialog.dismiss();
							finish();
							GodManager.getInstance().notifyResultCode(110, "init失败");
							break;
						case SUCCESS:
							// Reporting is enabled only when secure equals 0.
							GodManager.getInstance().setReportEnabled(data.secure == 0);
							// 设置基础配置
							GodManager.Config config = new GodManager.Config();
							Card[] all = data.getCards();
							// An empty card array skips the config and falls through to
							// handleCards(null).
							if (all.length > 0) {
								config.orientation = data.getOrientation();
								// A server value replaces the Config default only when it is in
								// range. For example, retryCount 0 is accepted while frameCount 0
								// keeps the default. scaleX accepts 0 to 1 inclusive, but scaleY
								// and scaleZ accept only values strictly between 0 and 1, so a
								// scaleY of 1.0 keeps the default.
								if (data.getRetryCount() >= 0) {
									config.retryCount = data.getRetryCount();
								}
								if (data.getFrameCount() > 0) {
									config.frameCount = data.getFrameCount();
								}
								if (data.getMaxAttempts() > 0) {
									config.maxAttempts = data.getMaxAttempts();
								}
								if (data.getTimeoutMs() > 0) {
									config.timeoutMs = data.getTimeoutMs();
								}
								if (data.getCaptureIntervalMs() >= 0) {
									config.captureIntervalMs = data.getCaptureIntervalMs();
								}
								if (data.getScaleX() >= 0f && data.getScaleX() <= 1f) {
									config.scaleX = data.getScaleX();
								}
								if (data.getScaleY() > 0f && data.getScaleY() < 1) {
									config.scaleY = data.getScaleY();
								}
								if (data.getScaleZ() > 0f && data.getScaleZ() < 1) {
									config.scaleZ = data.getScaleZ();
								}
								config.enableRecord = data.checkCameraFocus;
								config.enableLivenessCheck = data.failCaseSwitch;
								config.enableAudio = data.successCaseSwitch;
								config.enableFlash = data.standardTimeoutSwitch;
								config.motionThreshold = data.getMotionThreshold();

								// The config is stored before the tasks are built and started.
								GodManager.getInstance().setConfig(config);
                                handleCards(all);
								runTaskQueueOnUiThread();
								// Returning here keeps the flow from reaching handleCards(null)
								// after the break.
								return;
							}
                            handleCards(null);
							break;
						default:
							handleCards(null);
							break;
						}

					}

					@Override
					public void onFailure(IOException e) {
						// A network failure ends the same way as an empty response: result 110 and
						// finish.
						LogUtils.debug("init2 api failed, msg===" + e.getMessage());
						LogUtils.logException(e);
                        handleCards(null);
                    }
				});
	}

	/**
	 * 初始化检测时，必须传递的参数存入全局变量
	 * @param intent
	 */
	private static void saveSafetyParams(Context context,JSONObject intent){
		// Fills the shared map before the activity exists; cardArray is stored under "cards", and
		// channel is set to 1.
		SystemUtil.init(context);
		String cardArray = intent.optString("cardArray");
		String keeperId = intent.optString("keeperId");
		int bizCode = intent.optInt("bizCode");
		String token = intent.optString("token");
		SafetyHttp.getExtraParams().put("keeperId", keeperId);
		SafetyHttp.getExtraParams().put("bizCode", bizCode);
		SafetyHttp.getExtraParams().put("cards", cardArray);
		SafetyHttp.getExtraParams().put("token", token);
		SafetyHttp.getExtraParams().put("channel", 1);
	}

	/**
	 * 启动检测页面
	 * @param context
	 * @param intent
	 */
	public static void startDetectActivity(Context context, JSONObject intent){

		// 读取入参
		String cardArray = intent.optString("cardArray");
		String keeperId = intent.optString("keeperId");
		int bizCode = intent.optInt("bizCode");
		String token = intent.optString("token");


		// 调起activity
		Intent launchIntent = new Intent(context, ShannonDetectAct.class);
		// A non-Activity context has no task to launch into, so startActivity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// debug is forwarded only when present, so applyDebugFlag leaves SafetyHttp untouched
		// otherwise.
		if (intent.has("debug")) {
			launchIntent.putExtra("debug", intent.optBoolean("debug"));
		}
		//处理截屏录屏开关
		if (intent.has("enableScreenRecord")) {
			launchIntent.putExtra("enableScreenRecord", intent.optBoolean("enableScreenRecord"));
		} else {
			launchIntent.putExtra("enableScreenRecord", true);
		}
		// 把入参传到检测页面
		launchIntent.putExtra("keeperId", keeperId);
		launchIntent.putExtra("cardArray", cardArray);
		launchIntent.putExtra("bizCode", bizCode);
		launchIntent.putExtra("token", token);
		String params = null;
		// getString throws when "params" is missing, and the exception is swallowed so params
		// stays null; an empty or null value forwards the whole JSON text instead.
		try {
			params = intent.getString("params");
		} catch (Throwable e) {
		}
		launchIntent.putExtra("params", TextUtils.isEmpty(params) ? intent.toString() : params);
		context.startActivity(launchIntent);
	}

	/**
	 * 保存参数并启动检测页面
	 * @param context
	 * @param intent
	 */
	public static void launch(Context context, JSONObject intent){
		// The shared params are saved first; initDetection later overwrites keeperId, bizCode,
		// token and cardArray from the extras.
		saveSafetyParams(context,intent);
		startDetectActivity(context,intent);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化全局Context
		AppContextHolder.init(this);
		// The debug flag and report helper are set up before initDetection sends the config
		// request.
		applyDebugFlag(getIntent());
		initReport();

		appContext = getApplicationContext();

		//初始化传感器
		SensorDelegate.init(getApplicationContext());
		SensorDelegate.start();
		SgReportHelper.recordTimestamp();

		ShannonBuryPoint.trackEvent("101001");
		initDetection();
        // The bus is registered after initDetection; any event that arrives while taskManager is
        // null is ignored by the null checks.
        BusUtils.register(this);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single denied entry fails the whole request; an empty grantResults array counts as all
		// granted.
		boolean allGranted = true;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				break;
			}
		}
		if (allGranted) {
			// When every permission is granted, initDetection runs again. When any is denied, a
			// toast is shown, result 109 is reported, and the activity finishes.
			initDetection();
		} else {
			ToastHelper.showShortInfo(this, R.string.safety_god_request_permission_failed);
			GodManager.getInstance().notifyResultCode(109, "相机不可用");
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        BusUtils.unregister(this);
		SensorDelegate.stop();

		DetectionRectBgDrawables.clearCache();
		// Release runs only if initDetection got far enough to create the manager.
		if (taskManager != null) {
			// 清理currentTask，取消queue中的待执行任务
			taskManager.release();
		}
		// 未拿到卡片配置且处于预览状态时上报状态
		if (cards == null && "PREVIEW".equals(GodManager.getInstance().getMode())) {
			// Status 4 is reported only when no cards were received and GodManager is in PREVIEW
			// mode.
			GodManager.getInstance().reportStatus(4);
		}
		GodManager.getInstance().release();
	}

    @Override
    public void onBackPressed() {
        // A running task is stopped before the exit dialog appears; the dialog's buttons then
        // decide whether to cancel.
        if (taskManager != null && taskManager.isRunning()) {
            taskManager.getCurrentTaskName();
            taskManager.stopTask();
        }
        showExitDialog();
    }

    /**
     * Cancels the current task, finishes, then reports result code 100.
     */
    public void cancelDetection() {
        if (taskManager != null) {
            taskManager.cancelTask();
        }
        finish();
        GodManager.getInstance().notifyResultCode(100, "Cancel");
    }

	@Override
	public void onDetectionFinished() {
		// onDetectionFinished hides the recorder overlay and onDetectionRestart shows it again;
		// both skip a null recorder.
		if (recorder != null) {
			recorder.onOverlayHidden();
		}
	}

	@Override
	public void onDetectionRestart() {
		if (recorder != null) {
			recorder.onOverlayShown();
		}
	}

	public void pauseDetection() {
        if (taskManager != null && taskManager.isRunning()) {
            taskManager.pauseTask();
        }
	}

	public void showExitDialog() {
        final NormalDialog dialog = new NormalDialog();
        dialog.setLayoutRes(R.layout.shannon_safety_god_dialog);
		dialog.setTexts(getString(R.string.safety_god_exit_confirm_dialog_title),
				getString(R.string.safety_god_dialog_cancel_content),
				getString(R.string.safety_god_dialog_confirm_exit),
				getString(R.string.safety_god_feedback_dialog_left_btn_text));

		dialog.showDialog(this, "shannon_quit_dialog");
		dialog.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm reports event 101040 with the camera facing, clears the temp dir and
				// cancels. Any other button calls pauseDetection and reports 101042.
				if (v.getId() == R.id.confirm) {
					dialog.dismiss();
                    // 确认退出
					Map<String, Object> params = new HashMap<>();
					// 确认退出埋点
					params.put("eventid", "101040");
					params.put("code", GodManager.getInstance().getConfig().cameraFacing);
					SafetyTraceEventHandler.report(params);

					// 结束流程前清空保存目录
					if (appContext != null) {
						GodManager.getInstance().clearTempDir(appContext);
					}
					cancelDetection();
				} else {
					// 继续任务
					pauseDetection();

					Map<String, Object> params = new HashMap<>();
					params.put("eventid", "101042");
					SafetyTraceEventHandler.report(params);
				}
			}
		});
	}

	/**
	 * 从入参中设置debug标志
	 * @param intent 启动ShannonDetectAct时携带的Intent
	 */
	private void applyDebugFlag(Intent intent) {
		// With no "debug" extra, SafetyHttp keeps its current enabled state.
		if (intent == null) {
			return;
		}
		if (intent.hasExtra("debug")) {
			boolean debug = intent.getBooleanExtra("debug", false);
			LogUtils.info("debug extra===" + debug);
			SafetyHttp.setEnabled(debug);
		}
	}

	/**
	 * 初始化上报工具
	 */
	public final void initReport() {
		// bizCode defaults to 0 and is passed to the report helper as a string.
		SgReportHelper reportHelper = new SgReportHelper(getApplicationContext(), String.valueOf(getIntent()
				.getIntExtra("bizCode", 0)), true);
		GodManager.getInstance().setReportHelper(reportHelper);
	}

	/** 选取照片返回结果处理 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.debug("reqCode===" + requestCode + ", resultCode=" + resultCode + ", data=" + data);

		// Only OK results with data are handled; a null Uri inside the data is still forwarded to
		// the task manager.
		if (resultCode == RESULT_OK) {

			if (data == null) {
				return;
			}

			Uri uri = data.getData();
			switch (requestCode) {
				case REQUEST_CODE_PICK_IMAGE:
					if (taskManager != null) {
						taskManager.handleActivityResult(uri);
					}
					break;
				default:
			}
		}
	}

    @Subscribe
    public void onAutoFocusEvent(AutoFocusEvent event) {
        if (taskManager != null) {
            // Bus events are forwarded to the task manager: focus trace params, focus requests,
            // restarting the current detection, or restarting from the first task.
            taskManager.dispatchTraceParams(event.traceParams);
        }
    }

    @Subscribe
    public void onReqFocusEvent(ReqFocusEvent event) {
        if (taskManager != null) {
            taskManager.requestFocusTask();
        }
    }

	@Subscribe
	public void onRestartDetectionEvent(RestartDetectionEvent event) {
		if (taskManager != null) {
			taskManager.restartDetection();
		}
	}

	@Subscribe
	public void onRestartFromBeginningEvent(RestartFromBeginningEvent event) {
		if (taskManager != null) {
			taskManager.restartFromBeginning();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (taskManager != null) {
			// Pause and resume are forwarded so the current task can react to the activity
			// lifecycle.
			taskManager.notifyPaused();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (taskManager != null) {
			taskManager.notifyResumed();
		}
	}
}
