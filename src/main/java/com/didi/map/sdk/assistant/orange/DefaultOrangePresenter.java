/*
 * Drives the voice-assistant button for one host page, tying page lifecycle callbacks to the
 * shared VoiceManager and NaviAssistManager singletons. Nothing is registered until
 * initVoiceAssist runs, either from onAccountChanged once the assistant is allowed or from a
 * subclass. initVoiceAssist sets initialized, builds the action executor and registers the page as
 * the current scene. onResume and onShow publish the page listener, executor and POIs again, while
 * onPause, onHide/reset and onDestroy detach the voice view and pause or quit the page's voice
 * scene. Button status comes from handleStateChanged, and clicks go through onOrangeClick to a
 * permission request or to opening the assistant.
 */
package com.didi.map.sdk.assistant.orange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.map.sdk.assistant.DownloadResCallBack;
import com.didi.map.sdk.assistant.IHintSoundPlayDone;
import com.didi.map.sdk.assistant.NaviAssistHintContent;
import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.action.ActionParser;
import com.didi.map.sdk.assistant.action.bean.EndPoiData;
import com.didi.map.sdk.assistant.business.AssistantOmegaReport;
import com.didi.map.sdk.assistant.business.VoiceAssistUIListener;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.nav.ActionExecResult;
import com.didi.map.sdk.assistant.nav.IActionExecutor;
import com.didi.map.sdk.assistant.nav.PageName;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.spi.BIProviderLoader;
import com.didi.map.sdk.assistant.spi.SpiLoader;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewAttachHelper;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.IDidiVoiceView;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.maprepo.settinguserinfo.UserInfos;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * Default implements of Orange presenter
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class DefaultOrangePresenter extends BaseOrangePresenter implements IOrangeAssistantPresenter {

	public static final String TAG = "VoiceManager_Default";
	/**
	 * Static, so it is shared by every presenter instance: a tap on one page's button within a
	 * second of a tap on another page's button also counts as fast.
	 */
	public static long lastClickTime;

	/**
	 * constructor
	 *
	 * @param context  host page's context
	 * @param pageName host page's pageName
	 */
	public DefaultOrangePresenter(Context context, String pageName) {
		super(context, pageName);
	}

	public DefaultOrangePresenter(Context context, String pageName, @Nullable Fragment fragment) {
		super(context, pageName, fragment);
	}

	/**
	 * fastclick
	 *
	 * @return true if the previous click was less than one second ago
	 */
	public static boolean isFastClick() {
		// Only an accepted click updates lastClickTime, so later taps are measured from the last
		// accepted one. If a click is accepted at 10000 ms, taps at 10400 and 10900 are rejected
		// and a tap at 11000 is accepted. A zero or negative difference counts as not fast.
		long curClickTime = System.currentTimeMillis();
		long timeD = curClickTime - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = curClickTime;
		return false;
	}


	@Override
	public void onAccountChanged() {
		// Returns at once unless the page has a name, a container and a host callback, all of
		// which the later steps use.
		if (TextUtils.isEmpty(pageName) || voiceContainer == null || hostCallBack == null) {
			log("allow voice assistant bug pageName is null");
			return;
		}
		boolean isAllowVoiceAssist = isVoiceAssistAllowed(context);
		log(" onAccountChanged setting config changed isAllowVoiceAssist=" + isAllowVoiceAssist);
		if (isAllowVoiceAssist) {
			// Initializes at most once until onDestroy clears the flag; when the assistant is not
			// allowed, nothing is undone here.
			if (!initialized) {
				// Refreshes the button status before init so that it reflects background, call and
				// permission state.
				handleStateChanged();
				//如果初始化成功，则开始语音相关的功能
				if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
					initVoiceAssist(true);
				} else {
					//如果资源还没下载，则初始化语音资源下载
					initVoiceAssist(false);
					//如果开关一直没开启，则不需要提前检测是否可以下载
					if (shouldDownloadResources()) {
						// The callback can run after the page was destroyed or paused, so it
						// checks both flags before starting. initVoiceAssist(false) above has
						// already set initialized, so only onDestroy makes the first check fail.
						VoiceManager.getInstance().downloadVoiceResources(context, new Runnable() {
							@Override
							public void run() {
								//如果初始化页面和下载结束之间页面已经被暂停了，则直接返回
								if (!initialized) {
									log("download ok but initialized is false");
									return;
								}
								if (paused) {
									log("download ok but paused is false");
									return;
								}
								NaviAssistManager.getInstance(context).checkPermissionAndStart();
							}
						});
					}
				}
			}
		}
	}

	//子类可以考虑重写
	@Override
	public void onStart() {

	}

	//sub class should rewrite
	@Override
	public void onStop() {

	}


	@Override
	public void onDestroy() {
		// The shared scene is torn down only if this presenter set it up; the references are
		// dropped either way, so later callbacks see null fields.
		super.onDestroy();
		if (initialized) {
			initialized = false;
			VoiceAssistUIListener uiListener = VoiceManager.getInstance().getUiListener(pageName);
			// VoiceManager keys UI listeners by page name, so another presenter for the same page
			// may have replaced this one; clearing the entry then would cut off that other
			// presenter.
			if (uiListener == null || uiListener != voiceUiListener) {
				log("ERROR! you can not clear ui listener for " + pageName + " ;because which IS NOT YOU PUT IN");
			} else {
				VoiceManager.getInstance().clearUiListener(pageName);
			}
			releaseView(false);
			// Removes the scene that initVoiceAssist added for this page.
			VoiceManager.getInstance().quitVoiceScene(pageName);
		}
		hostCallBack = null;
		actionExecutor = null;
		context = null;
		voiceContainer = null;
	}

	/**
	 * Detaches the voice view from the container and reports a close event from the detach
	 * callback. With isPause true it also calls checkVoiceStatus. onReleased runs on every path.
	 */
	public final void releaseView(boolean isPause) {
		DidiVoiceViewAttachHelper.detachDidiVoiceView(voiceContainer, new Runnable() {
			@Override
			public void run() {
				AssistantOmegaReport.reportClose(null,
						PageName.toReportName(pageName),
						UserInfos.getInstance().getUserInfo().getUserId(),
						VoiceManager.getInstance().sessionId, 4);//关闭
			}
		});
		if (isPause) {
			checkVoiceStatus();
		}
		onReleased();
	}

	/**
	 * Empty hook called after every releaseView and after the user removes the voice view;
	 * subclasses override it.
	 */
	public void onReleased() {

	}

	@Override
	public void onPause() {
		// A second onPause without an onResume in between only collapses the view again. It skips
		// the listener clearing and the pause.
		super.onPause();
		if (paused) {
			log("onPause error for current is paused");
			//离开页面后收起大屏模式下的语音UI，上报omega事件
			releaseView(false);
			return;
		} else {
			paused = true;//pause including is show
		}
		//离开页面后收起大屏模式下的语音UI，上报omega事件
		releaseView(true);
		// Stops voice callbacks from reaching this page while it is hidden; onResume sets the
		// listener again through setCurPage.
		VoiceManager.getInstance().clearUiListener(pageName);
		//绑定的页面在后台时,传入tag与保存时tag对应,才能关闭语音识别
		VoiceManager.getInstance().pauseVoiceAssistantForPage(context, pageName + "#onPause", pageName);
	}

	@Override
	public void onResume() {
		// Only an initialized presenter resumes. It publishes the listener, executor and both POIs
		// to the singletons again, because another page may have replaced them while this one was
		// paused.
		super.onResume();
		if (initialized) {
			paused = false;
			handleStateChanged();
			if (isAssistantEnabled()) {
				VoiceManager.getInstance().setCurPage(pageName, voiceUiListener);
				if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
					// Voice resumes only when the assistant is enabled and the resource check
					// passes; otherwise the page is only made current.
					VoiceManager.getInstance().resumeVoiceAssistant(pageName);
				}
			}
			NaviAssistManager.getInstance(context).setActionExecutor(actionExecutor);
			VoiceManager.getInstance().setCurrentLocationPoi(currentPoi);
			VoiceManager.getInstance().setStartPoi(startPoi);
			afterResume();
		}
	}

	@Override
	public void onShow() {
		// Works like onResume but clears inBackground, which reset sets, instead of paused, and
		// does not call afterResume.
		super.onShow();
		if (initialized) {
			inBackground = false;
			handleStateChanged();
			if (isAssistantEnabled()) {
				VoiceManager.getInstance().setCurPage(pageName, voiceUiListener);
				if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
					VoiceManager.getInstance().resumeVoiceAssistant(pageName);
				}
			}
			NaviAssistManager.getInstance(context).setActionExecutor(actionExecutor);
			VoiceManager.getInstance().setCurrentLocationPoi(currentPoi);
			VoiceManager.getInstance().setStartPoi(startPoi);
		}
	}

	/**
	 * By default every action goes on to the business executor. Returning false makes the default
	 * branch fail the action with a fixed failure phrase.
	 */
	public boolean canExecuteAction(ActionResult actionResult) {
		return true;
	}

	/**
	 * Checked only when the business executor reports status 0; returning false turns that 0 into
	 * 3.
	 */
	public boolean allowBroadcast(ActionResult actionResult) {
		return true;
	}

	/**
	 * Called before every action with a non-empty name is dispatched; subclasses must call super,
	 * which logs the action name.
	 */
	@CallSuper
	public void onExecuteAction(ActionResult actionResult) {
		log("executeAction action = " + (actionResult == null ? "" : actionResult.action));
	}

	//子类可以考虑重写
	public void onWakeupStarted() {

	}

	//子类可以考虑重写
	public void onHintFinished() {

	}

	/**
	 * Ignores clicks while the button is not visible, while it is active (state 1, set when the
	 * voice view is attached) or during a call (state 500, set by handleStateChanged). Only the
	 * call case shows a toast.
	 */
	public void onOrangeClick(boolean isSetPermission) {
		if (!OrangeViewState.isVisibleState(state)) {
			log("click orange but in not visible state");
			return;
		}
		if (state == 1) {
			log("click orange but in STATE_ACTIVE");
			return;
		}
		if (state == 500) {
			ToastHelper.showShortInfo(context, "当前通话状态，无法使用语音助手");
			return;
		}
		// The dialog is shown only when both a checker and a dialog are set; if either is missing,
		// the click goes on as if permission were granted.
		if (permissionChecker != null && permissionDialog != null && !permissionChecker.hasPermission()) {//没有权限的情况 显示权限申请弹框
			if (context instanceof FragmentActivity) {
				if (getFragment() != null) {//fragment中的弹窗
					log("show permission dialog in fragment");
					permissionDialog.requestPermissionForFragment(getFragment());
				} else {
					log("show permission dialog");
					permissionDialog.requestPermissionForFragmentActivity((FragmentActivity) context);
				}
			} else {
				permissionDialog.requestPermissionForActivity((Activity) context);
			}
		} else { //已经有权限，直接开启语音助手
			checkAssistantReadyAndStart(isSetPermission);
		}
	}

	/**
	 * Opens the assistant only if its resources are present. Otherwise it shows a toast and starts
	 * a download whose callbacks only log, so the user must click again once the download ends.
	 */
	public void checkAssistantReadyAndStart(final boolean isSetPermission) {
		if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
			log("checkIsAssistantReady is  download");
			openVoiceAssistant(isSetPermission);
		} else {
			log("checkIsAssistantReady is not download , go download");
			ToastHelper.showShortInfo(context, "语音资源更新中，请稍后再试");
			SpiLoader.getInstance().getWakeupResDownloadProvider()
					.downloadRes(context, new DownloadResCallBack() {
						@Override
						public void onSuccess(String resPath, String version) {
							log("download res success");
						}

						@Override
						public void onFailure(Exception e, int code) {
							log("download res onFailure");
						}

						@Override
						public void onProgress(long totalSize, long currentSize) {
							log("download res l=" + totalSize + " l1=" + currentSize);
						}
					});
		}
	}

	/**
	 * 已初始化时切到后台状态，收起语音UI并暂停语音
	 */
	@Override
	public void onHide() {
		// Goes to the background as reset does, only once initialized.
		if (!initialized) {
			return;
		}
		reset();
	}

	/**
	 * 已初始化时触发点击，并设置权限
	 */
	@Override
	public void refresh() {
		// Acts like a button tap without the fast-click check.
		if (!initialized) {
			return;
		}
		onOrangeClick(true);
	}

	/**
	 * 切到后台状态，收起语音UI并暂停语音
	 */
	@Override
	public void reset() {
		// Marks the page as in background, so handleStateChanged sets status 200. It then
		// collapses the view, removes the page listener through setCurPage with null and pauses
		// voice. The voice status is checked on the handler 500 ms later, not right away.
		super.reset();
		inBackground = true;
		handleStateChanged();
		releaseView(false);
		VoiceManager.getInstance().setCurPage(pageName, null);
		VoiceManager.getInstance().pauseVoiceAssistant(context, pageName);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkVoiceStatus();
			}
		}, 500);
	}


	/**
	 * 开启语音
	 */
	public void openVoiceAssistant(boolean isSetPermission) {
		// Passes isSetPermission unchanged to VoiceManager.
		VoiceManager.getInstance().openVoiceAssistant(isSetPermission);
	}


	/**
	 * 请求ActionHandler
	 */
	public void requestListeningContent() {
		// Asks again only when the last request for this page failed. A page whose last request
		// succeeded makes no request, and a page without a name is rejected.
		if (TextUtils.isEmpty(pageName)) {
			log("ERROR,requestListeningContent but pageName is NULL");
			return;
		}
		if (!NaviAssistHintContent.getInstance().isLastRequestSuccess(pageName)) {
			//第一次请求不成功，此时需要再次请求
			log("requestListeningContent for last request failed");
			NaviAssistManager.getInstance(context).requestReadyToListenForPage(pageName);
		}
	}


	/**
	 * One listener per presenter; its identity matters, because onDestroy compares the registered
	 * listener with this field before clearing it.
	 */
	public VoiceAssistUIListener voiceUiListener = new VoiceAssistUIListener() {

		@Override
		public void setWakeEnabled(boolean enabled) {
			handleStateChanged();
		}

		@Override
		public void setMicEnabled(boolean enabled) {
			handleStateChanged();
			//统一回调给宿主
			if (hostCallBack != null) {
				hostCallBack.onMicEnabledChanged(enabled);
			}
		}

		@Override
		public void resetUi() {

		}

		@Override
		public String getSessionId() {
			// The page name serves as the session id given to VoiceManager.
			return pageName;
		}

		@Override
		public String getPageId() {
			return PageName.toReportName(pageName);
		}

		@Override
		public String getDriverId() {
			return UserInfos.getInstance().getUserInfo().getUserId();
		}

		@Override
		public String getCityName() {
			// Always returns an empty city name.
			return "";
		}

		@Override
		public Latlng getCurrentLatLng() {
			return DefaultOrangePresenter.this.getLatLng();
		}

		@Override
		public RpcPoiBaseInfo getEndPoi() {
			// Builds a POI holding only the coordinates of the last known device location, or
			// returns null when no location is known.
			DIDILocation didiLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
			if (didiLocation != null) {
				RpcPoiBaseInfo info = new RpcPoiBaseInfo();
				info.lat = didiLocation.getLatitude();
				info.lng = didiLocation.getLongitude();
				return info;
			}
			return null;
		}

		@Override
		public void playHintSound(final boolean onlyListen, final IHintSoundPlayDone done) {
			//页面没有激活时，直接停止唤醒
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Runs later on the handler, so the page may have changed state since the
					// post. The task stops if the presenter was destroyed or another page has
					// become current in VoiceManager.
					if (!initialized) {
						log("wakeup return for is Destroy");
						return;
					}
					if (!TextUtils.equals(pageName, VoiceManager.getInstance().getCurPage())) {
						log("wakeup return for is pause");
						return;
					}
					if (hostCallBack != null) {
						log("hostCallBack onWakeup");
						hostCallBack.onWakeup();
					}
					//唤醒响起来之后，开始请求ActionHandler
					requestListeningContent();
					//指定页面的唤醒
					log("onWakeup");
					// Attaches the voice view to the container, which requires the context to be
					// an Activity. When the user removes the view, the assistant closes with the
					// removal trigger type, the status is refreshed and the host is told.
					final DidiVoiceViewPresenter viewPresenter = DidiVoiceViewAttachHelper.attachDidiVoiceView(((Activity)
									context),
							voiceContainer, false, false, false, 0,
							pageName, new SimpleDidiVoiceListener() {
								@Override
								public void onRemove(IDidiVoiceView voiceView, int triggerType) {
									super.onRemove(voiceView, triggerType);
									VoiceManager.getInstance().closeVoiceAssistant(triggerType, context);
									handleStateChanged();
									if (hostCallBack != null) {
										log("onQuitView");
										hostCallBack.onQuit();
									}
									onReleased();
								}
							}, null);
					// State 1 makes onOrangeClick ignore clicks until handleStateChanged sets
					// another status.
					updateStatus(1);
					// When the hint finishes, the caller's callback runs first and then the
					// onHintFinished hook.
					VoiceManager.getInstance().registerVoiceViewPresenter(
							pageName,
							viewPresenter, onlyListen, new IHintSoundPlayDone() {
								@Override
								public void onPlayDone() {
									if (done != null) {
										done.onPlayDone();
									}
									onHintFinished();
								}
							});
					// Tracks a wake-up event for this page.
					BIProviderLoader.getInstance().trackEvent(context,
							5, getPageId(),
							0, "", null);
					onWakeupStarted();
				}
			});
		}
	};

	@Override
	public void setPoiInfo(RpcPoiBaseInfo poi) {
		// Kept in startPoi so that onResume and onShow can publish it again after another page has
		// overwritten the shared value.
		startPoi = poi;
		VoiceManager.getInstance().setStartPoi(poi);
	}

	@Override
	public void init(IOrangeAssistantPresenter.InitParams params) {
		super.init(params);
		// Reports that the icon was shown, with the permission status and the last known location;
		// both coordinates are 0.0 when no location is known.
		boolean hasPermission = permissionChecker != null && permissionChecker.hasPermission();
		DIDILocation lastKnownLocation = DIDILocationManager.getInstance(context.getApplicationContext())
				.getLastKnownLocation();
		AssistantOmegaReport.reportIconShowWithMic(UserInfos.getInstance().getUserInfo().getUserId(),
				lastKnownLocation == null ? 0.0 : lastKnownLocation.getLatitude(),
				lastKnownLocation != null ? lastKnownLocation.getLongitude() : 0.0,
				PageName.toReportName(pageName), hasPermission, getEntryType());
	}

	@Override
	public void attachView(IAssistantOrangeView view) {
		super.attachView(view);
		// Taps within a second of the last accepted tap are dropped. The view gets the current
		// state right away, so it shows the status computed before it was attached.
		orangeView = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFastClick()) {
					return;
				}
				onOrangeClick(true);
			}
		});
		orangeView.setStatus(state);
	}

	@Override
	public void showPoi(RpcPoiBaseInfo poi) {
		// Kept in currentPoi so that onResume and onShow can publish it again.
		currentPoi = poi;
		VoiceManager.getInstance().setCurrentLocationPoi(poi);
	}

	/**
	 * 初始化语音助手
	 *
	 * @param startImmediately 是否立即开始
	 */
	@Override
	public void initVoiceAssist(boolean startImmediately) {
		// Set first, so that the download callback from onAccountChanged and playHintSound see the
		// presenter as live.
		initialized = true;

		// exeStatus: 0 success, 2 fail, 3 not broadcast
		actionExecutor = new IActionExecutor() {
			@Override
			public void execute(final ActionResult actionResult) {
				// A null result or an empty action name is reported as failed, and onExecuteAction
				// is not called.
				if (actionResult == null || TextUtils.isEmpty(actionResult.action)) {
					ActionExecResult execResult = new ActionExecResult();
					execResult.exeStatus = 2;
					OrangeActionExecutor.handleExecResult(execResult, actionResult, VoiceManager.getInstance()
							.sessionId);
					return;
				}
				//回调业务层，每次执行Action时回调
				onExecuteAction(actionResult);
				//先处理通过外层业务处理
				String action = actionResult.action;
				// Actions without a case of their own go to the default branch, and so do the two
				// navigation actions after their check.
				switch (action) {
					case "bright_change":
						ActionExecResult execResult = new ActionExecResult();
						execResult.exeStatus = 0;
						String brightness = actionResult.getBrightness();
						// A missing or unknown value fails with status 2. For example, "up" passes
						// execResult to brightnessUp before the result is reported.
						if (TextUtils.isEmpty(brightness)) {
							execResult.exeStatus = 2;
						} else {
							switch (brightness) {
								case "up":
									//brightness up
									brightnessUp(execResult);
									break;
								case "down":
									//brightness down
									brightnessDown(execResult);
									break;
								case "max":
									//brightness max
									brightnessMax(execResult);
									break;
								case "min":
									//brightness min
									brightnessMin(execResult);
									break;
								default:
									execResult.exeStatus = 2;
									break;
							}
						}
						actionResult.executResult = execResult;
						OrangeActionExecutor.handleExecResult(execResult, actionResult, VoiceManager.getInstance()
								.sessionId);
						break;
					case "ignore":
					case "exception":
						// "ignore" and "exception" share the same handling.
						handleException(actionResult);
						break;
					/*系统不支持的业务、接口请求失败、无网络连接通用话术*/
					case "exception_net_unavailable":
						// Finishes the action with its actionSkipTts phrase, without running any
						// executor.
						OrangeActionExecutor.finishAction(actionResult, VoiceManager.getInstance()
										.sessionId,
								3,
								actionResult.actionSkipTts, 1);
						break;
					case "shutdown":
						//voice shutdown broadcast then close voice, no need config defaultTts
						OrangeActionExecutor.onActionResult(actionResult, VoiceManager.getInstance()
								.sessionId, 1, actionResult.actionSuccTts, 0,
								1);
						break;
					case "volume_change":
						execResult = new ActionExecResult();
						execResult.exeStatus = 0;
						String volume = actionResult.getVolume();
						if (TextUtils.isEmpty(volume)) {
							execResult.exeStatus = 2;
						} else {
							switch (volume) {
								case "up":
									//volume up
									volumeUp(execResult);
									break;
								case "down":
									//volume down
									volumeDown(execResult);
									break;
								case "max":
									//volume max
									volumeMax(execResult);
									break;
								case "min":
									//volume min
									volumeMin(execResult);
									break;
								default:
									execResult.exeStatus = 2;
									break;
							}
						}
						actionResult.executResult = execResult;
						OrangeActionExecutor.handleExecResult(execResult, actionResult, VoiceManager.getInstance()
								.sessionId);
						break;
					case "chat_broadcast":
						execResult = new ActionExecResult();
						execResult.exeStatus = 0;
						actionResult.executResult = execResult;
						OrangeActionExecutor.handleExecResult(execResult, actionResult, VoiceManager.getInstance()
								.sessionId);
						break;
					case "turn_on_voice_square":
						execResult = new ActionExecResult();
						// Opens the square page only when it is available and the context still
						// exists, since onDestroy nulls the context; the intent is limited to the
						// app's own package.
						if (isSquareAvailable()) {
							if (context != null) {
								execResult.exeStatus = 0;
								Intent intent = new Intent("android.intent.action.VIEW",
										Uri.parse("OneTravel://router/page/speechsquare?from_page=assistant"));
								intent.setPackage(WsgSecInfo.packageName(context));
								context.startActivity(intent);
							} else {
								execResult.exeStatus = 2;
							}
						} else {
							execResult.exeStatus = 2;
						}
						actionResult.executResult = execResult;
						OrangeActionExecutor.handleExecResult(execResult, actionResult, VoiceManager.getInstance()
								.sessionId);
						break;
					case "navi_poi_func_start":
					case "show_navi_line":
						EndPoiData endPoiData = ActionParser.parse(actionResult.action_Property, EndPoiData.class);
						// A missing end POI is only logged; the action still goes on to the
						// default business handling.
						if (endPoiData == null || endPoiData.end_poi == null || endPoiData.end_poi.base_info == null) {
							log("NAVI_POI_FUNC_START but no endPOI");
						}
						// continues with the common business handling below
					//统一处理业务Action
					default:
						// A null result from the business executor is handled as an exception.
						// Status 0 becomes 3 when broadcasting is refused, and other statuses pass
						// unchanged.
						if (canExecuteAction(actionResult)) {
							//外部分发
							execResult = actionExecutorWithResult.executeWithResult(actionResult);
							if (execResult == null) {
								handleException(actionResult);
								break;
							} else if (execResult.exeStatus == 0) {
								if (!allowBroadcast(actionResult)) {
									log("return success but biz not allow broadcast");
									execResult.exeStatus = 3;
								}
							}
							OrangeActionExecutor.handleExecResult(execResult, actionResult, VoiceManager.getInstance
									().sessionId);
						} else {
							//没有Action找不到Handler的处理
							execResult = new ActionExecResult();
							execResult.exeStatus = 2;
							// A fixed failure phrase replaces actionFailTts whenever
							// canExecuteAction refuses the action.
							actionResult.actionFailTts = "\u8FD9\u53EF\u771F\u662F\u96BE\u4E3A\u6211\u4E86\uFF0C\u5C0F\u6EF4"
									+ "\u8FD8\u662F\u66F4\u64C5\u957F\u5E2E\u4F60\u67E5\u8BE2\u5730\u70B9";
							OrangeActionExecutor.handleExecResult(execResult, actionResult, VoiceManager
									.getInstance().sessionId);
						}
						break;
				}
			}
		};
		// Makes this page current before VoiceManager is initialized with the user details and the
		// executor built above.
		VoiceManager.getInstance().setCurPage(pageName, voiceUiListener);
		String userId = UserInfos.getInstance().getUserInfo().getUserId();
		String phone = UserInfos.getInstance().getUserInfo().getPhoneNumber();
		int businessId = UserInfos.getInstance().getUserInfo().getBusinessId();
		String accKey = UserInfos.getInstance().getUserInfo().getAccKey();
		log("initVoiceAssist userId=" + userId + " businessID=" + businessId);
		VoiceManager.getInstance().initVoiceAssistantInternal(context.getApplicationContext(),
				userId, phone,
				UserInfos.getInstance().getUserInfo().getToken(), businessId + "", accKey, actionExecutor, startImmediately);
		VoiceManager.getInstance().addVoiceScene(pageName);
		if (hostCallBack != null) {
			hostCallBack.onInitialized();
		}
		// State 0 is the ready status; super.initVoiceAssist runs last, after the shared managers
		// are set up.
		state = 0;
		super.initVoiceAssist(startImmediately);
	}

	/**
	 * Returns internal TAG
	 */
	@Override
	public String getPresenterTag() {
		return TAG;
	}

	/**
	 * Handle state change
	 */
	@Override
	public void handleStateChanged() {
		// Picks the status by priority: background (200) comes before a call (500), which comes
		// before permission (0 if granted, 300 if missing or if there is no checker). For example,
		// a page in the background during a call gets 200.
		if (inBackground) {
			updateStatus(200);
		} else if (NaviAssistManager.getInstance(context).isInCallState()) {
			updateStatus(500);
		} else {
			if (permissionChecker == null) {
				log("error handleStateChanged but no mPermissionCheckerchecker");
				updateStatus(300);
				return;
			}
			if (permissionChecker.hasPermission()) {
				updateStatus(0);
			} else {
				updateStatus(300);
			}
		}
	}

}
