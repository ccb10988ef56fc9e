package com.didi.map.sdk.assistant.orange.fullnav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.map.sdk.assistant.IHintSoundPlayDone;
import com.didi.map.sdk.assistant.NaviAssistManager;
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
import com.didi.map.sdk.assistant.spi.BIProviderLoader;
import com.didi.map.setting.sdk.MapSettingManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.maprepo.settinguserinfo.UserInfos;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * Presenter for the full navigation page. It ties the page lifecycle to VoiceManager under the
 * page key "navi_page".
 */
public class FullNavOrangePresenter extends BaseOrangePresenter
        implements IOrangeAssistantPresenter {

    public static final String TAG = "FullNavOrange";

    /**
     * Every forwarding call is a no-op while mCallBack is null.
     */
    public VoiceAssistUIListener uiListener = new VoiceAssistUIListener() {
        @Override
        public void resetUi() {
            if (mCallBack != null) {
                mCallBack.resetUi();
            }
        }

        @Override
        public void setWakeEnabled(boolean isShow) {
            if (mCallBack != null) {
                mCallBack.setWakeEnabled(isShow);
            }
        }

        @Override
        public void playHintSound(final boolean isPlay, final IHintSoundPlayDone playDone) {

            // Posted to the main handler so the host callback runs on the main thread. The
            // tracking event is sent whether playback succeeds or fails, but not when mCallBack is
            // null.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack == null) {
                        logInfo("wakeup return failed,mCallBack is null");
                        return;
                    }
                    if (mCallBack.playHintSound(isPlay, playDone)) {
                        logInfo("wakeup return success");
                    } else {
                        logInfo("wakeup return failed");
                    }
                    BIProviderLoader.getInstance().trackEvent(mContext,
                            5, getPageId(),
                            0, "", null);
                }
            });
        }

        @Override
        public void setMicEnabled(boolean isMicrophone) {
            if (mCallBack != null) {
                mCallBack.setMicEnabled(isMicrophone);
            }
        }

        @Override
        public String getCityName() {
            return getHostCallBackName();
        }

        @Override
        public Latlng getCurrentLatLng() {
            return FullNavOrangePresenter.this.getLocation();
        }

        @Override
        public String getDriverId() {
            return UserInfos.getInstance()
                    .getUserInfo().getUserId();
        }

        @Override
        public String getPageId() {
            // The report name is derived from the page key. getSessionId below returns the raw
            // key, which matches the key used with setCurPage and clearUiListener.
            return PageName.toReportName("navi_page");
        }

        @Override
        public String getSessionId() {
            return "navi_page";
        }


        @Override
        public RpcPoiBaseInfo getEndPoi() {
            // The "end" point is the last known device location. It is null when no fix is
            // available.
            RpcPoiBaseInfo endPoi = null;
            DIDILocation curLocation = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
            if (null != curLocation) {
                endPoi = new RpcPoiBaseInfo();
                endPoi.lat = curLocation.getLatitude();
                endPoi.lng = curLocation.getLongitude();
            }
            return endPoi;
        }
    };

    public FullNavOrangePresenter(Context context, String val) {
        super(context, val);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onInactivity() {
    }

    @Override
    public void setPoiInfo(RpcPoiBaseInfo poiBaseInfo) {
    }

    @Override
    public void showPoi(RpcPoiBaseInfo rpcPoiBaseInfo) {
    }

    @Override
    public void reset() {
        super.reset();
        // Voice work is touched only after onActivate has started a session. mManualPaused keeps
        // onResume from resuming voice until onShow clears it.
        if (mSessionStarted) {
            mManualPaused = true;
            VoiceManager.getInstance().clearUiListener("navi_page");
            stopVoice();
            VoiceManager.getInstance().pauseVoiceAssistantForPage(mContext,
                    "FullNavOrange#onHide", "navi_page");
        }
    }

    @Override
    public boolean isVoiceAssistAllowed(Context context) {
        MapSettingManager setting = MapSettingManager.getInstance(context);
        return setting.getExtraStorage(
                UserInfos.getInstance().getUserInfo().getStorageKey()).getIsAllowVoiceAssist();
    }

    @Override
    public void init(InitParams initParams) {
        super.init(initParams);
        // The page listener is registered before the assistant starts. When SPI is disabled, the
        // start waits until voice resources finish downloading.
        VoiceManager.getInstance().setCurPage("navi_page", uiListener);
        if (NaviAssistManager.getInstance(mContext).checkSpiEnabled(mContext)) {
            NaviAssistManager.getInstance(mContext).checkPermissionAndStart();
        } else {
            VoiceManager.getInstance().downloadVoiceResources(mContext, new Runnable() {
                @Override
                public void run() {
                    NaviAssistManager.getInstance(mContext).checkPermissionAndStart();
                }
            });
        }
        NaviAssistManager.getInstance(mContext).setActionExecutor(mActionExecutor);
        // Reported only when the mic permission is granted. A missing location is reported as
        // latitude 0 and longitude 0.
        boolean hasMicPermission = mPermissionChecker != null && mPermissionChecker.hasPermission();
        if (hasMicPermission) {
            DIDILocation loc = DIDILocationManager.getInstance(mContext.getApplicationContext()).getLastKnownLocation();
            AssistantOmegaReport.reportIconShowWithMic(
                    UserInfos.getInstance().getUserInfo().getUserId(),
                    loc == null ? 0 : loc.getLatitude(),
                    loc == null ? 0 : loc.getLongitude(), PageName.toReportName(mBusinessId), hasMicPermission, getReportParams());
        }
    }

    @Override
    public void attachView(IAssistantOrangeView view) {
        super.attachView(view);
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onShow() {
        super.onShow();
        // Voice resumes only when neither flag is set. onShow clears the manual pause, but a
        // lifecycle pause (mPaused) still keeps it paused until onResume.
        if (mSessionStarted) {
            mManualPaused = false;
            if (!mPaused) {
                VoiceManager.getInstance().setCurPage("navi_page", uiListener);
                if (NaviAssistManager.getInstance(mContext).checkSpiEnabled(mContext)) {
                    VoiceManager.getInstance().resumeVoiceAssistant(mBusinessId);
                }
            }
            // The executor is re-registered even when voice stays paused, so NaviAssistManager
            // keeps using this page's executor.
            NaviAssistManager.getInstance(mContext).setActionExecutor(mActionExecutor);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSessionStarted) {
            mPaused = true;
            VoiceManager.getInstance().clearUiListener("navi_page");
            stopVoice();
            VoiceManager.getInstance().pauseVoiceAssistantForPage(mContext,
                    "FullNavOrange#onPause", "navi_page");
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirror of onShow. This clears the lifecycle pause and resumes only if no manual pause is
        // pending. State is refreshed only on this path.
        if (mSessionStarted) {
            mPaused = false;
            if (!mManualPaused) {
                VoiceManager.getInstance().setCurPage("navi_page", uiListener);
                if (NaviAssistManager.getInstance(mContext).checkSpiEnabled(mContext)) {
                    VoiceManager.getInstance().resumeVoiceAssistant(mBusinessId);
                }
            }
            NaviAssistManager.getInstance(mContext).setActionExecutor(mActionExecutor);
            updateState();
        }
    }

    @Override
    public String getClientName() {
        return "DolphinClient";
    }

    @Override
    public String getTag() {
        return "FullNavOrange";
    }

    @Override
    public void onSwitchOut() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the session flag cleared, later reset, onPause, onShow and onResume calls do
        // nothing to voice.
        mSessionStarted = false;
        VoiceManager.getInstance().clearUiListener("navi_page");
    }

    @Override
    public void onActivate(boolean keepSilent) {
        super.onActivate(keepSilent);
        // The session flag and executor are set before initVoiceAssistant, which receives this
        // executor.
        mSessionStarted = true;
        mActionExecutor = new IActionExecutor() {

            @Override
            public void execute(final ActionResult voiceResult) {
                // A missing result or empty action is reported as status 2. voiceResult may be
                // null here.
                if (voiceResult == null || TextUtils.isEmpty(voiceResult.action)) {
                    ActionExecResult res = new ActionExecResult();
                    res.exeStatus = 2;
                    OrangeActionExecutor.handleExecResult(res, voiceResult, VoiceManager.getInstance().sessionId);
                } else {
                    switch (voiceResult.action) {
                        // Shutdown needs no local work, so it is reported straight away with the
                        // success prompt.
                        case "shutdown":
                            OrangeActionExecutor.notifyActionResult(voiceResult,
                                    VoiceManager.getInstance().sessionId, 1, voiceResult.actionSuccTts, 0, 1);
                            break;
                        case "ignore":
                        case "exception":
                            handleIgnoreResult(voiceResult);
                            logInfo("ignore|exception|nosupport");
                            break;
                        case "report_success":
                        // These need no client action and are acknowledged with status 0.
                        case "chat_broadcast": {
                            ActionExecResult res = new ActionExecResult();
                            res.exeStatus = 0;
                            voiceResult.executResult = res;
                            OrangeActionExecutor.handleExecResult(res, voiceResult, VoiceManager.getInstance().sessionId);
                        }
                        break;
                        case "exception_net_unavailable":
                            OrangeActionExecutor.finishAction(voiceResult, VoiceManager.getInstance()
                                            .sessionId, 3, voiceResult.actionSkipTts,
                                    1);
                            break;
                        case "volume_change": {
                            ActionExecResult res = new ActionExecResult();
                            res.exeStatus = 0;
                            // Status starts at 0 and the apply methods may change it. An empty or
                            // unrecognised value gives 2. The result is attached to voiceResult
                            // before it is reported.
                            String volume = voiceResult.getVolumeValue();
                            if (TextUtils.isEmpty(volume)) {
                                res.exeStatus = 2;
                            } else {
                                switch (volume) {
                                    case "up":
                                        applyVolumeUp(res);
                                        break;
                                    case "down":
                                        applyVolumeDown(res);
                                        break;
                                    case "max":
                                        applyVolumeMax(res);
                                        break;
                                    case "min":
                                        applyVolumeMin(res);
                                        break;
                                    default:
                                        res.exeStatus = 2;
                                        break;
                                }
                            }
                            voiceResult.executResult = res;
                            OrangeActionExecutor.handleExecResult(res, voiceResult, VoiceManager.getInstance().sessionId);
                            break;
                        }
                        case "bright_change": {
                            ActionExecResult res = new ActionExecResult();
                            res.exeStatus = 0;
                            String bright = voiceResult.getBrightValue();
                            if (TextUtils.isEmpty(bright)) {
                                res.exeStatus = 2;
                            } else {
                                switch (bright) {
                                    case "up":
                                        applyBrightUp(res);
                                        break;
                                    case "down":
                                        applyBrightDown(res);
                                        break;
                                    case "max":
                                        applyBrightMax(res);
                                        break;
                                    case "min":
                                        applyBrightMin(res);
                                        break;
                                    default:
                                        res.exeStatus = 2;
                                        break;
                                }
                            }
                            voiceResult.executResult = res;
                            OrangeActionExecutor.handleExecResult(res, voiceResult, VoiceManager.getInstance().sessionId);
                            break;
                        }


                        case "turn_on_voice_square": {
                            ActionExecResult res = new ActionExecResult();
                            // Status 0 only when the square is enabled and a context exists. The
                            // intent is limited to the host package.
                            if (isVoiceSquareEnabled()) {
                                if (mContext != null) {
                                    res.exeStatus = 0;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("OneTravel://router/page/speechsquare?from_page=assistant"));
                                    intent.setPackage(WsgSecInfo.packageName(mContext));
                                    mContext.startActivity(intent);
                                } else {
                                    res.exeStatus = 2;
                                }
                            } else {
                                res.exeStatus = 2;
                            }
                            voiceResult.executResult = res;
                            OrangeActionExecutor.handleExecResult(res, voiceResult, VoiceManager.getInstance().sessionId);
                            break;
                        }

                        case "navi_end_replace_ignore":
                            // With keep_listen 1 the action is acknowledged with status 0.
                            // Otherwise it falls through to the default dispatch.
                            if (voiceResult.keep_listen == 1) {
                                ActionExecResult res = new ActionExecResult();
                                res.exeStatus = 0;
                                OrangeActionExecutor.handleExecResult(res, voiceResult, VoiceManager.getInstance().sessionId);
                                break;
                            }
                            // not kept listening: dispatched like any other action
                        default:
                            // Actions not handled here go to mActionExecutorWithResult. No
                            // executor or a null result is handled as ignore.
                            if (mActionExecutorWithResult == null) {
                                handleIgnoreResult(voiceResult);
                            } else {
                                ActionExecResult result = mActionExecutorWithResult.execute(voiceResult);
                                if (result == null) {
                                    handleIgnoreResult(voiceResult);
                                } else {
                                    OrangeActionExecutor.handleExecResult(result, voiceResult, VoiceManager.getInstance().sessionId);
                                }
                            }
                            break;
                    }
                }
            }
        };
        VoiceManager.getInstance().setCurPage("navi_page", uiListener);
        String userId = UserInfos.getInstance().getUserInfo().getUserId();
        String phoneNum = UserInfos.getInstance().getUserInfo().getPhoneNumber();
        int businessId = UserInfos.getInstance().getUserInfo().getBusinessId();
        String accKey = UserInfos.getInstance().getUserInfo().getAccKey();
        logInfo("initVoiceAssist userId="
                + userId + " phoneNumber=" + phoneNum
                + " businessID=" + businessId);
        // The business id is passed as its decimal string, for example 260 becomes "260".
        VoiceManager.getInstance().initVoiceAssistant(mContext.getApplicationContext(),
                userId, phoneNum, UserInfos.getInstance().getUserInfo().getToken(),
                businessId + "", accKey, mActionExecutor, keepSilent);
        // This replaces the executor registered in init with the one just built.
        NaviAssistManager.getInstance(mContext).setActionExecutor(mActionExecutor);
    }

    /**
     * Returns null while no host callback is set. uiListener.getCityName relies on this.
     */
    public final String getHostCallBackName() {
        if (mCallBack != null) {
            return mCallBack.getCityName();
        }
        return null;
    }

}
