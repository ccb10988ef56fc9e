/*
 * Connects one page's voice-assistant entry to the shared VoiceManager and NaviAssistManager
 * singletons. Settings and account changes start initialisation, either at once when the resources
 * check passes or after a resource download that then starts the permission check. Host lifecycle
 * calls register, pause, resume or remove this page's scene and its uiListener. handleStateChanged
 * turns the flags inBackground, initialized and paused, together with the call state and the
 * permission state, into a status pushed through updateStatus. Callbacks that arrive later check
 * initialized and paused first, because onDestroy and onPause change those flags.
 */
package com.didi.map.sdk.assistant.orange.simple;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.didi.map.sdk.assistant.DownloadResCallBack;
import com.didi.map.sdk.assistant.IHintSoundPlayDone;
import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.business.AssistantOmegaReport;
import com.didi.map.sdk.assistant.business.VoiceAssistUIListener;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.nav.PageName;
import com.didi.map.sdk.assistant.orange.BaseOrangePresenter;
import com.didi.map.sdk.assistant.orange.IAssistantOrangeView;
import com.didi.map.sdk.assistant.orange.IOrangeAssistantPresenter;
import com.didi.map.sdk.assistant.orange.OrangeViewState;
import com.didi.map.sdk.assistant.spi.SpiLoader;
import com.didi.map.setting.sdk.MapSettingManager;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.maprepo.settinguserinfo.UserInfos;
import com.sdk.poibase.model.RpcPoiBaseInfo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SimpleOrangePresenter extends BaseOrangePresenter {
    public static final String LOG_TAG = "Simple_VoiceManager_Orange";
    /**
     * This is static, so every instance in the process shares one debounce clock for
     * isRepeatedCall.
     */
    public static long lastActionTime;


    public SimpleOrangePresenter(Context context, String pageName) {
        super(context, pageName);
    }


    //region answer intent


    @Override
    public void onAccountChanged() {
        // Every path after this guard needs initParams and hostCallBack from init, so calls made
        // before init do nothing.
        if (TextUtils.isEmpty(pageName) || initParams == null || hostCallBack == null) {
            log("allow voice assistant bug pageName is null");
            return;
        }
        boolean isAllowVoice = MapSettingManager.getInstance(context).getExtraStorage(UserInfos.getInstance().getUserInfo().getExtraStorageKey()).getIsAllowVoiceAssist();
        log(" onAccountChanged setting config changed isAllowVoiceAssist="
                + isAllowVoice);
        if (!isAllowVoice) {
            return;
        }
        // Only an uninitialised presenter is set up here, so repeated account changes do not
        // register the scene twice.
        if (!initialized) {
            handleStateChanged();
            if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
                initVoiceAssist(true);
            } else {
                // initVoiceAssist sets initialized to true before the download starts. The
                // callback's initialized check therefore fails only if a disable or a destroy
                // happened while the download was running.
                initVoiceAssist(false);
                VoiceManager.getInstance().downloadVoiceResources(context,
                        new Runnable() {
                            @Override
                            public void run() {

                                if (!SimpleOrangePresenter.this.initialized) {
                                    log("download ok but initialized is false");
                                    return;
                                }
                                // If the page was paused during the download, the permission check
                                // is skipped and nothing retries it here.
                                if (SimpleOrangePresenter.this.paused) {//如果暂停，就放弃
                                    log("download ok but paused is false");
                                    return;
                                }
                                NaviAssistManager.getInstance(SimpleOrangePresenter.this.context).checkPermissionAndStart();

                            }
                        });

            }


        }
    }

    @Override
    public void onSettingDisable() {
        log("onSettingDisable");
        updateStatus(400);

        // Teardown happens only once: a second disable only sets the status again.
        if (initialized) {
            initialized = false;
            VoiceManager.getInstance().clearUiListener(pageName);
            VoiceManager.getInstance().quitVoiceScene(pageName);
            updateStatus(400);
        }
    }

    @Override
    public void onSettingEnable() {
        if (TextUtils.isEmpty(pageName) || initParams == null || hostCallBack == null) {
            log("allow voice assistant bug pageName is null");
            return;
        }
        // Unlike onAccountChanged, this reads neither the setting nor initialized, so each enable
        // runs initVoiceAssist again.
        handleStateChanged();
        if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
            initVoiceAssist(true);
        } else {
            initVoiceAssist(false);
            VoiceManager.getInstance().downloadVoiceResources(context,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (!SimpleOrangePresenter.this.initialized) {
                                log("download ok but initialized is false");
                                return;
                            }
                            if (SimpleOrangePresenter.this.paused) {//如果暂停，就放弃
                                log("download ok but paused is false");
                                return;
                            }
                            NaviAssistManager.getInstance(SimpleOrangePresenter.this.context).checkPermissionAndStart();
                        }
                    });

        }
    }

    @Override
    public void reset() {
        super.reset();
        // Setting inBackground makes handleStateChanged pick status 200 until onShow clears it.
        inBackground = true;
        handleStateChanged();
        VoiceManager.getInstance().setCurPage(pageName, null);
        final String currentPageName = pageName;
        VoiceManager.getInstance().pauseVoiceAssistant(context, currentPageName);
        // After 500 ms the handler runs checkVoiceStatus, which gives the pause issued above time
        // to take effect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleOrangePresenter.this.checkVoiceStatus();
            }
        }, 500);
    }


    @Override
    public void init(IOrangeAssistantPresenter.InitParams initParams) {
        super.init(initParams);
        // With no permission checker, the report counts the mic as not granted.
        boolean isGranted = permissionChecker != null && permissionChecker.hasPermission();
        DIDILocation lastKnownLocation = DIDILocationManager
                .getInstance(context.getApplicationContext()).getLastKnownLocation();
        // When no last location is known, latitude and longitude are both reported as 0.
        AssistantOmegaReport.reportIconShowWithMic(UserInfos.getInstance().getUserInfo().getUserId(), lastKnownLocation == null ? 0 : lastKnownLocation.getLatitude(),
                lastKnownLocation == null ? 0 : lastKnownLocation.getLongitude(), PageName.toReportName(pageName),
                isGranted, getEntryType());

    }

    @Override
    public void attachView(IAssistantOrangeView view) {
        super.attachView(view);
        this.orangeView = view;
        // The current state is pushed at once, so a newly attached view shows the status that was
        // computed before it existed.
        this.orangeView.setStatus(state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (initialized) {
            initialized = false;
            VoiceAssistUIListener listener = VoiceManager.getInstance().getUiListener(pageName);
            // The UI listener is cleared only when the one registered for this page is this
            // presenter's own uiListener, so a listener put in by another presenter with the same
            // page name is kept.
            if (listener != null && listener == uiListener) {
                VoiceManager.getInstance().clearUiListener(pageName);
            } else {
                log("ERROR! you can not clear ui listener for " + pageName + " ;because which IS NOT YOU PUT IN");
            }
            VoiceManager.getInstance().quitVoiceScene(pageName);
        }
        // Once context and hostCallBack are null, the posted callbacks stop at their initialized
        // check, which was made false above, before they would use either one.
        this.hostCallBack = null;
        this.context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // The listener is removed while the page is paused; onResume puts it back with setCurPage.
        VoiceManager.getInstance().clearUiListener(pageName);
        VoiceManager.getInstance().pauseVoiceAssistantForPage(context, pageName + "#onPause", pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialized) {
            String curPage = VoiceManager.getInstance().getCurPage();
            // Resume goes ahead when no page is current, when this page is current, or when
            // VoiceManager has no UI listener. In any other case another page owns the assistant,
            // and the error is reported with code 3.
            if (TextUtils.isEmpty(curPage) || TextUtils.equals(curPage, pageName)
                    || !VoiceManager.getInstance().hasUiListener()) {
                paused = false;
                handleStateChanged();
                if (isAssistantEnabled()) {
                    VoiceManager.getInstance().setCurPage(pageName, uiListener);
                    //检测SPI
                    if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
                        // Resuming also requires the resources check to pass; otherwise only the
                        // page and its listener are registered.
                        VoiceManager.getInstance().resumeVoiceAssistant(pageName);
                    }
                }
            } else {
                log("onResume error isLastPagePaused is false");
                AssistantOmegaReport.reportError(3, "onResume failed");
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Unlike onResume, this does not check which page is current and does not clear paused. It
        // only leaves the background state that reset entered.
        if (this.initialized) {
            this.inBackground = false;
            handleStateChanged();
            if (isAssistantEnabled()) {
                VoiceManager.getInstance().setCurPage(pageName, uiListener);
                if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
                    VoiceManager.getInstance().resumeVoiceAssistant(pageName);
                }
            }

        }
    }

    @Override
    public void onHide() {

    }



    @Override
    public void refresh() {

    }

    @Override
    public void setPoiInfo(RpcPoiBaseInfo poi) {


    }


    @Override
    public void showPoi(RpcPoiBaseInfo info) {

    }

    //endregion


    //region view
    public void onOrangeClick() {

        // Clicks are ignored in an invisible state and in state 1. In state 500, which
        // handleStateChanged sets during a call, a toast is shown instead.
        if (!OrangeViewState.isVisibleState(state)) {
            log("click orange but in not visible state");
            return;
        }
        if (state == 1) {
            log("click orange but in STATE_ACTIVE");
            return;
        }
        if ((state == 500)) {
            ToastHelper.showShortInfo(context, "当前通话状态，无法使用语音助手");
            return;
        }

        if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
            log("checkIsAssistantReady is  download");
            startVoiceAssistant();
        } else {
            log("checkIsAssistantReady is not download , go download");
            ToastHelper.showShortInfo(context, "语音资源更新中，请稍后再试");
            // When the download succeeds it is only logged: the assistant is not started, so the
            // user has to click again.
            SpiLoader.getInstance().getWakeupResDownloadProvider().downloadRes(context, new DownloadResCallBack() {
                @Override
                public void onProgress(long current, long total) {

                }

                @Override
                public void onSuccess(String result, String extra) {
                    SimpleOrangePresenter.this.log("download res success");
                }

                @Override
                public void onFailure(Exception e, int code) {
                    SimpleOrangePresenter.this.log("download res onFailure");
                }
            });
        }


    }

    /**
     * Returns true when the previous accepted call was less than 1000 ms ago, and only accepted
     * calls move lastActionTime. Example: last 10000 and now 10400 gives a difference of 400, so
     * the call is a repeat and last stays at 10000; at 11000 the difference is 1000, so the call
     * is not a repeat and last becomes 11000. A difference of zero or less also counts as not a
     * repeat.
     */
    public static boolean isRepeatedCall() {
        boolean isRepeat = false;
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastActionTime;
        if ((0 < timeDiff) && (timeDiff < 1000)) {
            isRepeat = true;
        } else {
            lastActionTime = currentTime;
        }
        return isRepeat;
    }

    public final void startVoiceAssistant() {
        VoiceManager.getInstance().onOpenClicked();
    }

    @Override
    public String getPresenterTag() {
        return LOG_TAG;
    }


    @Override
    public void handleStateChanged() {
        // Priority order: inBackground (200), in a call (500), no checker or not granted (300), granted
        // (0).
        if (inBackground) {
            updateStatus(200);
            return;
        }

        if (NaviAssistManager.getInstance(context).isInCallState()) {
            updateStatus(500);
            return;
        }

        // A missing permission checker is treated the same as a denied permission.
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

    @Override
    public void initVoiceAssist(boolean finish) {
        super.initVoiceAssist(finish);
        // initialized is set before the page is registered, so callbacks that VoiceManager runs
        // during setup already pass the initialized checks.
        initialized = true;
        VoiceManager.getInstance().setCurPage(pageName, uiListener);
        String uid = UserInfos.getInstance().getUserInfo().getUserId();
        String phone = UserInfos.getInstance().getUserInfo().getPhoneNumber();
        int busId = UserInfos.getInstance().getUserInfo().getBusinessId();
        String accKey = UserInfos.getInstance().getUserInfo().getAccKey();
        String token = UserInfos.getInstance().getUserInfo().getToken();

        log("initVoiceAssist userId=" + uid + " businessID=" + busId);
        // finish tells VoiceManager whether the resources check passed; onAccountChanged and
        // onSettingEnable pass false when they still have to download.
        VoiceManager.getInstance().initVoiceAssistantInternal(context
                        .getApplicationContext(),
                uid,
                phone,
                token,
                busId + "",
                accKey,
                actionExecutor, finish);
        VoiceManager.getInstance().addVoiceScene(pageName);
        if (null != hostCallBack) {
            hostCallBack.onInitialized();
        }
        // The status is recomputed last, after the host has been told that initialisation
        // finished.
        handleStateChanged();
    }


    /**
     * This one listener instance is what setCurPage registers and what onDestroy compares by
     * identity before it clears the page's listener.
     */
    public VoiceAssistUIAdapter uiListener = new VoiceAssistUIAdapter() {

        @Override
        public void setWakeEnabled(boolean enabled) {
            // The argument is not used; the status is recomputed from the current flags.
            handleStateChanged();
        }


        @Override
        public void setMicEnabled(boolean enabled) {
            handleStateChanged();
            if (null != SimpleOrangePresenter.this.hostCallBack) {
                SimpleOrangePresenter.this.hostCallBack.onMicEnabledChanged(enabled);
            }

        }

        @Override
        public void playHintSound(boolean isStart, final IHintSoundPlayDone callback) {
            // The work is posted to the presenter's handler. By the time it runs the page may have
            // been destroyed or may no longer be current, so onWakeup reaches the host only while
            // initialized is true and VoiceManager's current page is this page.
            SimpleOrangePresenter.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!SimpleOrangePresenter.this.initialized) {
                        log("wakeup return for is Destroy");
                        return;
                    }
                    String currentPageName = pageName;
                    String curPage = VoiceManager.getInstance().getCurPage();
                    if (TextUtils.equals(currentPageName, curPage)) {
                        if (null != SimpleOrangePresenter.this.hostCallBack) {
                            log("hostCallBack onWakeup");
                            SimpleOrangePresenter.this.hostCallBack.onWakeup();
                        }
                    } else {
                        log("wakeup return for is pause");
                    }
                }
            });
        }


        @Override
        public String getSessionId() {
            // The page name serves as the session id, so every presenter on the same page shares
            // one session.
            return pageName;
        }
    };

    @Override
    public boolean isVoiceAssistAllowed(Context context) {
        // This reads the same per-user setting that onAccountChanged checks, using the storage key
        // of the current user.
        return MapSettingManager.getInstance(context).getExtraStorage(UserInfos.getInstance().getUserInfo().getExtraStorageKey()).getIsAllowVoiceAssist();
    }


    @Override
    public String getClientName() {
        return "DolphinClient";
    }


    //endregion


}
