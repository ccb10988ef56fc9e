/*
 * Runs the in-navigation voice assistant. It keeps one shared manager that holds the page, driver,
 * order and config inputs, builds the voice assistant and record source controller, and moves a
 * shared State field through the assistant's steps. Recognized text goes out as an ActionParam,
 * and the reply comes back as an ActionResult for a weakly held action executor.
 * initVoiceAssistant must come before buildCommonParam, requestAction or fetchHintContent, because
 * those read config, driverInfo, orderInfo and pageInfo without null checks. EventBus restart and
 * multi-turn events lead back into the wake-up and permission-start paths. Network replies in
 * requestAction are applied only while state still matches the step that sent them.
 */
package com.didi.map.sdk.assistant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.didi.map.sdk.assistant.business.AbsWakeScenePresenter;
import com.didi.map.sdk.assistant.business.AssistantOmegaReport;
import com.didi.map.sdk.assistant.business.VoiceAssistUIListener;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.event.ActionExecEvent;
import com.didi.map.sdk.assistant.event.MultiTurnEvent;
import com.didi.map.sdk.assistant.event.RestartEvent;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.nav.IActionExecutor;
import com.didi.map.sdk.assistant.nav.IDriverInfo;
import com.didi.map.sdk.assistant.nav.IOrderInfo;
import com.didi.map.sdk.assistant.nav.ISelfDrivingPageInfo;
import com.didi.map.sdk.assistant.net.CommonParam;
import com.didi.map.sdk.assistant.net.NaviAssistApiImp;
import com.didi.map.sdk.assistant.net.action.ActionParam;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.net.action.LocalErrorActionResult;
import com.didi.map.sdk.assistant.net.bubble.BubbleContent;
import com.didi.map.sdk.assistant.net.bubble.TextContent;
import com.didi.map.sdk.assistant.net.listening.ListeningContent;
import com.didi.map.sdk.assistant.orange.Latlng;
import com.didi.map.sdk.assistant.recordsource.AudioRecordManagerWrapper;
import com.didi.map.sdk.assistant.recordsource.RecordSourceApollo;
import com.didi.map.sdk.assistant.recordsource.RecordSourceController;
import com.didi.map.sdk.assistant.spi.SpiLoader;
import com.didi.map.sdk.assistant.state.State;
import com.didi.map.sdk.assistant.util.Utils;
import com.didi.map.sdk.assistant.voiceassist.DidiVoiceAssistant;
import com.didi.map.sdk.assistant.voiceassist.DidiVoiceFunction;
import com.didi.map.sdk.assistant.voiceassist.IVoiceAssistant;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.maprepo.settinguserinfo.UserInfos;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NaviAssistManager implements INaviAssistanOperation {
    public static final String TAG = "NaviAssistManager";
    /**
     * getGuideTip returns this when the toggle is off or yields no tips.
     */
    public static final String fallbackTip = "在呢";
    public Context context;
    /**
     * Held weakly, so the manager does not keep the executor alive. If the caller drops its own
     * reference, getActionExecutor returns null and dispatchResult skips the result.
     */
    public WeakReference<IActionExecutor> actionExecutorRef;
    public NaviAssistConfig config;
    /**
     * Current assistant step. requestAction's callbacks read it to decide whether a late reply is
     * still wanted, so each path that changes it also changes which replies get through.
     */
    public State state = State.NONE;
    public ISelfDrivingPageInfo pageInfo;
    public IDriverInfo driverInfo;
    public IOrderInfo orderInfo;
    public IVoiceAssistant voiceAssistant;
    public IUpdateVoiceViewCallback viewCallback;
    public DidiVoiceFunction voiceFunction;
    /**
     * Created lazily by getInstance. Only the first caller's context is used, and destroy does not
     * clear this field.
     */
    public static NaviAssistManager instance;
    /**
     * Bound to the main looper, so releaseRecorderRunnable runs on the UI thread. unInit removes
     * every callback and message queued here.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public IHintSoundPlayDone hintSoundCallback;
    public RecordSourceController recordController;
    public PhoneStateListener phoneStateListener;
    /**
     * Posted by delayReleaseRecorder. It acts only when VoiceManager reports that it removed the
     * voice view and restarted. It then logs whether the outer recorder is recording, reports a
     * record error when it is not, and switches the controller to sending data.
     */
    public Runnable releaseRecorderRunnable = new Runnable() {
        @Override
        public void run() {
            if (VoiceManager.getInstance().removeVoiceViewAndRestart(false)) {
                boolean recording = AudioRecordManagerWrapper.isAudioRecordManagerRecording();
                NaviAssistantLogger.getInstance().log(TAG, "notifyMapReleaseRecorder recording=" + recording);
                if (!recording) {
                    AssistantOmegaReport.reportRecordError(2, "no outer record");
                }
                recordController.startSendingData();
            }
        }
    };
    public boolean recordReleasePending = false;

    /**
     * Lazy accessor without locking. The context argument matters only on the first call; later
     * calls return the existing instance and ignore it.
     */
    public static NaviAssistManager getInstance(Context context) {
        if (instance == null) {
            instance = new NaviAssistManager(context);
        }
        return instance;
    }

    public NaviAssistManager(Context context) {
        // The instance is kept in a static field, so it holds the application context rather than
        // the caller's context.
        this.context = context.getApplicationContext();
        state = State.NONE;
        // The view callback plays the hint sound and is handed this object; its onPlayDone leads
        // into onHintPlayDone, which decides the next state.
        hintSoundCallback = new IHintSoundPlayDone() {
            @Override
            public void onPlayDone() {
                onHintPlayDone();
            }
        };
    }

    /**
     * For special users, the assistant is enabled only once the wakeup resource has been
     * downloaded. All other users get true without a check.
     */
    public boolean checkSpiEnabled(Context context) {
        if (Utils.isSpecialUser()) {
            return SpiLoader.getInstance().getWakeupResDownloadProvider().isDownloaded(context.getApplicationContext());
        }
        return true;
    }

    /**
     * Returns false in every case, so checkPermissionAndStart decides only on record permission.
     */
    public boolean isInCallState() {
        return false;
    }

    /**
     * False when no controller has been created yet, that is, before initVoiceAssistantInternal.
     */
    public boolean hasExternalRecordSource() {
        if (recordController != null) {
            return recordController.isOuterPcmUsed();
        }
        return false;
    }

    /**
     * Typed text replaces speech only while the VoiceManager presenter is active. Any running
     * recognition is cancelled first so it cannot deliver a second result. When voiceFunction is
     * null, nothing happens, not even the cancel.
     */
    public void submitManualRecord(String text) {
        if (VoiceManager.getInstance().isPresenterActive()) {
            NaviAssistantLogger.getInstance().log(TAG, "manualRecordResult");
            if (voiceFunction != null) {
                if (voiceAssistant != null) {
                    voiceAssistant.cancel();
                }
                voiceFunction.onRecordResultJustText(text);
            }
        }
    }

    /**
     * Stops recognition and the countdown now, then schedules the recorder handover. The total
     * wait is delayTime plus the extra delay from RecordSourceApollo: with delayTime 500 and an
     * extra of 200, the runnable runs after 700 ms. No runnable is scheduled when recordController
     * is null.
     */
    public void delayReleaseRecorder(long delayTime) {
        NaviAssistantLogger.getInstance().log(TAG, "notifyMapReleaseRecorder delayTime=" + delayTime);
        if (voiceAssistant != null) {
            voiceAssistant.cancel();
            if (recordController != null) {
                recordController.cancel();
            }
        }
        if (voiceFunction != null) {
            voiceFunction.cancelCountdown();
        }
        if (recordController != null) {
            AssistantOmegaReport.reportRecordSource("notifyMapReleaseRecorder", AudioRecordManagerWrapper.outerUseRecord);
            // Removing any queued copy first means repeated calls restart the timer, so one
            // handover runs instead of several.
            handler.removeCallbacks(releaseRecorderRunnable);
            handler.postDelayed(releaseRecorderRunnable, delayTime + RecordSourceApollo.getAppendDelayTime());
        }
    }

    /**
     * Forwards the release notice to the controller; it does nothing before init has created one.
     */
    public void resetRecordSource() {
        if (recordController != null) {
            recordController.onRecorderRelease();
        }
    }

    /**
     * Called after the hint sound finishes. If VoiceManager is not initialized, state stays
     * unchanged. With both a view callback and an assistant, it wakes the assistant and controller
     * and moves to READYTOLISTEN; otherwise it drops back to IDLE.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void onHintPlayDone() {
        if (!VoiceManager.getInstance().isInitialized()) {
            NaviAssistantLogger.getInstance().log(TAG, "playDone but is not voice assistant");
            return;
        }
        if (viewCallback != null && voiceAssistant != null) {
            voiceAssistant.wakeUp(null);
            if (recordController != null) {
                recordController.wakeUp(null);
            }
            setState(State.READYTOLISTEN);
        } else {
            setState(State.IDLE);
        }
    }

    /**
     * A cached bubble text is returned at once. Otherwise the bubble content is fetched, every
     * text is cached, and one is picked at random for the callback. An empty list or a failed
     * request reports null. A null callback sends no request at all.
     */
    public void fetchHintContent(final IContentReady callback) {
        if (callback != null) {
            TextContent content = NaviAssistHintContent.getInstance().getBubbleText();
            if (content != null) {
                callback.onContentReady(content);
            } else {
                final CommonParam param = buildCommonParam();
                // buildCommonParam dereferences pageInfo, driverInfo, orderInfo and config, so all
                // four must be set before this request is made.
                NaviAssistApiImp.getInstance(context).getBubbleContent(param, new IHttpListener<BubbleContent>() {
                    @Override
                    public void onSuccess(BubbleContent bubbleContent) {
                        bubbleContent.toString();
                        NaviAssistHintContent.getInstance().setBubbleTexts(bubbleContent.texts);
                        List<TextContent> texts = bubbleContent.texts;
                        if (!CollectionUtil.isEmpty(texts)) {
                            Random random = new Random();
                            // nextInt(size) gives an index from 0 to size-1. With three texts,
                            // each is picked with equal chance.
                            TextContent content = texts.get(random.nextInt(texts.size()));
                            callback.onContentReady(content);
                        } else {
                            callback.onContentReady(null);
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        callback.onContentReady(null);
                    }
                });
            }
        }

    }

    /**
     * The tip list comes from the toggle's guide_tip parameter as pipe-separated text. One tip is
     * chosen at random, so "a|b|c" returns a, b or c. If the toggle is off or the parameter is
     * empty, fallbackTip is returned.
     */
    public String getGuideTip() {
        IToggle toggle = Apollo.getToggle("map_navi_hmi_didi_assistant");
        if (toggle.allow()) {
            String guideTips = toggle.getExperiment().getParam("guide_tip", "");
            if (!TextUtils.isEmpty(guideTips)) {
                // String.split takes a regular expression, so the pipe must be escaped. Unescaped,
                // it would split between every character.
                String[] tips = guideTips.split("\\|");
                if (!CollectionUtil.isEmpty(tips)) {
                    Random random = new Random();
                    return tips[random.nextInt(tips.length)];
                }
            }
        }
        return fallbackTip;
    }

    /**
     * Caches listening texts keyed by the current page, so later lookups by page find them.
     * Nothing is returned, and a failure is only logged.
     */
    public void requestReadyToListen() {
        final CommonParam commonParam = buildCommonParam();
        NaviAssistApiImp.getInstance(context).getListeningContent(commonParam, new IHttpListener<ListeningContent>() {
            @Override
            public void onSuccess(ListeningContent listeningContent) {
                NaviAssistantLogger.getInstance().log(TAG, "assist ReadyToListening" + listeningContent.toString() + " param.curPage=" + commonParam.curPage);
                NaviAssistHintContent.getInstance().setListeningTexts(commonParam.curPage, listeningContent.texts);
            }

            @Override
            public void onFail(IOException e) {
                NaviAssistantLogger.getInstance().log(TAG, "assist ReadyToListening fail");
            }
        });
    }

    /**
     * Same as requestReadyToListen, but for the given page id rather than the one reported by
     * pageInfo.
     */
    public void requestReadyToListenForPage(String pageInfo) {
        final CommonParam commonParam = buildCommonParamForPage(pageInfo);
        NaviAssistApiImp.getInstance(context).getListeningContent(commonParam, new IHttpListener<ListeningContent>() {
            @Override
            public void onSuccess(ListeningContent listeningContent) {
                NaviAssistantLogger.getInstance().log(TAG, "assist ReadyToListening" + listeningContent.toString() + " param.curPage=" + commonParam.curPage);
                NaviAssistHintContent.getInstance().setListeningTexts(commonParam.curPage, listeningContent.texts);
            }

            @Override
            public void onFail(IOException e) {
                NaviAssistantLogger.getInstance().log(TAG, "assist ReadyToListening fail");
            }
        });
    }

    /**
     * The caller must keep its own strong reference to the executor, or it can be collected and
     * results will no longer be executed.
     */
    public NaviAssistManager setActionExecutor(IActionExecutor actionExecutor) {
        actionExecutorRef = new WeakReference<>(actionExecutor);
        return this;
    }

    /**
     * Both are kept as strong references. buildCommonParamForPage and requestAction dereference
     * them without null checks.
     */
    public NaviAssistManager setDriverAndOrder(IDriverInfo driverInfo, IOrderInfo orderInfo) {
        this.driverInfo = driverInfo;
        this.orderInfo = orderInfo;
        return this;
    }

    /**
     * Null is accepted and logged as "null". Nothing here checks that a transition is allowed.
     */
    public void setState(State state) {
        NaviAssistantLogger.getInstance().log(TAG, "Current enter : " + (state != null ? state.name() : "null"));
        this.state = state;
    }

    public NaviAssistManager setPageInfo(ISelfDrivingPageInfo pageInfo) {
        this.pageInfo = pageInfo;
        return this;
    }

    /**
     * viewCallback must be non-null, since every branch calls it. Granted permission reports
     * not-forbidden, sets IDLE and starts the assistant, plus the controller if one exists. Denied
     * permission sets PERMISSIONFORBIDDEN and starts nothing.
     */
    public void checkPermissionAndStart() {
        boolean can = false;
        PermissionChecker permissionChecker = new PermissionChecker(context);
        boolean recordPermission = permissionChecker.hasPermission();
        if (isInCallState()) {
            viewCallback.onAudioForbiddenInCallState(true);
            setState(State.INCALLSTATE);
        } else if (recordPermission) {
            can = true;
            viewCallback.onAudioForbidden(false);
            setState(State.IDLE);
        } else {
            can = false;
            viewCallback.onAudioForbidden(true);
            setState(State.PERMISSIONFORBIDDEN);
        }
        NaviAssistantLogger.getInstance().log(TAG, "startVoiceAssistant hasRecordPermission=" + recordPermission);
        // The start also needs an assistant. Before init, permission is still checked and
        // reported, but nothing starts.
        if (voiceAssistant != null && can) {
            setState(State.IDLE);
            voiceAssistant.start2(null);
            if (recordController != null) {
                recordController.start2(null);
            }
        }
    }

    /**
     * Starts without a permission check or a state change. The extra info goes to both the
     * assistant and the controller, and the controller starts only when an assistant exists.
     */
    public void startVoiceAssistant(Map extraInfo) {
        NaviAssistantLogger.getInstance().log(TAG, "startVoiceAssistant");
        if (voiceAssistant != null) {
            voiceAssistant.start2(extraInfo);
            if (recordController != null) {
                recordController.start2(extraInfo);
            }
        }
    }

    public void setConfig(NaviAssistConfig config) {
        this.config = config;
    }

    /**
     * Always asks for the hint with TTS. Without a view callback no hint plays, so onHintPlayDone
     * is never reached and the state simply returns to IDLE.
     */
    @Override
    public void manualWakeUp() {
        NaviAssistantLogger.getInstance().log(TAG, "manualWakeUpVoiceAssistant");
        if (viewCallback != null) {
            viewCallback.onWakeUp(true, hintSoundCallback);
        } else {
            setState(State.IDLE);
        }
    }

    /**
     * Subscribed on EventBus while initialized. It only logs the executed action.
     */
    @Subscribe
    public void actionExecuteResult(ActionExecEvent event) {
        if (event != null && event.result != null) {
            NaviAssistantLogger.getInstance().log(TAG, "actionExecuteResult event: " + event.result.action);
        }
    }

    /**
     * Releases the assistant and controller, but the controller only when an assistant exists. It
     * then sets IDLE and drops all pending handler work, including a queued recorder handover. The
     * fields keep their released objects until the next init replaces them.
     */
    @Override
    public void unInit() {
        NaviAssistantLogger.getInstance().log(TAG, "unInitVoiceAssistent");
        if (voiceAssistant != null) {
            voiceAssistant.release();
            if (recordController != null) {
                recordController.release();
            }
        }
        setState(State.IDLE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Like manualWakeUp, but the caller decides whether the hint uses TTS.
     */
    @Override
    public void wakeUpVoiceAssistant(boolean withTts) {
        NaviAssistantLogger.getInstance().log(TAG, "manualWakeUpVoiceAssistant");
        if (viewCallback != null) {
            viewCallback.onWakeUp(withTts, hintSoundCallback);
        } else {
            setState(State.IDLE);
        }
    }

    /**
     * Resets to IDLE and then goes through the same permission check as a fresh start. That
     * requires a non-null viewCallback.
     */
    @Override
    public void restartVoiceAssistant() {
        NaviAssistantLogger.getInstance().log(TAG, "restartVoiceAssistant");
        setState(State.IDLE);
        checkPermissionAndStart();
    }

    /**
     * Unregistering first keeps EventBus restart and multi-turn events from re-entering while
     * teardown runs. Stop comes before release. The static instance stays in place, so getInstance
     * returns this same object afterwards.
     */
    @Override
    public void destroy() {
        NaviAssistantLogger.getInstance().log(TAG, "destroy");
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        actionExecutorRef = null;
        stopVoiceAssistant();
        unInit();
    }

    /**
     * Wakes the assistant directly with no hint sound and leaves the state as it is. Only when no
     * assistant exists does it fall back to IDLE.
     */
    @Override
    public void multiTurnWakeUp() {
        NaviAssistantLogger.getInstance().log(TAG, "multiTurnWakeUpVoiceAssistant");
        if (voiceAssistant != null) {
            voiceAssistant.wakeUp(null);
        } else {
            setState(State.IDLE);
        }
    }

    /**
     * Cancels the current recognition and countdown without changing state. Compare
     * pauseVoiceAssistant, which also stops the countdown and moves to BACKGROUND.
     */
    @Override
    public void cancelVoiceAssistant() {
        NaviAssistantLogger.getInstance().log(TAG, "cancelVoiceAssistant mCurrentState=" + state);
        if (voiceAssistant != null) {
            voiceAssistant.cancel();
            if (recordController != null) {
                recordController.cancel();
            }
        }
        if (voiceFunction != null) {
            voiceFunction.cancelCountdown();
        }
    }

    @Override
    public void pauseVoiceAssistant() {
        NaviAssistantLogger.getInstance().log(TAG, "pauseVoiceAssistant");
        if (voiceAssistant != null) {
            voiceAssistant.cancel();
            if (recordController != null) {
                recordController.cancel();
            }
        }
        if (voiceFunction != null) {
            voiceFunction.stopCountdown();
        }
        setState(State.BACKGROUND);
    }

    /**
     * Calls stop rather than cancel on the assistant and controller, and stops the countdown. The
     * state is left unchanged.
     */
    @Override
    public void stopVoiceAssistant() {
        NaviAssistantLogger.getInstance().log(TAG, "stopVoiceAssistant");
        if (voiceAssistant != null) {
            voiceAssistant.stop();
            if (recordController != null) {
                recordController.stop();
            }
        }
        if (voiceFunction != null) {
            voiceFunction.stopCountdown();
        }
    }

    /**
     * Builds the page-context JSON object by hand, using the page id from pageInfo.getOrderId().
     * main_page, poi_page and rec_page carry end_poi and cur_poi_info. navi_page adds start_poi,
     * way_poi and the wake scene fragment. needDm records whether a key has been written, so a
     * comma goes only between entries. Example: navi_page with an end point and waypoints but no
     * start gives {"end_poi":…,"way_poi":[…],"cur_poi_info":…}. An unknown page or a null pageInfo
     * returns null.
     */
    public final String buildPageProperty() {
        if (pageInfo != null) {
            String pageId = pageInfo.getOrderId();
            if ("main_page".equals(pageId)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{");
                boolean            needDm = false;
                RpcPoiBaseInfo mEndPoi  = pageInfo.getEndPoi();
                if (mEndPoi != null) {
                    stringBuilder.append("\"end_poi\"");
                    stringBuilder.append(":");
                    stringBuilder.append(buildPoiJson(mEndPoi));
                    needDm = true;
                }
                // buildCurrentPoiInfo returns at least "{}" unless JSON building throws, so
                // cur_poi_info is nearly always present.
                String curPoiInfo = buildCurrentPoiInfo();
                if (!TextUtils.isEmpty(curPoiInfo)) {
                    if (needDm) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("\"cur_poi_info\"");
                    stringBuilder.append(":");
                    stringBuilder.append(curPoiInfo);
                }
                stringBuilder.append("}");
                return stringBuilder.toString();
            } else if ("poi_page".equals(pageId)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{");
                boolean            needDm = false;
                RpcPoiBaseInfo currentPoi = pageInfo.getEndPoi();
                if (currentPoi != null) {
                    stringBuilder.append("\"end_poi\"");
                    stringBuilder.append(":");
                    stringBuilder.append(buildPoiJson(currentPoi));
                    needDm = true;
                }
                String curPoiInfo = buildCurrentPoiInfo();
                if (!TextUtils.isEmpty(curPoiInfo)) {
                    if (needDm) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("\"cur_poi_info\"");
                    stringBuilder.append(":");
                    stringBuilder.append(curPoiInfo);
                }
                stringBuilder.append("}");
                return stringBuilder.toString();
            } else if ("rec_page".equals(pageId)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{");
                boolean            needDm = false;
                RpcPoiBaseInfo mEndPoi  = pageInfo.getEndPoi();
                if (mEndPoi != null) {
                    stringBuilder.append("\"end_poi\"");
                    stringBuilder.append(":");
                    stringBuilder.append(buildPoiJson(mEndPoi));
                    needDm = true;
                }
                String curPoiInfo = buildCurrentPoiInfo();
                if (!TextUtils.isEmpty(curPoiInfo)) {
                    if (needDm) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("\"cur_poi_info\"");
                    stringBuilder.append(":");
                    stringBuilder.append(curPoiInfo);
                }
                stringBuilder.append("}");
                return stringBuilder.toString();
            } else if ("navi_page".equals(pageId)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{");
                boolean            needDm = false;
                RpcPoiBaseInfo mEndPoi  = pageInfo.getEndPoi();
                if (mEndPoi != null) {
                    stringBuilder.append("\"end_poi\"");
                    stringBuilder.append(":");
                    stringBuilder.append(buildPoiJson(mEndPoi));
                    needDm = true;
                }
                RpcPoiBaseInfo mStartPoi = pageInfo.getStartPoi();
                if (mStartPoi != null) {
                    if (needDm) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("\"start_poi\"");
                    stringBuilder.append(":");
                    stringBuilder.append(buildPoiJson(mStartPoi));
                    needDm = true;
                }
                List<RpcPoiBaseInfo> wpList = pageInfo.getPois();
                if (!CollectionUtil.isEmpty(wpList)) {
                    if (needDm) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("\"way_poi\"");
                    stringBuilder.append(":");
                    stringBuilder.append(buildWayPointsJson(wpList));
                    needDm = true;
                }
                String curPoiInfo = buildCurrentPoiInfo();
                if (!TextUtils.isEmpty(curPoiInfo)) {
                    if (needDm) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append("\"cur_poi_info\"");
                    stringBuilder.append(":");
                    stringBuilder.append(curPoiInfo);
                    needDm = true;
                }
                AbsWakeScenePresenter scenePresenter = VoiceManager.getInstance().getWakeScenePresenter();
                if (scenePresenter != null) {
                    String wakeSceneType = scenePresenter.getWakeSceneType();
                    if (!TextUtils.isEmpty(wakeSceneType)) {
                        if (needDm) {
                            stringBuilder.append(",");
                        }
                        // The scene type is appended verbatim, not as a value under a key. It must
                        // already be a complete "key":value fragment, or the result is not valid
                        // JSON.
                        stringBuilder.append(wakeSceneType);
                    }
                }
                stringBuilder.append("}");
                return stringBuilder.toString();
            }
        }
        return null;
    }

    /**
     * pageInfo must be set, because its getOrderId() is used as the page id.
     */
    public final CommonParam buildCommonParam() {
        return buildCommonParamForPage(pageInfo.getOrderId());
    }

    /**
     * Handles a multi-turn request only when a view callback with an active UI listener exists.
     * With an active presenter it wakes again in place and shows the keep-listening tip from
     * event.result, which must be non-null. Otherwise it does a full permission-checked restart.
     */
    @Subscribe
    public void needMultiTurn(MultiTurnEvent event) {
        NaviAssistantLogger.getInstance().log(TAG, "needMultiTurn");
        if (viewCallback != null) {
            boolean hasActiveUiListener = viewCallback.hasUiListener();
            NaviAssistantLogger.getInstance().log(TAG, "try restart va hasActiveUiListener=" + hasActiveUiListener);
            if (hasActiveUiListener) {
                if (VoiceManager.getInstance().isPresenterActive()) {
                    multiTurnWakeUp();
                    String keepListenTip = event.result.keepListenTip;
                    VoiceManager.getInstance().updateTipsContent(keepListenTip, false);
                } else {
                    restartVoiceAssistant();
                }
            }
        } else {
            NaviAssistantLogger.getInstance().log(TAG, "try restart va failed for no mUpdateVoiceViewCallback");
        }
    }

    /**
     * Restarts only when the view callback reports an active UI listener. Without a callback, it
     * only logs.
     */
    @Subscribe
    public void needRestart(RestartEvent event) {
        NaviAssistantLogger.getInstance().log(TAG, "try restart va");
        if (viewCallback != null) {
            boolean hasActiveUiListener = viewCallback.hasUiListener();
            NaviAssistantLogger.getInstance().log(TAG, "try restart va hasActiveUiListener=" + hasActiveUiListener);
            if (hasActiveUiListener) {
                restartVoiceAssistant();
            }
        } else {
            NaviAssistantLogger.getInstance().log(TAG, "try restart va failed for no mUpdateVoiceViewCallback");
        }
    }

    /**
     * The parameter shadows the pageInfo field and becomes curPage. Driver fields that are null or
     * empty become "". orderId stays unset when empty, and coordinates are filled only when a
     * last-known location exists. driverInfo, orderInfo and config must all be non-null.
     */
    public final CommonParam buildCommonParamForPage(String pageInfo) {
        final CommonParam commonParam = new CommonParam();
        commonParam.curPage = pageInfo;
        commonParam.driverId = TextUtils.isEmpty(driverInfo.getDriverId()) ? "" : driverInfo.getDriverId();
        commonParam.driverPhone = TextUtils.isEmpty(driverInfo.getDriverPhone()) ? "" : driverInfo.getDriverPhone();
        commonParam.driverId = TextUtils.isEmpty(driverInfo.getDriverId()) ? "" : driverInfo.getDriverId();
        commonParam.driverToken = TextUtils.isEmpty(driverInfo.getDriverToken()) ? "" : driverInfo.getDriverToken();
        String orderId = orderInfo.getOrderId();
        if (!TextUtils.isEmpty(orderId)) {
            commonParam.orderId = orderId;
        }
        DIDILocation lastKnownLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (lastKnownLocation != null) {
            commonParam.driverLocLat = lastKnownLocation.getLatitude();
            commonParam.driverLocLng = lastKnownLocation.getLongitude();
        }

        commonParam.productid = config.productId;
        commonParam.accKey = config.accKey;
        commonParam.requesterType = config.requesterType;
        return commonParam;
    }

    /**
     * The result is cached in VoiceManager just before the executor runs it. When the executor is
     * gone, the result is neither cached nor executed, only logged.
     */
    public final void dispatchResult(ActionResult result) {
        NaviAssistantLogger.getInstance().log(TAG, "result action =" + (result == null ? "null" : result.action));
        IActionExecutor actionExecutor = getActionExecutor();
        if (actionExecutor != null) {
            VoiceManager.getInstance().cacheActionResult(result);
            actionExecutor.execute(result);
        } else {
            NaviAssistantLogger.getInstance().log(TAG, "realActionExecutor is null");
        }
    }

    /**
     * Error code 2001 becomes the network-unavailable action and is not reported. Every other code
     * becomes the generic exception action and is reported with the driver id, or "nologin" when
     * driverInfo is null. State moves to PROCESSINTENT before dispatch.
     */
    public void executeException(int errorCode, String skipTts) {
        setState(State.PROCESSINTENT);
        LocalErrorActionResult result = new LocalErrorActionResult();
        result.errorCode = errorCode;
        if (errorCode == 2001) {
            result.action = "exception_net_unavailable";
        } else {
            result.action = "exception";
            AssistantOmegaReport.reportActionError(errorCode, driverInfo != null ? driverInfo.getDriverId() : "nologin");
        }
        result.actionSkipTts = skipTts;

        NaviAssistantLogger.getInstance().log(TAG, "executeException result: " + result.toString());

        dispatchResult(result);
    }

    /**
     * Offline, it dispatches a network-unavailable result at once without a request. Empty text
     * dispatches a generic exception and reports code 1. Otherwise it posts the text with page,
     * driver, location and config data. This method never sets SENTTEXT itself; a success reply is
     * used only if state is SENTTEXT when it arrives.
     */
    public void requestAction(final String rawText, String nlpRes) {
        boolean connected = isNetworkConnected(context);
        if (!connected) {
            setState(State.PROCESSINTENT);
            ActionResult result = new ActionResult();
            result.action = "exception_net_unavailable";
            result.actionSkipTts = "请检查网络设置";
            dispatchResult(result);
            NaviAssistantLogger.getInstance().log(TAG, "getAction but network net connect");
            return;
        }
        if (!TextUtils.isEmpty(rawText)) {
            ActionParam param = new ActionParam();
            param.rawText = rawText;
            if (!TextUtils.isEmpty(nlpRes)) {
                param.nlpRes = nlpRes;
            }
            // The page id comes from pageInfo, and pageProperty is added only for the pages
            // buildPageProperty knows.
            param.curPage = pageInfo.getOrderId();
            String pageProperty = buildPageProperty();
            if (!TextUtils.isEmpty(pageProperty)) {
                param.pageProperty = pageProperty;
            }
            // When driverInfo gives an empty value, the logged-in user's id, phone and token from
            // UserInfos are used instead.
            param.driverId = TextUtils.isEmpty(driverInfo.getDriverId()) ? UserInfos.getInstance().getUserInfo().getUserId() : driverInfo.getDriverId();
            param.driverPhone = TextUtils.isEmpty(driverInfo.getDriverPhone()) ? UserInfos.getInstance().getUserInfo().getPhoneNumber() : driverInfo.getDriverPhone();
            param.driverToken = TextUtils.isEmpty(driverInfo.getDriverToken()) ? UserInfos.getInstance().getUserInfo().getToken() : driverInfo.getDriverToken();
            DIDILocation lastKnownLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (lastKnownLocation != null) {
                param.driverLocLat = lastKnownLocation.getLatitude();
                param.driverLocLng = lastKnownLocation.getLongitude();
            }
            param.productid = config.productId;
            param.accKey = config.accKey;
            param.requesterType = config.requesterType;
            NaviAssistApiImp.getInstance(context).getAction(param, new IHttpListener<ActionResult>() {
                @Override
                public void onSuccess(ActionResult actionResult) {
                    NaviAssistantLogger.getInstance().log(TAG, "result =" + actionResult + " mCurrentState=" + getState());
                    // A reply that arrives after the state has moved on, for example to BACKGROUND
                    // through pauseVoiceAssistant, is dropped without dispatching.
                    if (State.SENTTEXT != getState()) {
                        NaviAssistantLogger.getInstance().log(TAG, "ERROR,getAction Back but state error");
                        return;
                    }
                    // A reply without an action is treated like a failure. A local exception
                    // result is dispatched and code 3 is reported.
                    if (actionResult != null && !TextUtils.isEmpty(actionResult.action)) {
                        setState(State.PROCESSINTENT);
                        dispatchResult(actionResult);
                    } else {
                        setState(State.PROCESSINTENT);
                        ActionResult result = new ActionResult();
                        result.action = "exception";
                        result.actionSkipTts = "好像出问题了，请稍后再试";
                        dispatchResult(result);
                        AssistantOmegaReport.reportActionError(3, driverInfo != null ? driverInfo.getDriverId() : "nologin");
                    }
                }

                @Override
                public void onFail(IOException e) {
                    NaviAssistantLogger.getInstance().log(TAG, "onFail = e" + e + " currentState=" + getState());
                    // Failures are also accepted in PROCESSINTENT, unlike successes. An error
                    // result can follow even after another result has already moved the state on.
                    // Code 2 is reported.
                    if (State.SENTTEXT != getState()
                            && State.PROCESSINTENT != getState()) {
                        NaviAssistantLogger.getInstance().log(TAG, "ERROR,getAction Back but state error");
                        return;
                    }
                    setState(State.PROCESSINTENT);
                    ActionResult result = new ActionResult();
                    result.action = "exception";
                    result.actionSkipTts = "好像出问题了，请稍后再试";
                    dispatchResult(result);
                    AssistantOmegaReport.reportActionError(2, driverInfo != null ? driverInfo.getDriverId() : "nologin");
                }
            });
        } else {
            setState(State.PROCESSINTENT);
            final ActionResult result = new ActionResult();
            result.action = "exception";
            result.actionSkipTts = "好像出问题了，请稍后再试";
            dispatchResult(result);
            AssistantOmegaReport.reportActionError(1, driverInfo != null ? driverInfo.getDriverId() : "nologin");
        }
    }

    public State getState() {
        return state;
    }

    /**
     * Returns null both before setActionExecutor and after destroy, which logs, and when the
     * referent has been collected, which does not log.
     */
    public final IActionExecutor getActionExecutor() {
        if (actionExecutorRef != null) {
            return actionExecutorRef.get();
        }
        NaviAssistantLogger.getInstance().log(TAG, "mActionExecutorWeakRef is nulll");
        return null;
    }

    /**
     * Collects the bearing as a string, the user's city id and the settings city id (each only
     * when above -1, so 0 is kept), and the selected point and city name from the current UI
     * listener. With nothing available it still returns "{}"; null comes back only when JSON
     * building throws.
     */
    public final String buildCurrentPoiInfo() {
        DIDILocation lastKnownLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        try {
            JSONObject jsonObject = new JSONObject();
            if (lastKnownLocation != null) {
                jsonObject.put("direction", String.valueOf(lastKnownLocation.getBearing()));
            }
            int urbo = UserInfos.getInstance().getUserInfo().getCityId();
            if (urbo > -1) {
                jsonObject.put("cur_urbo", "" + urbo);
            }
            int turbo = SpiLoader.getInstance().getSettingCityId();
            if (turbo > -1) {
                jsonObject.put("set_urbo", "" + turbo);
            }
            VoiceAssistUIListener assistUIListener = VoiceManager.getInstance().getCurUiListener();
            if (assistUIListener != null) {
                Latlng latLng = assistUIListener.getCurrentLatLng();
                if (latLng != null) {
                    jsonObject.put("select_lng", latLng.lng);
                    jsonObject.put("select_lat", latLng.lat);
                }

                String cityName = assistUIListener.getCityName();
                if (!TextUtils.isEmpty(cityName)) {
                    jsonObject.put("link_name", cityName);
                }
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            NaviAssistantLogger.getInstance().log(TAG, "getCurrentPoiInfo fail " + e.getMessage());
        }
        return null;
    }

    /**
     * Flattens the POI into an object wrapped under base_info. city_id and country_id are written
     * as strings, so 0 becomes "0". A null POI returns null, which buildPageProperty then appends
     * as null.
     */
    public final String buildPoiJson(RpcPoiBaseInfo rpcPoiBaseInfo) {
        if (rpcPoiBaseInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("poi_id", rpcPoiBaseInfo.poi_id);
                jsonObject.put("displayname", rpcPoiBaseInfo.displayname);
                jsonObject.put("address", rpcPoiBaseInfo.address);
                jsonObject.put("addressAll", rpcPoiBaseInfo.addressAll);
                jsonObject.put("lat", rpcPoiBaseInfo.lat);
                jsonObject.put("lng", rpcPoiBaseInfo.lng);
                jsonObject.put("srctag", rpcPoiBaseInfo.srctag);
                jsonObject.put("city_id", "" + rpcPoiBaseInfo.city_id);
                jsonObject.put("country_id", "" + rpcPoiBaseInfo.countryId);
                jsonObject.put("city_name", rpcPoiBaseInfo.city_name);
                JSONObject basePointObject = new JSONObject();
                basePointObject.put("base_info", jsonObject);
                return basePointObject.toString();
            } catch (JSONException e) {
                NaviAssistantLogger.getInstance().log(TAG, "getPointJsonString fail " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Unlike buildPoiJson, each waypoint is a flat object without a base_info wrapper. city_id is
     * written as a number and only when above 0. A null or empty list returns null.
     */
    public final String buildWayPointsJson(List<RpcPoiBaseInfo> wpList) {
        if (!CollectionUtil.isEmpty(wpList)) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (RpcPoiBaseInfo rpcPoiBaseInfo : wpList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("poi_id", rpcPoiBaseInfo.poi_id);
                    jsonObject.put("displayname", rpcPoiBaseInfo.displayname);
                    jsonObject.put("address", rpcPoiBaseInfo.address);
                    jsonObject.put("addressAll", rpcPoiBaseInfo.addressAll);
                    jsonObject.put("lat", rpcPoiBaseInfo.lat);
                    jsonObject.put("lng", rpcPoiBaseInfo.lng);
                    jsonObject.put("srctag", rpcPoiBaseInfo.srctag);
                    if (rpcPoiBaseInfo.city_id > 0) {
                        jsonObject.put("city_id", rpcPoiBaseInfo.city_id);
                    }
                    jsonObject.put("city_name", rpcPoiBaseInfo.city_name);
                    jsonArray.put(jsonObject);
                }
                return jsonArray.toString();
            } catch (JSONException e) {
                NaviAssistantLogger.getInstance().log(TAG, "getWayPointsJsonString fail " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Full init that also runs the permission check and starts the new assistant.
     */
    public void initVoiceAssistant(NaviAssistConfig config, IUpdateVoiceViewCallback viewCallback) {
        initVoiceAssistantInternal(config, viewCallback, true);
    }

    /**
     * Order matters here. config is stored before buildCommonParam reads it, and voiceFunction is
     * created before the assistant that takes it. Any previous assistant and recordController are
     * released first, so checkPermissionAndStart starts only the new assistant there. The
     * EventBus registration is guarded so a repeated init does not register twice.
     */
    public void initVoiceAssistantInternal(NaviAssistConfig config, IUpdateVoiceViewCallback viewCallback, boolean needPermissionCheckAndStart) {
        this.config = config;
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        this.viewCallback = viewCallback;
        // The old assistant is released but not nulled, because it is replaced a few lines later.
        if (voiceAssistant != null) {
            voiceAssistant.release();
        }
        if (recordController != null) {
            recordController.release();
            recordController = null;
        }
        this.voiceFunction = new DidiVoiceFunction(this, viewCallback);
        voiceAssistant = new DidiVoiceAssistant(context, voiceFunction);
        if (needPermissionCheckAndStart) {
            setState(State.IDLE);
            checkPermissionAndStart();
        }

        final CommonParam commonParam = buildCommonParam();
        // Listening texts are requested only when none are cached for this page. The request's
        // outcome does not delay the rest of init.
        if (TextUtils.isEmpty(NaviAssistHintContent.getInstance().getListeningText(commonParam.curPage))) {
            NaviAssistApiImp.getInstance(context).getListeningContent(commonParam, new IHttpListener<ListeningContent>() {
                @Override
                public void onSuccess(ListeningContent listeningContent) {
                    NaviAssistantLogger.getInstance().log(TAG, "assist ReadyToListening" + listeningContent.toString() + " param.curPage=" + commonParam.curPage);
                    NaviAssistHintContent.getInstance().setListeningTexts(commonParam.curPage, listeningContent.texts);
                }

                @Override
                public void onFail(IOException e) {
                    NaviAssistantLogger.getInstance().log(TAG, "assist ReadyToListening failed param.curPage=" + commonParam.curPage);
                }
            });
        }

        // The controller is created last and not started here, so a later startVoiceAssistant or
        // restart starts it along with the assistant.
        recordController = new RecordSourceController();
        recordController.init(context);
    }

    /**
     * A null context counts as offline. Otherwise either check is enough: the legacy active
     * NetworkInfo reporting connected, or capabilities of the active network showing a Wi-Fi,
     * cellular, Bluetooth, VPN or Ethernet transport, or validation. No ConnectivityManager means
     * false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            NaviAssistantLogger.getInstance().log(TAG, "isNetWorkConnectedV2 but context is null");
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }

            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))) {
                return true;
            }
        }

        return false;
    }
}
