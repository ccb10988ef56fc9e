/*
 * Coordinates an in-app voice assistant through a lazily created singleton that owns a
 * NaviAssistManager and routes its recognition events to the UI for the current page.
 * initVoiceAssistantInternal hands the manager live providers for driver, order and page data,
 * plus a callback whose methods look up a DidiVoiceViewPresenter and a VoiceAssistUIListener by
 * curPage at the moment each event arrives. Pages switch curPage with setCurPage, then register a
 * presenter, while wake scenes are entered and quit through a separate scene presenter that the
 * dispatcher creates. A scene counter changed by addVoiceScene and the quit methods decides when
 * destroyVoiceAssist and releaseCallbacks tear everything down. releaseCallbacks also clears the
 * singleton, so the next getInstance starts over with empty maps. The class also serves as the
 * MapAssistantClient proxy, using stop and setTimeout to let another component borrow and return
 * the recorder.
 */
package com.didi.map.sdk.assistant.business;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.didi.map.sdk.assistant.DownloadResCallBack;
import com.didi.map.sdk.assistant.IContentReady;
import com.didi.map.sdk.assistant.IHintSoundPlayDone;
import com.didi.map.sdk.assistant.IUpdateVoiceViewCallback;
import com.didi.map.sdk.assistant.NaviAssistConfig;
import com.didi.map.sdk.assistant.NaviAssistHintContent;
import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.VersionConstant;
import com.didi.map.sdk.assistant.business.scene.WakeSceneDispatcher;
import com.didi.map.sdk.assistant.event.RestartEvent;
import com.didi.map.sdk.assistant.event.inner.AssistantAccountEvent;
import com.didi.map.sdk.assistant.event.inner.MultiTurnFinishEvent;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.nav.IActionExecutor;
import com.didi.map.sdk.assistant.nav.IDriverInfo;
import com.didi.map.sdk.assistant.nav.IOrderInfo;
import com.didi.map.sdk.assistant.nav.ISelfDrivingPageInfo;
import com.didi.map.sdk.assistant.nav.PageName;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.net.bubble.TextAttribute;
import com.didi.map.sdk.assistant.net.bubble.TextContent;
import com.didi.map.sdk.assistant.orange.BaseOrangePresenter;
import com.didi.map.sdk.assistant.orange.IOrangeAssistantPresenter;
import com.didi.map.sdk.assistant.orange.OrangePresenterFactory;
import com.didi.map.sdk.assistant.recordsource.AudioRecordManagerWrapper;
import com.didi.map.sdk.assistant.recordsource.RecordSourceApollo;
import com.didi.map.sdk.assistant.spi.MapAssistantClient;
import com.didi.map.sdk.assistant.spi.SpiLoader;
import com.didi.map.sdk.assistant.state.State;
import com.didi.map.sdk.assistant.tts.VATTsPlayer;
import com.didi.map.sdk.assistant.ui.DidiVoiceView;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.IWakeSceneHost;
import com.didi.map.sdk.assistant.ui.WakeScene;
import com.didi.map.sdk.assistant.util.AssistantPref;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The constructor installs this object as the MapAssistantClient proxy, so stop and setTimeout
 * below can be called from outside whenever an instance exists.
 */
public class VoiceManager implements MapAssistantClient.Proxy {

    /**
     * Created by getInstance and reset to null by releaseCallbacks, so any getInstance after a
     * teardown builds a new manager with fresh maps and no assistManager.
     */
    public static VoiceManager instance;

    public static final String LOG_TAG_PREFIX = "voas_";
    public static final String LOG_TAG = LOG_TAG_PREFIX + "VoiceManager";

    /**
     * Stays null until the first initVoiceAssistantInternal, and most methods check for null
     * before using it; getVoiceState reports State.NONE while it is null.
     */
    public NaviAssistManager assistManager;

    /**
     * The IOrderInfo passed to assistManager reads this field on each call, so an order id
     * assigned after init is still reported.
     */
    public String orderId = "";
    public String driverId;
    /**
     * startPoi and currentPoi are read lazily by the ISelfDrivingPageInfo provider as the start
     * and end POI, and either may be null.
     */
    public RpcPoiBaseInfo startPoi;
    public RpcPoiBaseInfo currentPoi;
    /**
     * Set by addVoiceScene with source "navi_page" and cleared by quitSelfNavigation; isNaviPage
     * reports it.
     */
    public boolean naviPageActive;

    /**
     * Guards against running init twice; it becomes true only after the manager's init returns and
     * false again in destroyVoiceAssist.
     */
    public boolean initialized;

    /**
     * Key into both uiListeners and voiceViewPresenters; every callback and UI helper resolves its
     * target through this value when it runs, so the UI follows page switches.
     */
    public String curPage = "none";

    /**
     * Keyed by page name and set to null by releaseCallbacks, which is why every access first
     * checks the map for null.
     */
    public HashMap<String, VoiceAssistUIListener> uiListeners;

    /**
     * Also keyed by page name and nulled by releaseCallbacks; registerVoiceViewPresenter stores
     * entries under curPage.
     */
    public HashMap<String, DidiVoiceViewPresenter> voiceViewPresenters;

    /**
     * Reference count of open voice scenes; addVoiceScene raises it, quitSelfNavigation and
     * quitVoiceScene lower it, clamp it at 0 and tear down when it reaches 0.
     */
    public int voiceSceneCount;

    /**
     * Both flags are written by the manager callback; moving the process to the background clears
     * audioForbidden but leaves audioForbiddenInCall as it was.
     */
    public boolean audioForbidden;
    public boolean audioForbiddenInCall;

    /**
     * Used by onAudioForbidden so that the UI listener update runs on the main looper.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both stay null unless the remote toggle allows the feature, in which case they hold the
     * experiment parameters, defaulting to an empty string.
     */
    public String noParallelRoadConfig;
    public String noBridgeRoadConfig;

    /**
     * Last result passed to cacheActionResult, stored whatever its keep_listen value.
     */
    public ActionResult lastActionResult;

    /**
     * Created by enterWakeSceneWithParams via WakeSceneDispatcher; quitWakeSceneWithView,
     * quitSelfNavigation and destroyVoiceAssist set it back to null.
     */
    public AbsWakeScenePresenter wakeScenePresenter;

    /**
     * Rebuilt on each wake handled by onWakeUp and attached to the entry, listen-switch and close
     * reports, so the reports of one wake share a value.
     */
    public String sessionId = "";

    /**
     * Added to the process lifecycle at the end of init and removed in destroyVoiceAssist, so it
     * only reacts while the assistant is initialized.
     */
    public LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onForeground() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onBackground() {
            // Backgrounding resets only the general audio flag; the in-call flag keeps its last
            // value until the callback changes it.
            audioForbidden = false;
        }
    };

    public VoiceManager() {
        MapAssistantClient.setProxy(this);
        uiListeners = new HashMap<>();
        voiceViewPresenters = new HashMap<>();
        // When the toggle is not allowed, the experiment is never read and both road configs
        // remain null.
        IToggle apolloToggle = Apollo.getToggle("map_navi_hmi_didi_assistant");
        if (apolloToggle.allow()) {
            IExperiment experiment = apolloToggle.getExperiment();
            noParallelRoadConfig = experiment.getParam("no_parallelroad", "");
            noBridgeRoadConfig = experiment.getParam("no_bridgeroad", "");
            NaviAssistantLogger.getInstance().log(LOG_TAG, "voice_no_parallelroad:" + noParallelRoadConfig);
            NaviAssistantLogger.getInstance().log(LOG_TAG, "voice_no_bridgeroad:" + noBridgeRoadConfig);
        }
    }

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once an instance
     * exists, and the second check stops two threads from both constructing one.
     */
    public static VoiceManager getInstance() {
        if (instance == null) {
            synchronized (VoiceManager.class) {
                if (instance == null) {
                    instance = new VoiceManager();
                }
            }

        }
        return instance;
    }

    /**
     * Public entry point; it always asks the manager to register by passing true for register.
     */
    public void initVoiceAssistant(Context context,
                                   final String curDriverId,
                                   final String driverPhone,
                                   final String driverToken,
                                   String partnerId,
                                   String auth_key,
                                   IActionExecutor listener) {
        initVoiceAssistantInternal(context, curDriverId, driverPhone, driverToken, partnerId, auth_key, listener, true);
    }

    /**
     * Runs in order: subscribe to the event bus, stop if already initialized, seed the start
     * point, replace any earlier manager, build it with providers and callback, then add the
     * lifecycle observer and set initialized.
     */
    public void initVoiceAssistantInternal(Context context,
                                           final String curDriverId,
                                           final String driverPhone,
                                           final String driverToken,
                                           String partnerId,
                                           String auth_key,
                                           IActionExecutor listener,
                                           boolean register) {
        // Registration comes before the initialized check, so even a repeated call that returns
        // early keeps this object subscribed to MultiTurnFinishEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A second call while initialized ignores its driver, phone, token and executor arguments;
        // destroyVoiceAssist must run first for new ones to take effect.
        if (initialized) {
            NaviAssistantLogger.getInstance().log(LOG_TAG, "alrady:initVoiceassist");
            return;
        }

        NaviAssistantLogger.getInstance().log(LOG_TAG, "doing:initVoiceassist");
        driverId = curDriverId;
        final Context appContext = context.getApplicationContext();
        // Seeds startPoi from the last known fix; a missing fix or a 0,0 position leaves startPoi
        // unchanged.
        if (appContext != null) {
            DIDILocation location = DIDILocationManager.getInstance(appContext).getLastKnownLocation();
            if (location != null) {
                setStartLocation(location.getLatitude(), location.getLongitude());
            }
        }

        // Destroys a manager left from an earlier init before a new one is obtained.
        if (assistManager != null) {
            assistManager.destroy();
        }

        NaviAssistConfig config = new NaviAssistConfig();
        // Platform is fixed to "2", while product id and access key come from the caller's
        // partnerId and auth_key.
        config.platform = "2";
        config.productId = partnerId;
        config.accKey = auth_key;
        assistManager = NaviAssistManager.getInstance(appContext.getApplicationContext());
        // Each setter returns the manager, so the executor, driver and order info, and page info
        // are in place before the manager's own init receives the config and callback.
        assistManager.setActionExecutor(listener)
                .setDriverAndOrder(new IDriverInfo() {
                    @Override
                    public String getDriverId() {
                        return curDriverId;
                    }

                    @Override
                    public String getDriverName() {
                        return null;
                    }

                    @Override
                    public String getDriverPhone() {
                        return driverPhone;
                    }

                    @Override
                    public String getDriverToken() {
                        return driverToken;
                    }
                }, new IOrderInfo() {
                    @Override
                    public String getOrderId() {
                        return orderId;
                    }
                })
                .setPageInfo(new ISelfDrivingPageInfo() {
                    @Override
                    public List<RpcPoiBaseInfo> getPois() {
                        return null;
                    }

                    @Override
                    public RpcPoiBaseInfo getEndPoi() {
                        return currentPoi;
                    }

                    @Override
                    public RpcPoiBaseInfo getStartPoi() {
                        return startPoi;
                    }

                    // Despite its name this returns a page identifier built from curPage; for
                    // example "page_cruise" yields "main_page" and "navi_page" is returned
                    // unchanged.
                    @Override
                    public String getOrderId() {
                        // The cruise page is reported as the main page
                        return TextUtils.equals("page_cruise", curPage) ? "main_page" : curPage;
                    }
                })
                .initVoiceAssistantInternal(config, new IUpdateVoiceViewCallback() {
                    // Kept so onThinking can tag its report with the way the last wake started,
                    // "c" for a wake-word trigger and "v" otherwise.
                    public boolean lastWakeUp;

                    @Override
                    public void onWakeUp(boolean wakeUpTriggered, final IHintSoundPlayDone done) {
                        lastWakeUp = wakeUpTriggered;
                        NaviAssistantLogger.getInstance().log(LOG_TAG, "IUpdateVoiceViewCallback:wakeUp:"
                                + wakeUpTriggered + " mCurPage=" + curPage);

                        if (voiceViewPresenters == null) {
                            return;
                        }

                        if (uiListeners == null || uiListeners.get(curPage) == null) {
                            return;
                        }

                        boolean interrupted = false;
                        if (voiceViewPresenters != null && voiceViewPresenters.get(curPage) != null) {
                            interrupted = voiceViewPresenters.get(curPage).interruptForWake();
                        }

                        if (interrupted) {
                            return;
                        }

                        VoiceAssistUIListener uiListener = uiListeners.get(curPage);
                        uiListener.playHintSound(wakeUpTriggered, done);
                        // The id joins the prefix, the driver id and the current millis with no
                        // separator; driver "123" at 1700000000000 gives
                        // "android:1231700000000000".
                        sessionId = "android:" + uiListener.getDriverId() + System.currentTimeMillis();
                        NaviAssistantLogger.getInstance().log(LOG_TAG, "IUpdateVoiceViewCallback:wakeUp: mCurPage="
                                + curPage + " mCurSessionId=" + sessionId);
                        AssistantOmegaReport.reportActiveEntry(uiListener.getEndPoi(),
                                uiListener.getDriverId(),
                                uiListener.getPageId(),
                                wakeUpTriggered ? "c" : "v", sessionId);

                        // The preference is written only for wakes where wakeUpTriggered is false.
                        if (!wakeUpTriggered) {
                            AssistantPref.getInstance(appContext).setVoiceAssistWakeup(true);
                        }
                    }

                    @Override
                    public void onTip(String tip) {
                        if (voiceViewPresenters != null && voiceViewPresenters.get(curPage) != null) {
                            voiceViewPresenters.get(curPage).showTip(tip);
                        }
                    }

                    @Override
                    public void onCloseVoiceView() {
                        NaviAssistantLogger.getInstance().log(LOG_TAG, "IUpdateVoiceViewCallback:closeVoiceView");
                        if (voiceViewPresenters != null && voiceViewPresenters.get(curPage) != null) {
                            // Passes close status 3, the same code quitWakeSceneWithView uses for
                            // its removals.
                            voiceViewPresenters.get(curPage).removeView(3);
                        }
                    }

                    @Override
                    public boolean hasUiListener() {
                        if (uiListeners == null) {
                            return false;
                        }
                        return uiListeners.get(curPage) != null;
                    }

                    @Override
                    public void setLevel(float level) {
                        if (voiceViewPresenters == null) {
                            return;
                        }

                        if (voiceViewPresenters.get(curPage) != null) {
                            voiceViewPresenters.get(curPage).setLevel(level);
                        }
                    }

                    @Override
                    public void onReadyToListen() {
                        NaviAssistantLogger.getInstance().log(LOG_TAG, "IUpdateVoiceViewCallback:readyToListening:"
                                + "mCurPage:" + curPage);

                        if (voiceViewPresenters == null) {
                            return;
                        }

                        if (voiceViewPresenters.get(curPage) != null) {
                            voiceViewPresenters.get(curPage).showView();
                        }
                    }

                    @Override
                    public void onProgress(int progressValue) {
                        if (voiceViewPresenters == null) {
                            return;
                        }

                        if (voiceViewPresenters.get(curPage) != null) {
                            voiceViewPresenters.get(curPage).setProgress(progressValue);
                        }
                    }

                    @Override
                    public void onAudioForbidden(boolean forbidden) {
                        NaviAssistantLogger.getInstance().log(LOG_TAG, "IUpdateVoiceViewCallback:audioPermissionForbidden:" + forbidden);
                        audioForbiddenInCall = forbidden;
                        audioForbidden = forbidden;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (uiListeners != null && uiListeners.get(curPage) != null) {
                                    uiListeners.get(curPage).setMicEnabled(forbidden);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAudioForbiddenInCallState(boolean forbidden) {
                        NaviAssistantLogger.getInstance().log(LOG_TAG, "IUpdateVoiceViewCallback:audioPermissionForbiddenInCallState:" + forbidden);
                        audioForbiddenInCall = forbidden;
                        if (uiListeners != null && uiListeners.get(curPage) != null) {
                            uiListeners.get(curPage).setWakeEnabled(forbidden);
                        }
                    }

                    @Override
                    public void onThinking(String thinkingIntent, String sid) {
                        NaviAssistantLogger.getInstance().log(LOG_TAG, "IUpdateVoiceViewCallback:thinkingIntent:" + thinkingIntent + ", sid:" + sid);
                        if (voiceViewPresenters == null) {
                            return;
                        }

                        if (voiceViewPresenters.get(curPage) != null) {
                            if (!TextUtils.equals(thinkingIntent, "traffic_report_exit")) {
                                voiceViewPresenters.get(curPage).showQuestion(thinkingIntent);
                            }

                            VoiceAssistUIListener uiListener = uiListeners.get(curPage);
                            if (uiListener == null) {
                                return;
                            }
                            AssistantOmegaReport.reportListenSwitch(uiListener.getEndPoi(), thinkingIntent, uiListener.getDriverId(),
                                    uiListener.getPageId(), lastWakeUp ? "c" : "v", sessionId);
                        }
                    }

                }, register);

        // The observer is added only after the manager's init call returns, so a failure there
        // leaves neither the observer nor the initialized flag set.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
        initialized = true;

        VersionConstant.logVersion();
    }

    /**
     * Stops the manager and lets init run again, but keeps the maps and the event bus
     * subscription; releaseCallbacks removes those.
     */
    public void destroyVoiceAssist() {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "quitVoiceassist");
        if (assistManager != null) {
            assistManager.destroy();
        }

        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
        initialized = false;
        wakeScenePresenter = null;
    }

    /**
     * For example, with two scenes open the count drops to 1 and the assistant stays up; from 1 it
     * reaches 0 and everything is destroyed and released. The wake scene presenter is dropped in
     * both cases.
     */
    public void quitSelfNavigation() {
        voiceSceneCount--;
        NaviAssistantLogger.getInstance().log(LOG_TAG, "quitSelfNavigation:mVoiceSceneCount:" + voiceSceneCount);
        naviPageActive = false;
        if (voiceSceneCount <= 0) {
            voiceSceneCount = 0;
            destroyVoiceAssist();
            releaseCallbacks();
        }
        wakeScenePresenter = null;
    }

    /**
     * Same counting as quitSelfNavigation, except that naviPageActive and the wake scene presenter
     * are left alone and source is not used.
     */
    public void quitVoiceScene(String source) {
        voiceSceneCount--;
        NaviAssistantLogger.getInstance().log(LOG_TAG, "quitVAScene:mVoiceSceneCount:" + voiceSceneCount);
        if (voiceSceneCount <= 0) {
            voiceSceneCount = 0;
            destroyVoiceAssist();
            releaseCallbacks();
        }
    }

    /**
     * After this, uiListeners and voiceViewPresenters are null on this object, so later
     * registrations on it return early, and getInstance hands out a new manager.
     */
    public final void releaseCallbacks() {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "releaseCallbacks");
        instance = null;

        if (uiListeners != null) {
            uiListeners.clear();
            uiListeners = null;
        }

        if (voiceViewPresenters != null) {
            voiceViewPresenters.clear();
            voiceViewPresenters = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only the source "navi_page" marks the navigation page active; every source raises the scene
     * count by one.
     */
    public void addVoiceScene(String source) {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "source = " + source);
        voiceSceneCount++;
        if ("navi_page".equals(source)) {
            getInstance().naviPageActive = true;
        }
    }

    public boolean hasVoiceScene() {
        return voiceSceneCount > 0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Proxy check: true only when initialized and the manager reports an external record source.
     */
    @Override
    public boolean isActive() {
        if (!initialized) {
            return false;
        }

        if (assistManager != null) {
            return assistManager.hasExternalRecordSource();
        }
        return false;
    }

    /**
     * Counts READYTOLISTEN, LISTENING and SENTTEXT as listening or thinking; with no manager the
     * answer is false.
     */
    public boolean isListeningOrThinking() {
        logState("isInVoiceListeningThinking state=" + getVoiceState());
        return assistManager != null
                && (getVoiceState() == State.READYTOLISTEN
                || getVoiceState() == State.LISTENING
                || getVoiceState() == State.SENTTEXT);
    }

    public boolean isSpeaking() {
        logState("isInVoiceSpeaking state=" + getVoiceState());
        return assistManager != null && getVoiceState() == State.BROADCASTRESULT;
    }

    /**
     * True only when initialized, pageName equals curPage, a scene presenter exists and its scene
     * is the same WakeScene object as scene.
     */
    public boolean isInWakeScene(String pageName, WakeScene scene) {
        if (!isInitialized()) {
            logState("isInWakeScene false for uninit");
            return false;
        }

        if (!TextUtils.equals(pageName, curPage)) {
            logState("isInWakeScene false for pageName=" + pageName + " mCurPage=" + curPage);
            return false;
        }

        boolean result = false;
        if (wakeScenePresenter != null) {
            WakeScene current = wakeScenePresenter.getScene();
            if (current == null) {
                result = false;
            } else {
                result = current == scene;
            }
        }

        return result;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public AbsWakeScenePresenter getWakeScenePresenter() {
        return wakeScenePresenter;
    }

    /**
     * Returns -1 when not initialized or when no wake scene is active; otherwise it returns the
     * presenter's retain time.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public long getWakeSceneDuration() {
        if (!isInitialized()) {
            logState("isInWakeScene false for uninit");
            return -1;
        }

        long result = -1;
        if (wakeScenePresenter != null) {
            result = wakeScenePresenter.getRetainTime();
        }

        return result;
    }

    /**
     * True only while a manager exists and its state is State.IDLE.
     */
    public boolean isWatchingWakeupWord() {
        logState("isWatchingWakeupWord state=" + getVoiceState());
        return assistManager != null && getVoiceState() == State.IDLE;
    }

    /**
     * Tears down whatever the scene count is and then sets the count to 0.
     */
    public void quitSelfDrivingHome() {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "quitSelfDrivingHome:mVoiceSceneCount:" + voiceSceneCount);
        destroyVoiceAssist();
        releaseCallbacks();
        voiceSceneCount = 0;
    }

    /**
     * Both account methods post an AssistantAccountEvent on the default EventBus, differing only
     * in loggedIn.
     */
    public void sendAccountLogin() {
        AssistantAccountEvent event = new AssistantAccountEvent();
        event.loggedIn = true;
        EventBus.getDefault().post(event);
    }

    public void sendAccountLogout() {
        AssistantAccountEvent event = new AssistantAccountEvent();
        event.loggedIn = false;
        EventBus.getDefault().post(event);
    }

    /**
     * Received because init registered this object; it resets the UI of the current page's
     * listener once a multi-turn dialogue finishes.
     */
    @Subscribe
    public void onMultiTurnFinishEvent(MultiTurnFinishEvent event) {
        if (uiListeners == null || TextUtils.isEmpty(curPage)) {
            return;
        }

        VoiceAssistUIListener uiListener = uiListeners.get(curPage);
        if (uiListener == null) {
            return;
        }

        uiListener.resetUi();
    }

    /**
     * The result is always cached, given to the page presenter only when non-null with keep_listen
     * equal to 1, and passed to the wake scene presenter even when null.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void cacheActionResult(ActionResult result) {
        lastActionResult = result;

        if (!TextUtils.isEmpty(curPage) && voiceViewPresenters != null) {
            DidiVoiceViewPresenter presenter = voiceViewPresenters.get(curPage);
            if (presenter != null) {
                NaviAssistantLogger.getInstance().log(LOG_TAG, "cacheActionResult");
                if (result != null && result.keep_listen == 1) {
                    presenter.setActionResult(result);
                }
            }
        }

        AbsWakeScenePresenter scenePresenter = getWakeScenePresenter();
        if (scenePresenter != null) {
            scenePresenter.handleActionResult(result);
        }
    }

    /**
     * Shows the spoken result on the current page's presenter, if one is registered.
     */
    public void updateSpeechText(String speechText) {
        if (voiceViewPresenters == null) {
            return;
        }

        if (voiceViewPresenters.get(curPage) != null) {
            voiceViewPresenters.get(curPage).showResultPrompt(speechText);
        }
    }

    /**
     * Both an empty curPage and a missing presenter make this a no-op, so tips reach only a
     * registered page.
     */
    public void updateTipsContent(String content, boolean isOptionalHintText) {
        if (TextUtils.isEmpty(curPage) || voiceViewPresenters == null) {
            return;
        }

        DidiVoiceViewPresenter presenter = voiceViewPresenters.get(curPage);
        if (presenter == null) {
            return;
        }
        NaviAssistantLogger.getInstance().log(LOG_TAG, "updateTipsContent content=" + content);
        presenter.showTipOptional(content, isOptionalHintText);
    }

    /**
     * Hint text is shown through the presenter's error prompt.
     */
    public void updateHintText(String hintText) {
        if (voiceViewPresenters == null) {
            return;
        }

        if (voiceViewPresenters.get(curPage) != null) {
            voiceViewPresenters.get(curPage).showErrorPrompt(hintText);
        }
    }

    /**
     * Manual wake from a click; nothing happens before init creates the manager.
     */
    public void onOpenClicked() {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "clickOpenVoiceAssistant");
        if (assistManager != null) {
            assistManager.manualWakeUp();
        }
    }

    public void resetVoiceAssistant() {
        if (assistManager != null) {
            assistManager.requestReadyToListen();
        }
    }

    public void openVoiceAssistant(boolean isReportEvent) {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "openVoiceAssistant");
        if (assistManager != null) {
            assistManager.wakeUpVoiceAssistant(isReportEvent);
        }
    }

    /**
     * pageName is only logged; the manager restart does not depend on it.
     */
    public void resumeVoiceAssistant(String pageName) {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "resumeVoiceAssistant:" + pageName);
        if (assistManager != null) {
            assistManager.restartVoiceAssistant();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean isAudioForbidden() {
        return audioForbidden;
    }

    public boolean isAudioForbiddenInCall() {
        return audioForbiddenInCall;
    }

    /**
     * Close source 2 cancels the session, then reads the state afterwards: in READYTOLISTEN,
     * LISTENING or BROADCASTRESULT the manager is restarted with a permission check, otherwise an
     * error report is sent, and the quit sound plays.
     */
    public void closeVoiceAssistant(int closeSource, Context context) {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "closeVoiceAssistant:" + closeSource + "state=" + getVoiceState());

        if (closeSource == 2) {
            if (assistManager != null) {
                assistManager.cancelVoiceAssistant();
                if (getVoiceState() == State.READYTOLISTEN
                        || getVoiceState() == State.LISTENING
                        || getVoiceState() == State.BROADCASTRESULT) {
                    assistManager.checkPermissionAndStart();
                } else {
                    AssistantOmegaReport.reportError(1, "cancelVoiceAssistant not is listenering");
                }
            }

            NaviAssistantLogger.getInstance().log(LOG_TAG, "interruptMultiTurnDialogue for click");
            VATTsPlayer.getInstance().play(new VATtsText(0, "", "navi/voiceassist_quit.wav",
                    ""), null);
        }

        // The close report carries the last known fix as a point, or null when there is no context
        // or fix.
        RpcPoiBaseInfo rpcPoiBaseInfo = null;
        if (context != null) {
            DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (location != null) {
                rpcPoiBaseInfo = new RpcPoiBaseInfo();
                rpcPoiBaseInfo.lat = location.getLatitude();
                rpcPoiBaseInfo.lng = location.getLongitude();
            }
        }
        AssistantOmegaReport.reportClose(rpcPoiBaseInfo, PageName.toReportName(curPage),
                driverId, sessionId, closeSource);
    }

    /**
     * Same test as hasUiListener but against the presenter map, and an empty curPage counts as
     * absent.
     */
    public boolean hasVoicePresenter() {
        return !TextUtils.isEmpty(curPage)
                && voiceViewPresenters != null
                && voiceViewPresenters.get(curPage) != null;
    }

    public boolean hasUiListener() {
        boolean result = false;
        if (uiListeners != null) {
            VoiceAssistUIListener uiListener = uiListeners.get(curPage);
            if (uiListener != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The hint text falls back from the presenter's wake scene, to the page listening text, to the
     * default hint. The presenter is stored under curPage rather than pageName, so setCurPage must
     * already have selected the page.
     */
    public void registerVoiceViewPresenter(String pageName,
                                           DidiVoiceViewPresenter voiceViewPresenter,
                                           boolean isClickOpenVoiceAssistant,
                                           final IHintSoundPlayDone done) {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "setDidiVoiceViewPresenter:"
                + pageName
                + ", manual:" + isClickOpenVoiceAssistant
                + " presenter=" + voiceViewPresenter
        );

        if (voiceViewPresenter == null) {
            NaviAssistantLogger.getInstance().log(LOG_TAG, "ERROR setDidiVoiceViewPresenter but presenter is null");
            return;
        }

        // Presenters registered before init, or after releaseCallbacks, are dropped without being
        // stored.
        if (voiceViewPresenters == null || !initialized) {
            return;
        }

        String hintText = "";
        if (voiceViewPresenter.getWakeScene() != null) {
            hintText = voiceViewPresenter.getWakeScene().getListeningContents();
        }

        if (TextUtils.isEmpty(hintText)) {
            hintText = NaviAssistHintContent.getInstance().getListeningText(pageName);
        }

        if (TextUtils.isEmpty(hintText)) {
            hintText = NaviAssistHintContent.getInstance().getDefaultHint();
        }

        voiceViewPresenter.setText(hintText);

        voiceViewPresenters.put(curPage, voiceViewPresenter);

        WakeScene scene = voiceViewPresenter.getWakeScene();
        // Only a presenter without a wake scene plays a sound here: the activation sound for a
        // click, otherwise the manager's guide tip. With a scene, done is not invoked by this
        // method.
        if (scene == null) {
            VATtsText ttsText = null;
            if (isClickOpenVoiceAssistant) {
                ttsText = new VATtsText(0, "", ACTIVATION_SOUND_PATH, "");
            } else {
                // A fixed fallback text is spoken when no manager exists to supply the guide tip.
                ttsText = new VATtsText(0, assistManager == null ? "在呢" : assistManager.getGuideTip(), "", "");
            }
            // Force play is set so the prompt is requested even if the player would otherwise hold
            // it back.
            ttsText.setForcePlay(true);

            VATTsPlayer.getInstance().play(ttsText, new NavTtsStatusListener() {
                @Override
                public void onPlayComplete() {
                    NaviAssistantLogger.getInstance().log(LOG_TAG, "playDone.playDone()");
                    if (done != null) {
                        done.onPlayDone();
                    }
                }
            });
        }

        // The presenter is bound to the active wake scene only when both scenes are the same
        // object and the scene name equals pageName; two null scenes also count as a match.
        if (wakeScenePresenter != null) {
            WakeScene curScene = wakeScenePresenter.getScene();
            String curName = wakeScenePresenter.getSceneName();
            if (curScene == scene && TextUtils.equals(curName, pageName)) {
                wakeScenePresenter.bindVoiceViewPresenter(voiceViewPresenter);
            }
        }
    }

    /**
     * Returns the globally cached result, whereas getLastActionResult below returns what the
     * current page's presenter kept.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ActionResult getActionResult() {
        return lastActionResult;
    }

    /**
     * Returns null with no current page, released maps or no presenter; the presenter only
     * receives results with keep_listen equal to 1.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public ActionResult getLastActionResult() {
        if (TextUtils.isEmpty(curPage) || voiceViewPresenters == null) {
            return null;
        }

        DidiVoiceViewPresenter presenter = voiceViewPresenters.get(curPage);
        if (presenter == null) {
            return null;
        }

        return presenter.getActionResult();
    }

    /**
     * curPage changes even after the maps are released; a null listener is stored as a null entry,
     * which lookups treat as absent.
     */
    public void setCurPage(String pageName, VoiceAssistUIListener listener) {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "setCurPage:" + pageName);
        curPage = pageName;

        if (uiListeners != null) {
            NaviAssistantLogger.getInstance().log(LOG_TAG, "put uilistener :" + listener);
            uiListeners.put(curPage, listener);
        }
    }


    /**
     * A 0,0 position is treated as no fix and ignored; for example 39.9,116.4 replaces the lat and
     * lng of the existing point.
     */
    public void setCurrentLocation(double latitude, double longitude) {
        if (latitude == 0 && longitude == 0) {
            return;
        }

        // Like setStartLocation, each fix overwrites the point, so currentPoi follows the latest one.
        if (currentPoi == null) {
            currentPoi = new RpcPoiBaseInfo();
        }

        currentPoi.lat = latitude;
        currentPoi.lng = longitude;
    }

    /**
     * Works like setCurrentLocation, rejecting 0,0 and otherwise updating startPoi in place,
     * creating it first if needed.
     */
    public void setStartLocation(double latitude, double longitude) {
        if (latitude == 0 && longitude == 0) {
            return;
        }

        if (startPoi == null) {
            startPoi = new RpcPoiBaseInfo();
        }

        startPoi.lat = latitude;
        startPoi.lng = longitude;
    }

    /**
     * These setters replace the object itself, so passing null clears the point the page provider
     * reports.
     */
    public void setStartPoi(RpcPoiBaseInfo startPoi) {
        this.startPoi = startPoi;
    }

    public void setCurrentPoi(RpcPoiBaseInfo currentPoi) {
        this.currentPoi = currentPoi;
    }

    public boolean isNaviPage() {
        return naviPageActive;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setCurrentLocationPoi(RpcPoiBaseInfo currentPoi) {
        this.currentPoi = currentPoi;
    }

    public String getNoParallelRoadConfig() {
        return noParallelRoadConfig;
    }

    public String getNoBridgeRoadConfig() {
        return noBridgeRoadConfig;
    }

    /**
     * True only for a non-null action with keep_listen 1 whose execution result exists with
     * exeStatus 0; keep_listen 1 with exeStatus 2 gives false.
     */
    public boolean isKeepListening(ActionResult action) {
        if (action == null) {
            return false;
        }

        if (action.keep_listen != 1) {
            return false;
        }

        return action.executResult != null && action.executResult.exeStatus == 0;
    }

    /**
     * Returns null when no wake scene is active.
     */
    public WakeScene getWakeScene() {
        return wakeScenePresenter != null ? wakeScenePresenter.getScene() : null;
    }

    /**
     * Without a manager the callback is not handed on, so contentReady is never called.
     */
    public void setContentReadyCallback(IContentReady contentReady) {
        if (assistManager != null) {
            assistManager.fetchHintContent(contentReady);
        }
    }

    /**
     * An empty name or released map yields null.
     */
    public VoiceAssistUIListener getUiListener(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
                return null;
        }

        return uiListeners != null ? uiListeners.get(pageName) : null;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public VoiceAssistUIListener getCurUiListener() {
        if (uiListeners != null && !TextUtils.isEmpty(curPage)) {
            return uiListeners.get(curPage);
        }
        return null;
    }

    /**
     * Removal targets whichever page is current when this is called.
     */
    public void removeVoiceView(int closeSource) {
        removeDidiVoiceView(curPage, closeSource);
    }

    /**
     * Colors the given ranges of the text: "Turn left" with location 5, length 4 and color
     * "#FF0000" colors "left". Color.parseColor throws IllegalArgumentException on an unrecognized
     * color, and setSpan needs location plus length to fit within the text.
     */
    public SpannableStringBuilder buildBubbleContent(TextContent content) {
        SpannableStringBuilder builder = null;
        if(content == null || TextUtils.isEmpty(content.text)) {
            NaviAssistantLogger.getInstance().log(LOG_TAG, "getBubbleContents null");
            return null;
        }

        NaviAssistantLogger.getInstance().log(LOG_TAG, "getBubbleContents:" + content.text + ", " + content.attributes);
        builder = new SpannableStringBuilder(content.text);
        if (content.attributes != null) {
            for (int i = 0; i < content.attributes.size(); i++) {
                TextAttribute attris = content.attributes.get(i);
                if (attris != null) {
                    NaviAssistantLogger.getInstance().log(LOG_TAG, "textAttribute.location = " + attris.location + ", textAttribute.length = " + attris.length + ", textAttribute.color = " + attris.color);
                    int color = Color.parseColor(attris.color);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    builder.setSpan(colorSpan, attris.location, attris.location + attris.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }

    /**
     * Prefers the given presenter and falls back to the current page's presenter when it is null.
     */
    public void removeVoiceViewFor(DidiVoiceViewPresenter voiceViewPresenter, int statusClose) {
        if (voiceViewPresenter != null) {
            voiceViewPresenter.postRemoveView(statusClose);
        } else {
            removeVoiceView(statusClose);
        }
    }

    /**
     * Finds the key by reference, skipping empty keys and keeping the last match, then stops the
     * presenter and removes the entry; a presenter not in the map is left untouched.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void removeDidiVoicePresenter(DidiVoiceViewPresenter voiceViewPresenter) {
        if (voiceViewPresenters == null) {
            return;
        }

        String foundKey = null;
        for (String key : voiceViewPresenters.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            DidiVoiceViewPresenter pp = voiceViewPresenters.get(key);
            if (pp == voiceViewPresenter) {
                foundKey = key;
            }
        }

        if (!TextUtils.isEmpty(foundKey)) {
            voiceViewPresenter.stop();
            voiceViewPresenters.remove(foundKey);
            logState("removeDidiVoicePresenter by presenter success");
        }
    }

    /**
     * Posts the removal to the page's presenter but leaves the presenter in the map.
     */
    public void removeDidiVoiceView(String pageName, int statusClose) {
        if (voiceViewPresenters == null || voiceViewPresenters.get(pageName) == null) {
            logState("removeDidiVoiceView with page failed");
            return;
        }
        voiceViewPresenters.get(pageName).postRemoveView(statusClose);
    }

    /**
     * Stores null rather than removing the key; lookups treat the null entry as no listener.
     */
    public void clearUiListener(String pageName) {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "clearUiListener:" + pageName);
        if (uiListeners != null) {
            uiListeners.put(pageName, null);
        }
    }

    /**
     * Returns the current page presenter's reply, or null when there is none.
     */
    public String getPresenterContent() {
        if (voiceViewPresenters == null || voiceViewPresenters.get(curPage) == null) {
            return null;
        }

        return voiceViewPresenters.get(curPage).getReply();
    }

    /**
     * When the presenter for curPage is not a BaseOrangePresenter, null included, these helpers
     * return "", false and 0.
     */
    public String getOrangeDescription() {
        IOrangeAssistantPresenter presenter = OrangePresenterFactory.getPresenter(curPage);
        return (presenter instanceof BaseOrangePresenter) ? ((BaseOrangePresenter) presenter).getClientName() : "";
    }

    public boolean isOrangeSessionActive() {
        IOrangeAssistantPresenter presenter = OrangePresenterFactory.getPresenter(curPage);
        return (presenter instanceof BaseOrangePresenter) && ((BaseOrangePresenter) presenter).isSessionActive();
    }

    public int getOrangeProgress() {
        IOrangeAssistantPresenter presenter = OrangePresenterFactory.getPresenter(curPage);
        return (presenter instanceof BaseOrangePresenter) ? ((BaseOrangePresenter) presenter).getProgress() : 0;
    }

    /**
     * Permission results are forwarded only to a BaseOrangePresenter for the current page.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IOrangeAssistantPresenter presenter = OrangePresenterFactory.getPresenter(curPage);
        if (presenter instanceof BaseOrangePresenter) {
            ((BaseOrangePresenter) presenter).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Sound played by registerVoiceViewPresenter when the assistant was opened by a click.
     */
    public static final String ACTIVATION_SOUND_PATH = "navi/voiceassist_activation.m4a";


    /**
     * Pauses the manager, then, if the current page has a presenter, sends a close report with
     * status 4 and stops and removes that presenter; pageName is only logged.
     */
    public void pauseVoiceAssistant(Context context, String pageName) {
        NaviAssistantLogger.getInstance().log(LOG_TAG, "pauseVoiceAssistant:" + pageName);
        if (assistManager != null) {
            assistManager.pauseVoiceAssistant();
        }

        if (voiceViewPresenters == null) {
            return;
        }

        if (voiceViewPresenters.get(curPage) != null) {
            DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
            RpcPoiBaseInfo rpcPoiBaseInfo = null;
            if (location != null) {
                rpcPoiBaseInfo = new RpcPoiBaseInfo();
                rpcPoiBaseInfo.lat = location.getLatitude();
                rpcPoiBaseInfo.lng = location.getLongitude();
            }
            AssistantOmegaReport.reportClose(rpcPoiBaseInfo, PageName.toReportName(curPage), driverId, sessionId,
                    4);
            removeDidiVoicePresenter(voiceViewPresenters.get(curPage));
        }
    }

    public final void logState(String text) {
        NaviAssistantLogger.getInstance().log(LOG_TAG, text);
    }

    /**
     * Pauses only when wakeSenceName equals curPage, so a request from a page that is no longer
     * current is just logged.
     */
    public void pauseVoiceAssistantForPage(Context context, String pageName, String wakeSenceName) {
        if (TextUtils.equals(wakeSenceName, curPage)) {
            pauseVoiceAssistant(context, pageName);
        } else {
            NaviAssistantLogger.getInstance().log(LOG_TAG, "can not pauseVoiceAssistant,pageName=" + wakeSenceName);
        }
    }

    /**
     * The callback runs only after a successful download; failures and progress are logged, and
     * the retry count is not acted on.
     */
    public void downloadVoiceResources(Context context, final Runnable callback) {
        SpiLoader.getInstance().getWakeupResDownloadProvider().downloadRes(context, new DownloadResCallBack() {
            @Override
            public void onSuccess(String resId, String resPath) {
                logState("download res success");
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onFailure(Exception e, int currentRetryTimes) {
                logState("download res onFailure");
            }

            @Override
            public void onProgress(long totalSize, long currentSze) {
                logState("download res l=" + totalSize + " l1=" + currentSze);
            }
        });
    }

    /**
     * Whether to restart is decided before the init check: BACKGROUND or NONE means no restart.
     * Returns true only when the session was cancelled and started again, with useMic set to
     * isReportEvent.
     */
    public boolean removeVoiceViewAndRestart(boolean isReportEvent) {
        logState("removeVoiceViewAndRestart");
        boolean isNeedRestart = true;
        if (assistManager != null) {
            State currentState = getVoiceState();
            if (currentState == State.BACKGROUND || currentState == State.NONE) {
                isNeedRestart = false;
            }
            NaviAssistantLogger.getInstance().log(LOG_TAG, "currentState=" + currentState + " isNeedRestart=" + isNeedRestart);
        }
        if (!isInitialized()) {
            return false;
        }

        removeVoiceView(4);
        if (assistManager != null) {
            assistManager.cancelVoiceAssistant();
            if (isNeedRestart) {
                Map data = new HashMap();
                data.put("useMic", isReportEvent);
                assistManager.startVoiceAssistant(data);
                return true;
            }
        }
        return false;
    }

    /**
     * Attaches the presenter already registered for the page to a new view, so a rotated view
     * keeps the same session state; it returns null when none is registered.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public DidiVoiceViewPresenter exchangePortraitAndLandscape(String pageName, DidiVoiceView didiVoiceView) {
        logState("exchangePortrailAndLandscape pageName=" + pageName + " didiVoiceView=" + didiVoiceView);
        if (didiVoiceView == null ||
                TextUtils.isEmpty(pageName)) {
            return null;
        }

        DidiVoiceViewPresenter presenter = voiceViewPresenters.get(pageName);
        if (presenter != null) {
            didiVoiceView.setPresenter(presenter);
            return presenter;
        }

        return null;

    }

    /**
     * The host is set only when a wake scene presenter already exists; wakeScene is checked for
     * null but not otherwise used.
     */
    public void registerWakeSceneHost(String wakeSceneName, WakeScene wakeScene, IWakeSceneHost wakeSceneHost) {
        logState(" registerWakeSceneHost pageName=" + wakeSceneName + " wakeScene=" + wakeScene + " host=" + wakeSceneHost);
        if (TextUtils.isEmpty(wakeSceneName) ||
                wakeScene == null ||
                wakeSceneHost == null) {
            return;
        }

        if (wakeScenePresenter != null) {
            wakeScenePresenter.setSceneHost(wakeSceneHost);
        }
    }

    public void enterWakeScene(Context context, String pageName, WakeScene wakeScene, @Nullable VATtsText ttsText) {
        enterWakeSceneWithParams(context, pageName, wakeScene, ttsText, null);
    }

    /**
     * Cancels the running session before dispatching. Route scenes are checked before yaw scenes,
     * ttsText reaches only those two parameter types, extras are set for every type, and the page
     * presenter passed on may be null.
     */
    public void enterWakeSceneWithParams(Context context, String pageName, WakeScene wakeScene,
                                         @Nullable VATtsText ttsText,
                                         @Nullable Bundle params) {
        logState("enterWakeScene pageName=" + pageName + " wakeScene=" + wakeScene + " context=" + context);
        if (TextUtils.isEmpty(pageName) ||
                wakeScene == null ||
                context == null) {
            return;
        }

        if (voiceViewPresenters == null) {
            return;
        }

        DidiVoiceViewPresenter voiceViewPresenter = voiceViewPresenters.get(pageName);

        if (assistManager != null) {
            assistManager.cancelVoiceAssistant();
        }

        WakeSceneDispatcher.WakeSceneParams wakeSceneParams = null;

        if (wakeScene.isRouteScene()) {
            WakeSceneDispatcher.ChangeRouteWakeSceneParams changeRouteParams = new WakeSceneDispatcher.ChangeRouteWakeSceneParams();
            changeRouteParams.text = ttsText;
            wakeSceneParams = changeRouteParams;
        } else if (wakeScene.isNaviYaw()) {
            WakeSceneDispatcher.NaviYawWakeSceneParams naviYawParams = new WakeSceneDispatcher.NaviYawWakeSceneParams();
            naviYawParams.text = ttsText;
            wakeSceneParams = naviYawParams;
        } else {
            wakeSceneParams = new WakeSceneDispatcher.WakeSceneParams();
        }

        wakeSceneParams.extras = params;

        wakeScenePresenter = WakeSceneDispatcher.dispatch(context, pageName, wakeScene, wakeSceneParams, voiceViewPresenter);
    }

    public void quitWakeScene(String pageName, WakeScene wakeScene) {
        quitWakeSceneWithView(pageName, wakeScene, true);
    }

    /**
     * The scene is released only when isInWakeScene matches. With hasView and no traffic report in
     * progress, the page and current views close with status 3, TTS stops during a broadcast, the
     * session is cancelled and a RestartEvent is posted. The scene presenter is cleared in every
     * case.
     */
    public void quitWakeSceneWithView(String pageName, WakeScene wakeScene, boolean hasView) {
        boolean result = isInWakeScene(pageName, wakeScene);
        logState("quitWakeScene inWakeScene =" + result);
        if (result) {

            wakeScenePresenter.release();
            if (hasView) {

                if( isPresenterBusy()) {
                    logState("quitWakeScene no removeView for in isInVoiceReportTraffic");
                } else {
                    VoiceManager.getInstance().removeDidiVoiceView(pageName, 3);
                    if (voiceViewPresenters != null && voiceViewPresenters.get(curPage) != null) {
                        voiceViewPresenters.get(curPage).removeView(3);
                    }

                    if (getVoiceState() == State.BROADCASTRESULT) {
                        VATTsPlayer.getInstance().stop();
                    }
                    if (assistManager != null) {
                        assistManager.cancelVoiceAssistant();
                    }
                    EventBus.getDefault().post(new RestartEvent());
                }
            }
        }

        wakeScenePresenter = null;
    }

    /**
     * Reports State.NONE before init or after a new instance replaces this one, because no manager
     * exists then.
     */
    public final State getVoiceState() {
        return assistManager == null ? State.NONE : assistManager.getState();
    }

    /**
     * Proxy call: outerUseRecord is cleared before the toggle check, so the flag changes even when
     * the record source feature is off; only when it is on and initialized is the manager's record
     * source reset.
     */
    @Override
    public void stop() {
        AudioRecordManagerWrapper.outerUseRecord = false;
        boolean allow = RecordSourceApollo.isRecordSourceEnabled();
        NaviAssistantLogger.getInstance().log(LOG_TAG, "onRecorderRelease allow = " + allow);
        if (!allow) {
            return;
        }
        if (initialized && assistManager != null) {
            assistManager.resetRecordSource();
        }
    }

    /**
     * Counterpart of stop: marks the recorder as used from outside, then asks the manager to
     * release its recorder after timeout, again only when the toggle allows and init has run.
     */
    @Override
    public void setTimeout(long timeout) {
        AudioRecordManagerWrapper.outerUseRecord = true;
        boolean allow = RecordSourceApollo.isRecordSourceEnabled();
        NaviAssistantLogger.getInstance().log(LOG_TAG, "notifyMapReleaseRecorder allow = " + allow);
        if (!allow) {
            return;
        }

        if (initialized && assistManager != null) {
            assistManager.delayReleaseRecorder(timeout);
        }
    }

    /**
     * True only when the current page has a presenter that has not been stopped.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean isPresenterActive() {
        if (TextUtils.isEmpty(curPage) || voiceViewPresenters == null) {
            return false;
        }

        DidiVoiceViewPresenter presenter = voiceViewPresenters.get(curPage);
        if (presenter == null) {
            return false;
        }

        return !presenter.isStopped();
    }

    /**
     * True while the current page's presenter is handling a traffic report request;
     * quitWakeSceneWithView keeps the view open in that case.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean isPresenterBusy() {
        if (!TextUtils.isEmpty(curPage) && voiceViewPresenters != null) {
            DidiVoiceViewPresenter presenter = voiceViewPresenters.get(curPage);
            if (presenter != null) {
                return presenter.isTrafficReportRequest();
            }
        }
        return false;
    }

    /**
     * Ends the multi-turn dialogue of the current page's presenter, if one is registered.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void resetPresenter() {
        if (TextUtils.isEmpty(curPage) || voiceViewPresenters == null) {
            return;
        }

        DidiVoiceViewPresenter presenter = voiceViewPresenters.get(curPage);
        if (presenter != null) {
            presenter.finishMultiTurn();
        }
    }

}
