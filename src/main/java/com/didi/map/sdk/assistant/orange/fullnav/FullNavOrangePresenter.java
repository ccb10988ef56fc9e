/*
 * Drives the voice assistant while the full navigation page is in use, bridging VoiceManager UI
 * callbacks to the host through uiListener and running recognized voice actions. init registers
 * the page and starts the assistant, waiting for a voice resource download first when
 * checkSpiEnabled is false. initVoiceAssist then builds the action executor and starts the
 * session. Two flags gate lifecycle work: mManualPaused follows reset and onShow, paused follows
 * onPause and onResume, and voice resumes only when both are clear. reset, onShow, onPause and
 * onResume do no voice work until mSessionStarted is set, and onDestroy clears it again.
 */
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
import com.didi.map.sdk.assistant.tts.VATTsPlayer;
import com.didi.map.setting.sdk.MapSettingManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.maprepo.settinguserinfo.UserInfos;
import com.sdk.poibase.model.RpcPoiBaseInfo;

public class FullNavOrangePresenter extends BaseOrangePresenter
        implements IOrangeAssistantPresenter {

    public static final String TAG = "FullNavOrange";

    /** Set once initVoiceAssist has started a session, cleared on destroy. */
    public boolean mSessionStarted;
    /** Set by reset (the page hidden), cleared by onShow. */
    public boolean mManualPaused;

    /**
     * Every forwarding call is a no-op while hostCallBack is null.
     */
    public VoiceAssistUIListener uiListener = new VoiceAssistUIListener() {
        @Override
        public void resetUi() {
            if (hostCallBack != null) {
                hostCallBack.resetUi();
            }
        }

        @Override
        public void setWakeEnabled(boolean isShow) {
            if (hostCallBack != null) {
                hostCallBack.setWakeEnabled(isShow);
            }
        }

        @Override
        public void playHintSound(final boolean isPlay, final IHintSoundPlayDone playDone) {

            // Posted to the main handler so the host callback runs on the main thread. The
            // tracking event is sent whether playback succeeds or fails, but not when hostCallBack is
            // null.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (hostCallBack == null) {
                        log("wakeup return failed,hostCallBack is null");
                        return;
                    }
                    if (hostCallBack.playHintSound(isPlay, playDone)) {
                        log("wakeup return success");
                    } else {
                        log("wakeup return failed");
                    }
                    BIProviderLoader.getInstance().trackEvent(context,
                            5, getPageId(),
                            0, "", null);
                }
            });
        }

        @Override
        public void setMicEnabled(boolean isMicrophone) {
            if (hostCallBack != null) {
                hostCallBack.onMicEnabledChanged(isMicrophone);
            }
        }

        @Override
        public String getCityName() {
            // The city name comes from the host callback and is null when no host callback is set.
            return getHostCallBackName();
        }

        @Override
        public Latlng getCurrentLatLng() {
            // Uses the presenter's own getLatLng, not the location manager that getEndPoi reads.
            return FullNavOrangePresenter.this.getLatLng();
        }

        @Override
        public String getDriverId() {
            return UserInfos.getInstance()
                    .getUserInfo().getUserId();
        }

        @Override
        public String getPageId() {
            // The report name is derived from the same page key that getSessionId returns and that
            // setCurPage and clearUiListener use.
            return PageName.toReportName("navi_page");
        }

        @Override
        public String getSessionId() {
            return "navi_page";
        }


        @Override
        public RpcPoiBaseInfo getEndPoi() {
            // The end point is the device's last known location, not a route destination, and is
            // null when no fix is known.
            RpcPoiBaseInfo endPoi = null;
            DIDILocation curLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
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

    /**
     * Empty hooks: the presenter takes no action on these events.
     */
    public void onActivity() {
    }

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
        // Voice work is touched only after initVoiceAssist has started a session. mManualPaused keeps
        // onResume from resuming voice until onShow clears it.
        if (mSessionStarted) {
            mManualPaused = true;
            // Clears the page listener and stops speech before pausing the assistant for this
            // page; the reason string identifies the hide path.
            VoiceManager.getInstance().clearUiListener("navi_page");
            VATTsPlayer.getInstance().stop();
            VoiceManager.getInstance().pauseVoiceAssistantForPage(context,
                    "FullNavOrange#onHide", "navi_page");
        }
    }

    @Override
    public boolean isVoiceAssistAllowed(Context context) {
        // Reads the allow flag from settings storage keyed by the current user's extra-storage
        // key, so the answer is per user.
        MapSettingManager setting = MapSettingManager.getInstance(context);
        return setting.getExtraStorage(
                UserInfos.getInstance().getUserInfo().getExtraStorageKey()).getIsAllowVoiceAssist();
    }

    @Override
    public void init(InitParams initParams) {
        super.init(initParams);
        // The page and its listener are registered before the assistant is started.
        VoiceManager.getInstance().setCurPage("navi_page", uiListener);
        // When checkSpiEnabled is false, the start waits in the download callback until voice
        // resources finish; otherwise it starts at once.
        if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
            NaviAssistManager.getInstance(context).checkPermissionAndStart();
        } else {
            VoiceManager.getInstance().downloadVoiceResources(context, new Runnable() {
                @Override
                public void run() {
                    NaviAssistManager.getInstance(context).checkPermissionAndStart();
                }
            });
        }
        // initVoiceAssist, onShow and onResume register the executor again, so the manager also
        // picks up the one built in initVoiceAssist.
        NaviAssistManager.getInstance(context).setActionExecutor(actionExecutor);
        // The icon-show event is reported only when a permission checker exists and grants
        // permission. With no location fix, latitude and longitude are sent as 0.
        boolean hasMicPermission = permissionChecker != null && permissionChecker.hasPermission();
        if (hasMicPermission) {
            DIDILocation loc = DIDILocationManager.getInstance(context.getApplicationContext()).getLastKnownLocation();
            AssistantOmegaReport.reportIconShowWithMic(
                    UserInfos.getInstance().getUserInfo().getUserId(),
                    loc == null ? 0 : loc.getLatitude(),
                    loc == null ? 0 : loc.getLongitude(), PageName.toReportName(pageName), hasMicPermission, getEntryType());
        }
    }

    @Override
    public void attachView(IAssistantOrangeView view) {
        super.attachView(view);
    }

    public void onAttached() {

    }

    public void onDetached() {

    }

    @Override
    public void onShow() {
        super.onShow();
        // Voice resumes only when neither flag is set. onShow clears the manual pause, but a
        // lifecycle pause (paused) still keeps it paused until onResume.
        if (mSessionStarted) {
            mManualPaused = false;
            if (!paused) {
                VoiceManager.getInstance().setCurPage("navi_page", uiListener);
                if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
                    VoiceManager.getInstance().resumeVoiceAssistant(pageName);
                }
            }
            // The executor is re-registered even when voice stays paused because paused is still
            // set.
            NaviAssistManager.getInstance(context).setActionExecutor(actionExecutor);
        }
    }

    @Override
    public void onPause() {
        // Mirrors reset but sets the lifecycle flag paused instead of mManualPaused, and passes
        // its own reason tag.
        super.onPause();
        if (mSessionStarted) {
            paused = true;
            VoiceManager.getInstance().clearUiListener("navi_page");
            VATTsPlayer.getInstance().stop();
            VoiceManager.getInstance().pauseVoiceAssistantForPage(context,
                    "FullNavOrange#onPause", "navi_page");
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing paused resumes voice only if no manual pause from reset is pending. For
        // example, reset then onPause then onResume leaves voice paused until onShow clears
        // mManualPaused, and only then does it resume.
        if (mSessionStarted) {
            paused = false;
            if (!mManualPaused) {
                VoiceManager.getInstance().setCurPage("navi_page", uiListener);
                if (NaviAssistManager.getInstance(context).checkSpiEnabled(context)) {
                    VoiceManager.getInstance().resumeVoiceAssistant(pageName);
                }
            }
            NaviAssistManager.getInstance(context).setActionExecutor(actionExecutor);
            // State handling runs on every resume of a started session, whether or not voice
            // resumed.
            handleStateChanged();
        }
    }

    @Override
    public String getClientName() {
        return "DolphinClient";
    }

    @Override
    public String getPresenterTag() {
        return "FullNavOrange";
    }

    public void onSwitchOut() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes later lifecycle calls skip voice work until initVoiceAssist runs
        // again.
        mSessionStarted = false;
        VoiceManager.getInstance().clearUiListener("navi_page");
    }

    @Override
    public void initVoiceAssist(boolean keepSilent) {
        super.initVoiceAssist(keepSilent);
        // Set before the executor is built, so lifecycle callbacks from this point treat the
        // session as started.
        mSessionStarted = true;
        actionExecutor = new IActionExecutor() {

            @Override
            public void execute(final ActionResult voiceResult) {
                // A null result or an empty action is reported with status 2, and nothing is
                // stored in executResult.
                if (voiceResult == null || TextUtils.isEmpty(voiceResult.action)) {
                    ActionExecResult res = new ActionExecResult();
                    res.exeStatus = 2;
                    OrangeActionExecutor.handleExecResult(res, voiceResult, VoiceManager.getInstance().sessionId);
                } else {
                    switch (voiceResult.action) {
                        case "shutdown":
                            // Shutdown reports through onActionResult with the success TTS text
                            // instead of building an ActionExecResult.
                            OrangeActionExecutor.onActionResult(voiceResult,
                                    VoiceManager.getInstance().sessionId, 1, voiceResult.actionSuccTts, 0, 1);
                            break;
                        case "ignore":
                        case "exception":
                            handleException(voiceResult);
                            log("ignore|exception|nosupport");
                            break;
                        case "report_success":
                        case "chat_broadcast": {
                            // These actions need no local work and are reported done with status
                            // 0, stored on the result before handling.
                            ActionExecResult res = new ActionExecResult();
                            res.exeStatus = 0;
                            voiceResult.executResult = res;
                            OrangeActionExecutor.handleExecResult(res, voiceResult, VoiceManager.getInstance().sessionId);
                        }
                        break;
                        case "exception_net_unavailable":
                            // Network loss ends the action through finishAction with the skip TTS
                            // text.
                            OrangeActionExecutor.finishAction(voiceResult, VoiceManager.getInstance()
                                            .sessionId, 3, voiceResult.actionSkipTts,
                                    1);
                            break;
                        case "volume_change": {
                            ActionExecResult res = new ActionExecResult();
                            res.exeStatus = 0;
                            // Status starts at 0 and becomes 2 for a missing or unknown level;
                            // each volume helper receives res. For example, "max" calls volumeMax,
                            // while any unlisted value gives status 2 and calls no helper.
                            String volume = voiceResult.getVolume();
                            if (TextUtils.isEmpty(volume)) {
                                res.exeStatus = 2;
                            } else {
                                switch (volume) {
                                    case "up":
                                        volumeUp(res);
                                        break;
                                    case "down":
                                        volumeDown(res);
                                        break;
                                    case "max":
                                        volumeMax(res);
                                        break;
                                    case "min":
                                        volumeMin(res);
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
                            // Follows the same steps as volume_change, but with the brightness
                            // helpers and the brightness value.
                            String bright = voiceResult.getBrightness();
                            if (TextUtils.isEmpty(bright)) {
                                res.exeStatus = 2;
                            } else {
                                switch (bright) {
                                    case "up":
                                        brightnessUp(res);
                                        break;
                                    case "down":
                                        brightnessDown(res);
                                        break;
                                    case "max":
                                        brightnessMax(res);
                                        break;
                                    case "min":
                                        brightnessMin(res);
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
                            // Opens the speech square page only when it is available and a context
                            // exists, otherwise status 2. The router intent is limited to this
                            // app's package by setPackage.
                            if (isSquareAvailable()) {
                                if (context != null) {
                                    res.exeStatus = 0;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("OneTravel://router/page/speechsquare?from_page=assistant"));
                                    intent.setPackage(WsgSecInfo.packageName(context));
                                    context.startActivity(intent);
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
                            // With keep_listen 1 the action is reported done with status 0, and
                            // nothing is stored in executResult; any other value falls through to
                            // default.
                            if (voiceResult.keep_listen == 1) {
                                ActionExecResult res = new ActionExecResult();
                                res.exeStatus = 0;
                                OrangeActionExecutor.handleExecResult(res, voiceResult, VoiceManager.getInstance().sessionId);
                                break;
                            }
                            // not kept listening: dispatched like any other action
                        default:
                            // Actions not handled here go to actionExecutorWithResult. No
                            // executor or a null result is handled as ignore.
                            if (actionExecutorWithResult == null) {
                                handleException(voiceResult);
                            } else {
                                // A non-null result from the external executor is handled as
                                // returned, with its own status.
                                ActionExecResult result = actionExecutorWithResult.executeWithResult(voiceResult);
                                if (result == null) {
                                    handleException(voiceResult);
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
        // Session credentials come from the current user info; the token is passed to the session
        // but left out of the log.
        String userId = UserInfos.getInstance().getUserInfo().getUserId();
        String phoneNum = UserInfos.getInstance().getUserInfo().getPhoneNumber();
        int businessId = UserInfos.getInstance().getUserInfo().getBusinessId();
        String accKey = UserInfos.getInstance().getUserInfo().getAccKey();
        log("initVoiceAssist userId="
                + userId + " phoneNumber=" + phoneNum
                + " businessID=" + businessId);
        VoiceManager.getInstance().initVoiceAssistantInternal(context.getApplicationContext(),
                userId, phoneNum, UserInfos.getInstance().getUserInfo().getToken(),
                businessId + "", accKey, actionExecutor, keepSilent);
        // Registered with the manager after the session starts so that it holds the executor just
        // built.
        NaviAssistManager.getInstance(context).setActionExecutor(actionExecutor);
    }

    public final String getHostCallBackName() {
        // Returns null without a host callback, and getCityName passes that null straight on.
        if (hostCallBack != null) {
            return hostCallBack.getCityName();
        }
        return null;
    }

}
