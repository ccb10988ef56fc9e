/*
 * Connects a page's orange voice button to the shared VoiceManager singleton. It maps page
 * lifecycle and settings callbacks (init, show and hide, resume and pause, setting enable and
 * disable, account change, destroy) onto VoiceManager scene, listener and pause or resume calls.
 * It keeps a numeric status that reaches the view through updateStatus and attachView. A click
 * passes through handleOrangeClick, which checks the status, the permission and the downloaded
 * resources before opening the assistant; the wake-up callback in uiListener then attaches the
 * voice view. initVoiceAssist builds an action executor that handles some server actions here and
 * passes the rest to actionExecutorWithResult, and the inherited initialized, paused and
 * inBackground flags gate most callbacks.
 */
package com.didi.map.sdk.assistant.orange.haitun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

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
import com.didi.map.sdk.assistant.action.bean.OpenUrlAction;
import com.didi.map.sdk.assistant.business.AssistantOmegaReport;
import com.didi.map.sdk.assistant.business.VoiceAssistUIListener;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.nav.ActionExecResult;
import com.didi.map.sdk.assistant.nav.IActionExecutor;
import com.didi.map.sdk.assistant.nav.PageName;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.orange.BaseOrangePresenter;
import com.didi.map.sdk.assistant.orange.IAssistantOrangeView;
import com.didi.map.sdk.assistant.orange.IOrangeAssistantPresenter;
import com.didi.map.sdk.assistant.orange.Latlng;
import com.didi.map.sdk.assistant.orange.OrangeActionExecutor;
import com.didi.map.sdk.assistant.orange.OrangeViewState;
import com.didi.map.sdk.assistant.orange.SimpleDidiVoiceListener;
import com.didi.map.sdk.assistant.spi.BIProviderLoader;
import com.didi.map.sdk.assistant.spi.SpiLoader;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewAttachHelper;
import com.didi.map.sdk.assistant.ui.DidiVoiceViewPresenter;
import com.didi.map.sdk.assistant.ui.IDidiVoiceView;
import com.didi.map.setting.sdk.MapSettingManager;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.maprepo.settinguserinfo.UserInfos;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * 海豚的橙色语音版
 */


@RestrictTo(RestrictTo.Scope.LIBRARY)

public class HaitunOrangePresenter extends BaseOrangePresenter implements IOrangeAssistantPresenter{

    /**
     * Log tag, also returned by getPresenterTag.
     */
    public static final String TAG = "VoiceManager_Haitun";
    /**
     * Static, so a single timestamp in milliseconds is shared by every instance, and the
     * one-second click window of isRapidClick spans all presenters. It stays 0 until the first
     * accepted click.
     */
    public static long lastClickTime = 0;

    public HaitunOrangePresenter(Context context, String pageName) {
        super(context, pageName);
    }

    public HaitunOrangePresenter(Context context, String pageName, @Nullable Fragment holderFragment) {
        super(context, pageName, holderFragment);
    }

    /**
     * Registered with VoiceManager through setCurPage in initVoiceAssist, onResume and onShow.
     * onDestroy clears the registered listener only when VoiceManager still holds this exact
     * instance.
     */
    public VoiceAssistUIListener uiListener = new VoiceAssistUIListener() {

        @Override
        public void resetUi() {

        }

        // Recomputes the status first, so the host sees the mic change after the button state is
        // already updated.
        @Override
        public void setMicEnabled(boolean enabled) {
            handleStateChanged();

            if (hostCallBack != null) {
                hostCallBack.onMicEnabledChanged(enabled);
            }
        }

        @Override
        public void setWakeEnabled(boolean enabled) {
            handleStateChanged();
        }

        // The done callback is invoked only after VoiceManager reports that playback finished, not
        // when this method returns. If the posted task exits early at either check, done is never
        // called.
        @Override
        public void playHintSound(final boolean unprocessContent, final IHintSoundPlayDone done) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the handler, so the presenter may have been destroyed or
                    // disabled by then. Both paths clear initialized first, and this check also keeps a
                    // destroyed presenter from touching its nulled context.
                    if (!initialized) {
                        log("wakeup return for is Destroy");
                        return;
                    }
                    // A wake-up that arrives after another page became VoiceManager's current page
                    // is dropped, so only the page in front attaches a voice view.
                    if (!TextUtils.equals(pageName, VoiceManager.getInstance().getCurPage())) {
                        log("wakeup return for is pause");
                        return;
                    }

                    if (hostCallBack != null) {
                        log("hostCallBack onWakeup");
                        hostCallBack.onWakeup();
                    }

                    // Re-requests the listening hint only when the last request for this page
                    // failed.
                    requestListeningContent();

                    log("onWakeup");

                    // Precondition: context must be an Activity, because it is cast directly
                    // here.
                    DidiVoiceViewPresenter presenter = DidiVoiceViewAttachHelper.attachDidiVoiceView((Activity) context, voiceContainer, false, false, false, 0, pageName, new SimpleDidiVoiceListener() {
                        // When the voice view is removed for any reason, the assistant is closed
                        // with that reason and the status is recomputed. This is the point where
                        // status 1, set below, is replaced again.
                        @Override
                        public void onRemove(IDidiVoiceView view, int reason) {
                            super.onRemove(view, reason);
                            VoiceManager.getInstance().closeVoiceAssistant(reason, context);
                            handleStateChanged();

                            if (hostCallBack != null) {
                                log("onQuitView");
                                hostCallBack.onQuit();
                            }
                        }
                    }, null);

                    // Status 1 makes handleOrangeClick ignore clicks while the voice view is
                    // showing.
                    updateStatus(1);

                    // Wrapped so that a null done from the caller is tolerated when playback ends.
                    VoiceManager.getInstance().registerVoiceViewPresenter(pageName, presenter, unprocessContent, new IHintSoundPlayDone() {
                        @Override
                        public void onPlayDone() {
                            if (done != null) {
                                done.onPlayDone();
                            }
                        }
                    });

                    // Reports the wake-up to the BI provider under the page's report name.
                    BIProviderLoader.getInstance().trackEvent(context, 5, getPageId(), 0, "", null);
                }
            });

        }

        @Override
        public String getDriverId() {
            // Reads the user id from the shared user info on every call, so an account switch is
            // reflected at once.
            return UserInfos.getInstance().getUserInfo().getUserId();
        }

        @Override
        public String getPageId() {
            return PageName.toReportName(pageName);
        }

        @Override
        public String getSessionId() {
            return pageName;
        }

        @Override
        public RpcPoiBaseInfo getEndPoi() {
            // Built only from the last known location fix, with just lat and lng filled. Returns
            // null when the location manager has no fix yet.
            DIDILocation d = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (d != null) {
                RpcPoiBaseInfo poi = new RpcPoiBaseInfo();
                poi.lat = d.getLatitude();
                poi.lng = d.getLongitude();
                return poi;
            }
            return null;
        }

        @Override
        public String getCityName() {
            return "";
        }

        @Override
        public com.didi.map.sdk.assistant.orange.Latlng getCurrentLatLng(){
            // Delegates to the inherited getLatLng of the enclosing presenter.
            return HaitunOrangePresenter.this.getLatLng();
        }

    };

    /**
     * Gates run in a fixed order: hidden state, active state (1), in-call state (500), missing
     * permission, then missing voice resources. Only a click that passes all of them opens the
     * assistant. For example, at status 300 with a checker and dialog present, the permission
     * dialog is requested and the click ends there.
     */
    public void handleOrangeClick(boolean isClick) {

        if (!OrangeViewState.isVisibleState(state)) {
            log("click orange but in not visible state");
            return;
        }

        if (state == 1) {
            log("click orange but in STATE_ACTIVE");
            return;
        }

        if (state == 500) {
            ToastHelper.showShortInfo( context,"当前通话状态，无法使用语音助手");
            return;
        }

        // If either the checker or the dialog is null, the permission gate is skipped and the
        // click goes on to the resource check.
        if (permissionChecker != null // 为空就不判断权限状态
                && permissionDialog != null
                && !permissionChecker.hasPermission()) {
            // The permission dialog is hosted by the held fragment when there is one, else by the
            // FragmentActivity. A plain Activity is cast directly, so context must be an Activity
            // here.
            if (context instanceof androidx.fragment.app.FragmentActivity) {

                if (getFragment() != null) {
                    log("show permission dialog in fragment");
                    permissionDialog.requestPermissionForFragment(getFragment());
                } else {
                    log("show permission dialog");
                    permissionDialog.requestPermissionForFragmentActivity((FragmentActivity)context);
                }
            } else {
                permissionDialog.requestPermissionForActivity((Activity)context);
            }
            return;
        }

        // When resources are missing, the click starts a download and returns. The download
        // callbacks only log, so the assistant opens only on a later click after the download has
        // finished.
        if (!NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
            log("checkIsAssistantReady is not download , go download");
            ToastHelper.showShortInfo( context,"语音资源更新中，请稍后再试");
            SpiLoader.getInstance().getWakeupResDownloadProvider().downloadRes(context, new DownloadResCallBack() {
                @Override
                public void onSuccess(String filePath, String tag) {
                    log("download res success");
                }

                @Override
                public void onFailure(Exception e, int errorCode) {
                    log("download res onFailure");
                }

                @Override
                public void onProgress(long totalSize, long progress) {
                    log("download res l=" + totalSize + " l1=" + progress);
                }
            });

            return;
        } else {
            log("checkIsAssistantReady is  download");
        }

        // isClick becomes the showUi flag, so refresh and the click listener both open the
        // assistant with its UI.
        updateVoiceManagerState(isClick);
    }

    /**
     * Initializes the assistant after an account change, but only when the page has a name, a
     * container and a host callback, the user setting allows the assistant, and the presenter is
     * not yet initialized.
     */
    @Override
    public void onAccountChanged() {
        if (TextUtils.isEmpty(pageName)
                || voiceContainer == null || hostCallBack == null) {
            log("allow voice assistant bug pageName is null");
            return;
        }

        boolean isAllowVoiceAssist = isVoiceAssistAllowed(context);
        log(" onAccountChanged setting config changed isAllowVoiceAssist=" + isAllowVoiceAssist);
        if (!isAllowVoiceAssist) {
            return;
        }

        // Prevents a second scene registration when the account changes while the assistant is
        // already running.
        if (initialized) {
            return;
        }

        handleStateChanged();

        // With resources present, initialization passes true as the notification flag. Otherwise
        // it initializes with false and downloads first; the start after the download runs only if
        // the page is still initialized and not paused by then.
        if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
            initVoiceAssist(true);
        } else {
            initVoiceAssist(false);
            VoiceManager.getInstance().downloadVoiceResources(context, new Runnable() {
                @Override
                public void run() {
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

    /**
     * Opens the assistant through VoiceManager; showUi decides whether its UI is shown.
     */
    private void updateVoiceManagerState(boolean showUi) {

        VoiceManager.getInstance().openVoiceAssistant(showUi);


    }

    /**
     * inBackground is set before handleStateChanged, so the recomputed status is 200. The page's
     * listener is replaced with null before the pause, so no UI callbacks reach this presenter
     * while it is in the background.
     */
    @Override
    public void reset() {
        super.reset();

        inBackground = true;

        //根据情况更新相关状态
        handleStateChanged();

        /**
         * 1. 关闭掉 voiceView
         */
        reportVoiceViewDismiss(false);

        /**
         * 2.1 移除掉回调
         */
        VoiceManager.getInstance().setCurPage(pageName, null);

        /**
         * 2.2 并把语音助手置为pause状态，（关闭掉声音等倾听资源）
         */
        VoiceManager.getInstance().pauseVoiceAssistant(context, pageName);

        /**
         * 3. 500毫秒后恢复状态
         */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs half a second after the pause so that the inherited status check sees the
                // paused assistant.
                checkVoiceStatus();
            }
        }, 500L);
    }

    @Override
    public String getClientName() {
        // Fixed client name string reported to callers of getClientName.
        return "DolphinClient";
    }

    @Override
    public String getPresenterTag() {
        return TAG;
    }

    @Override
    public void handleStateChanged() {

        // Checks run in priority order. Hidden (200) wins over in-call (500), which wins over
        // permission. inBackground must therefore be set or cleared before this is called.
        if (inBackground) {//先有隐藏判断，这个界面没被拉出来，什么状态都不算
            updateStatus(200);
            return;
        }

        // Queried from NaviAssistManager on every call, so ending a call is picked up at the next
        // recompute.
        if (NaviAssistManager.getInstance(context).isInCallState()) {
            updateStatus(500);
            return;
        }

        // With no checker the button shows the same status as with denied permission, so the user
        // is never shown status 0.
        if (permissionChecker == null) {
            log("error handleStateChanged but no mPermissionCheckerchecker");
            updateStatus(300);
            return;
        }

        // Status 0 is reached only when the page is in front, no call is active and permission is
        // granted.
        if (permissionChecker.hasPermission()) {
            updateStatus(0);
        } else {
            updateStatus(300);
        }
    }

    /**
     * Status 400 is set before anything else so the button reflects the disabled setting even when
     * the presenter was never initialized. The full teardown runs only for an initialized
     * presenter, and initialized is cleared first so any pending wake-up or download callbacks
     * return early.
     */
    @Override
    public void onSettingDisable() {
        log("onSettingDisable");

        updateStatus(400);

        /**
         * 1. 关闭掉 voiceView
         */
        reportVoiceViewDismiss(true);

        if (initialized) {
            /**
             * 0 置位逻辑
             */
            initialized = false;

            /**
             * 1 先把注册过的UI界面回调去除掉
             */
            VoiceManager.getInstance().clearUiListener(pageName);


            /**
             * 2. 关闭掉 voiceView
             */
            reportVoiceViewDismiss(true);

            /**
             * 3 告诉下面的语音助手，该页面被卸载了
             */
            VoiceManager.getInstance().quitVoiceScene(pageName);

            /**
             * 4 改变语音助手的状态，先去掉当前按钮
             */
            updateStatus(400);
        }
    }

    /**
     * Runs the same init path as onAccountChanged once its preconditions hold, choosing the
     * notification flag by whether resources are already present.
     */
    @Override
    public void onSettingEnable() {

        // Same preconditions as onAccountChanged. Unlike there, enabling does not check initialized or
        // the user setting again.
        if (TextUtils.isEmpty(pageName)
                || voiceContainer == null || hostCallBack == null) {
            log("allow voice assistant bug pageName is null");
            return;
        }

        handleStateChanged();

        if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
            initVoiceAssist(true);
        } else {
            initVoiceAssist(false);
            // The posted start runs only if the presenter is still initialized and not paused when
            // the download finishes.
            VoiceManager.getInstance().downloadVoiceResources(context, new Runnable() {
                @Override
                public void run() {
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

    @Override
    public boolean isVoiceAssistAllowed(Context context) {
        // Reads the allow flag from per-user extra storage, keyed by the current user's storage
        // key, so each account keeps its own setting.
        return MapSettingManager.getInstance(context).getExtraStorage(UserInfos.getInstance().getUserInfo().getExtraStorageKey()).getIsAllowVoiceAssist();
    }


    /**
     * Reports that the icon was shown, with the user id, the last known position (0 and 0 when
     * there is no fix), the page report name, the permission state and the entry type.
     */
    @Override
    public void init(InitParams params) {
        super.init(params);

        // Despite its name, this flag holds the permission state: true only when a checker exists
        // and it grants permission.
        boolean isAllowVoiceAssist = true;
        if (permissionChecker != null && permissionChecker.hasPermission()) {
            isAllowVoiceAssist = true;
        } else {
            isAllowVoiceAssist = false;
        }

        DIDILocation d = DIDILocationManager.getInstance(context.getApplicationContext()).getLastKnownLocation();

        AssistantOmegaReport.reportIconShowWithMic(UserInfos.getInstance().getUserInfo().getUserId(), d == null ? 0 : d.getLatitude(),
                d == null ? 0 :d.getLongitude(), PageName.toReportName(pageName), isAllowVoiceAssist, getEntryType());

    }

    /**
     * Installs a click handler that drops rapid clicks and then runs the click gates, and pushes
     * the current status so the view matches any status set before it was attached.
     */
    @Override
    public void attachView(IAssistantOrangeView orangeView) {
        super.attachView(orangeView);

        orangeView = orangeView;

        orangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRapidClick()) {
                    return;
                }

                handleOrangeClick(true);
            }
        });

        orangeView.setStatus(state);

    }

    @Override
    public void setPoiInfo(RpcPoiBaseInfo info) {
        // Kept so onResume and onShow can push the start POI to VoiceManager again after another
        // page may have replaced it.
        startPoi = info;

        VoiceManager.getInstance().setStartPoi(info);
    }

    @Override
    public void showPoi(RpcPoiBaseInfo info) {
        // Kept so onResume and onShow can restore the current POI in VoiceManager.
        currentPoi = info;

        VoiceManager.getInstance().setCurrentLocationPoi(info);
    }

    /**
     * Builds the action executor, registers uiListener as the current page's listener, initializes
     * VoiceManager with the account values, enters this page's voice scene, then tells the host it
     * is initialized.
     */
    @Override
    public void initVoiceAssist(boolean notification) {
        super.initVoiceAssist(notification);

        // Set before the executor and listener are registered, so callbacks fired during
        // VoiceManager.init pass their initialized checks.
        initialized = true;

        /**
         * 1 设置当前的action回调
         */
        actionExecutor = new IActionExecutor() {
            @Override
            public void execute(final ActionResult actionResult) {
                //如果Action为空直接结束掉
                if (actionResult == null
                        || TextUtils.isEmpty(actionResult.action)){
                    ActionExecResult actionExecResult = new ActionExecResult();
                    actionExecResult.exeStatus = 2;
                    OrangeActionExecutor.handleExecResult(actionExecResult, actionResult, VoiceManager.getInstance().sessionId);
                    return;
                }

                Runnable runnable = null;

                switch (actionResult.action) {
                    case "ignore":
                    case "exception":
                        handleException(actionResult);
                        return;
                    case "show_navi_line":
                    case "navi_poi_func_start":
                        // The end POI is parsed from the action properties and is only used for
                        // the home or company report after execution.
                        final EndPoiData endPoiData = ActionParser.parse(actionResult.action_Property, EndPoiData.class);

                        if (endPoiData == null
                                || endPoiData.end_poi == null
                                || endPoiData.end_poi.base_info == null) {
                            log("NAVI_POI_FUNC_START but no endPOI");
                            // Without an end POI the break leaves runnable null. The action still
                            // goes to actionExecutorWithResult, but no home or company report is
                            // made.
                            break;
                        }

                        // Runs only after actionExecutorWithResult returns exeStatus 0, and it
                        // reports only when the POI srctag is "home" or "company".
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                String poiType = endPoiData.end_poi.base_info.srctag;
                                log("go home or company, srctag=" + poiType);
                                if (!TextUtils.isEmpty(poiType)) {
                                    DIDILocation location =  DIDILocationManager.getInstance(context.getApplicationContext()).getLastKnownLocation();

                                    String entrance = "";
                                    // Entrance comes from the action: for example, show_navi_line
                                    // with srctag "home" reports entrance "routeselection", and
                                    // navi_poi_func_start with "company" reports "fullnavi".
                                    if (actionResult.action.equals("show_navi_line")) {
                                        entrance = "routeselection";
                                    } else if(actionResult.action.equals("navi_poi_func_start")) {
                                        entrance = "fullnavi";
                                    }
                                    if(poiType.equals("company") || poiType.equals("home")) {
                                        AssistantOmegaReport.reportHomeCompanyNavi(UserInfos.getInstance().getUserInfo().getUserId(),
                                                System.currentTimeMillis() + "",
                                                location == null ? 0 : location.getLatitude(),
                                                location == null ? 0 : location.getLongitude(),
                                                PageName.toReportName(pageName),
                                                entrance, poiType);
                                    }
                                }
                            }
                        };
                        break;
                    case "open_url":
                        // Status 0 only when the action carries a non-empty URL and the BI
                        // provider reports that it opened it; any other case is 2. This branch
                        // does not store the result on actionResult.
                        ActionExecResult result0 = new ActionExecResult();
                        OpenUrlAction action0 = actionResult.getOpenUrlAction();
                        if (action0 != null && !TextUtils.isEmpty(action0.url)) {
                            if (!BIProviderLoader.getInstance().openUrl(context, action0.url)) {
                                result0.exeStatus = 2;
                            } else {
                                result0.exeStatus = 0;
                            }
                        } else {
                            result0.exeStatus = 2;
                        }
                        OrangeActionExecutor.handleExecResult(result0, actionResult, VoiceManager.getInstance().sessionId);
                        return;
                    case "exception_net_unavailable":
                        // Ends the action immediately with its skip TTS when the network is
                        // unavailable, without executing it.
                        OrangeActionExecutor.finishAction(actionResult, VoiceManager.getInstance().sessionId, 3, actionResult.actionSkipTts, 1);
                        return;
                    case "shutdown":
                        // Reports the shutdown action as a result carrying its success TTS.
                        OrangeActionExecutor.onActionResult(actionResult, VoiceManager.getInstance().sessionId, 1, actionResult.actionSuccTts, 0, 1);
                        return;
                    case "turn_on_voice_square":
                        ActionExecResult result = new ActionExecResult();
                        // Opens the speech square page with a VIEW intent limited to this app's
                        // own package by setPackage. Status 0 is set before startActivity, and it
                        // becomes 2 when the square is unavailable or context is null after
                        // destroy.
                        if (isSquareAvailable()) {
                            if (context != null) {
                                result.exeStatus = 0;
                                Intent intent = new Intent("android.intent.action.VIEW",
                                        Uri.parse("OneTravel://router/page/speechsquare?from_page=assistant"));
                                intent.setPackage(context.getPackageName());
                                context.startActivity(intent);
                            } else {
                                result.exeStatus = 2;
                            }
                        } else {
                            result.exeStatus = 2;
                        }
                        // Stored on actionResult as well as passed to handleExecResult.
                        actionResult.executResult = result;
                        OrangeActionExecutor.handleExecResult(result, actionResult, VoiceManager.getInstance().sessionId);
                        return;
                    case "bright_change":
                        ActionExecResult brightResult = new ActionExecResult();
                        // Starts at 0 so the brightness helpers only need to change it on failure.
                        // An empty or unknown direction gives 2.
                        brightResult.exeStatus = 0;
                        String brightnessAction = actionResult.getBrightness();
                        if (TextUtils.isEmpty(brightnessAction)) {
                            brightResult.exeStatus = 2;
                        } else {
                            switch (brightnessAction) {
                                case "up":
                                    brightnessUp(brightResult);
                                    break;
                                case "down":
                                    brightnessDown(brightResult);
                                    break;
                                case "max":
                                    brightnessMax(brightResult);
                                    break;
                                case "min":
                                    brightnessMin(brightResult);
                                    break;
                                default:
                                    brightResult.exeStatus = 2;
                                    break;
                            }
                        }
                        actionResult.executResult = brightResult;
                        OrangeActionExecutor.handleExecResult(brightResult, actionResult, VoiceManager.getInstance().sessionId);
                        return;
                    case "volume_change":
                        ActionExecResult volumeResult = new ActionExecResult();
                        // Same scheme as brightness: it starts at 0, the helper for up, down, max
                        // or min may change it, and an empty or unknown direction gives 2.
                        volumeResult.exeStatus = 0;
                        String volumeAction = actionResult.getVolume();
                        if (TextUtils.isEmpty(volumeAction)) {
                            volumeResult.exeStatus = 2;
                        } else {
                            switch (volumeAction) {
                                case "up":
                                    volumeUp(volumeResult);
                                    break;
                                case "down":
                                    volumeDown(volumeResult);
                                    break;
                                case "max":
                                    volumeMax(volumeResult);
                                    break;
                                case "min":
                                    volumeMin(volumeResult);
                                    break;
                                default:
                                    volumeResult.exeStatus = 2;
                                    break;
                            }
                        }
                        actionResult.executResult = volumeResult;
                        OrangeActionExecutor.handleExecResult(volumeResult, actionResult, VoiceManager.getInstance().sessionId);
                        return;
                    case "report_success":
                    case "chat_broadcast":
                        // These actions need no local work and always succeed with status 0.
                        ActionExecResult execResut = new ActionExecResult();
                        execResut.exeStatus = 0;
                        actionResult.executResult = execResut;
                        OrangeActionExecutor.handleExecResult(execResut, actionResult, VoiceManager.getInstance().sessionId);
                        return;
                    default:
                        break;
                }

                // 其余的action交给带结果的执行器处理
                ActionExecResult execResult = actionExecutorWithResult.executeWithResult(actionResult);
                if (execResult == null) {
                    //加判断避免空指针出现
                    handleException(actionResult);
                    return;
                }
                // The home or company report runs only on success and before the result is handed
                // on, so it is never made for a failed navigation.
                if(execResult.exeStatus == 0
                        && runnable != null){
                    runnable.run();
                }

                OrangeActionExecutor.handleExecResult(execResult, actionResult, VoiceManager.getInstance().sessionId);
            }
        };

        /**
         * 2 监听语音助手的一些UI
         */
        VoiceManager.getInstance().setCurPage(pageName, uiListener);

        /**
         * 3 初始化VoiceManager，并注册基础性的回调
         */
        String userId = UserInfos.getInstance().getUserInfo().getUserId();
        // Account values are read fresh from the shared user info on every initialization; the
        // business id is passed as a string.
        String phone = UserInfos.getInstance().getUserInfo().getPhoneNumber();
        int bussId = UserInfos.getInstance().getUserInfo().getBusinessId();
        String accKey = UserInfos.getInstance().getUserInfo().getAccKey();

        log("initVoiceAssist userId=" + userId
                + " businessID=" + bussId);

        /**
         * 3.1 初始化VoiceManager，并注册账户的信息
         */
        VoiceManager.getInstance().initVoiceAssistantInternal(context.getApplicationContext(),
                userId,
                phone,
                UserInfos.getInstance().getUserInfo().getToken(),
                "" + bussId,
                accKey,
                actionExecutor,
                notification);

        /**
         * 3.2 进入当前页面的语音场景
         */
        VoiceManager.getInstance().addVoiceScene(pageName);


        if (hostCallBack != null) {
            hostCallBack.onInitialized();
        }

        // Overwrites whatever status handleStateChanged set just before in onAccountChanged and
        // onSettingEnable.
        state = 0;
    }

    /**
     * Does nothing when pageName is empty or when the last hint request for this page succeeded; a
     * failed earlier request is retried here on each wake-up.
     */
    public void requestListeningContent() {

        if (TextUtils.isEmpty(pageName)) {
            log("ERROR,requestListeningContent but pageName is NULL");
            return;
        }

        boolean haveRequestSuccess = NaviAssistHintContent.getInstance().isLastRequestSuccess(pageName);

        if (!haveRequestSuccess) {
            log("requestListeningContent for last request failed");
            NaviAssistManager.getInstance(context).requestReadyToListenForPage(pageName);
        }
    }

    // 1秒内的重复点击视为快速点击
    public static boolean isRapidClick() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (0 < elapsedTime && elapsedTime < 1000) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    /**
     * A second onPause without a resume between them only closes the voice view, without a status
     * check, and skips the other steps.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (paused) {
            log("onPause error for current is paused");
            reportVoiceViewDismiss(false);
            return;
        }

        // Set before the teardown so a download callback that runs meanwhile sees the page as
        // paused.
        paused = true;

        /**
         * 1 先关闭掉 voiceView
         */
        reportVoiceViewDismiss(true);

        /**
         * 2 移除掉回调
         */
        VoiceManager.getInstance().clearUiListener(pageName);

        /**
         * 3 告诉下面的语音助手，置为pause状态，pause状态下，将取消掉各种倾听资源
         */
        VoiceManager.getInstance().pauseVoiceAssistantForPage(context, pageName + "#onPause", pageName);
    }

    /**
     * Ignored until initVoiceAssist has run. The listener is registered again only when the
     * assistant is enabled, and listening resumes only when resources are present; the action
     * executor and both POIs are restored on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!initialized) { //如果没初始化，直接被onResume了，不再搭理
            return;
        }
        paused = false;

        handleStateChanged();

        /**
         * 1 允许语音，再把所有的语音管理的资源全部打开，voicemanager的UI部分会回调检查
         */
        if (isAssistantEnabled()) {
            VoiceManager.getInstance().setCurPage(pageName, uiListener);

            if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
                VoiceManager.getInstance().resumeVoiceAssistant(pageName);
            }
        }

        //用于处理播报内容回调
        NaviAssistManager.getInstance(context).setActionExecutor(actionExecutor);

        /**
         * 3 更新VoiceManager的POI信息
         */
        VoiceManager.getInstance().setStartPoi(startPoi);
        VoiceManager.getInstance().setCurrentLocationPoi(currentPoi);

        afterResume();
    }

    /**
     * Mirrors onResume, but clears inBackground instead of paused, so handleStateChanged can move
     * the status away from 200. It does not call afterResume.
     */
    @Override
    public void onShow() {
        super.onShow();

        if (!initialized) { //如果没初始化，直接被onShow了，不再搭理
            return;
        }
        inBackground = false;

        handleStateChanged();

        /**
         * 1 允许语音，再把所有的语音管理的资源全部打开，voicemanager的UI部分会回调检查
         */
        if (isAssistantEnabled()) {
            VoiceManager.getInstance().setCurPage(pageName, uiListener);

            if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
                VoiceManager.getInstance().resumeVoiceAssistant(pageName);
            }
        }

        //用于处理播报内容回调
        NaviAssistManager.getInstance(context).setActionExecutor(actionExecutor);

        /**
         * 3 更新VoiceManager的POI信息
         */
        VoiceManager.getInstance().setStartPoi(startPoi);
        VoiceManager.getInstance().setCurrentLocationPoi(currentPoi);
    }

    /**
     * Does nothing before initialization.
     */
    @Override
    public void onHide() {
        if (!initialized) { //如果没初始化，不再搭理
            return;
        }

        // Goes to the background as reset does: the voice view closes and voice is paused.
        reset();
    }

    /**
     * Runs the click gates without the rapid-click filter, so a refresh is never dropped for being
     * close to a click.
     */
    @Override
    public void refresh() {
        if (!initialized) { //如果没初始化，不再搭理
            return;
        }

        handleOrangeClick(true);
    }

    /**
     * Only an initialized presenter tears down its scene. The listener check keeps this presenter
     * from removing a listener that another presenter registered under the same page name.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (initialized){
            initialized = false;

            VoiceAssistUIListener listener = VoiceManager.getInstance().getUiListener(pageName);
            if (listener != null && listener == uiListener) {
                VoiceManager.getInstance().clearUiListener(pageName);
            } else {
                log("ERROR! you can not clear ui listener for " + pageName + " ;because which IS NOT YOU PUT IN");
            }

            reportVoiceViewDismiss(false);

            VoiceManager.getInstance().quitVoiceScene(pageName);

        }

        // References are dropped only after teardown, because the steps above still use context,
        // voiceContainer and pageName.
        hostCallBack = null;
        actionExecutor = null;
        context = null;
        voiceContainer = null;
    }

    private void reportVoiceViewDismiss(boolean isDelay) {

        // The helper is given a runnable that reports the close with the page report name, user id
        // and current session id.
        DidiVoiceViewAttachHelper.detachDidiVoiceView(voiceContainer, new Runnable() {
            @Override
            public void run() {
                AssistantOmegaReport.reportClose(null, PageName.toReportName(pageName),
                        UserInfos.getInstance().getUserInfo().getUserId(),
                        VoiceManager.getInstance().sessionId,
                        4);
            }
        });

        // With isDelay true, the inherited status check runs right after detaching; otherwise only
        // the detach happens.
        if (isDelay) {
            checkVoiceStatus();
        }
    }

}
