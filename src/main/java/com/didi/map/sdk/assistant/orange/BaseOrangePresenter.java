package com.didi.map.sdk.assistant.orange;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.map.sdk.assistant.NaviAssistManager;
import com.didi.map.sdk.assistant.PermissionChecker;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.event.inner.AssistantAccountEvent;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.nav.ActionExecResult;
import com.didi.map.sdk.assistant.nav.IActionExecutor;
import com.didi.map.sdk.assistant.nav.IActionExecutorWithResult;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.spi.SpiLoader;
import com.didi.map.sdk.assistant.ui.AudioPermissionHelper;
import com.didi.map.sdk.assistant.util.AppSettingManager;
import com.didi.map.setting.sdk.MapSettingManager;
import com.didichuxing.apollo.sdk.Apollo;
import com.maprepo.settinguserinfo.UserInfos;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * What every orange (voice assistant entry) presenter shares: the page it serves, its container,
 * host callback and executors, the entry's state, the permission helpers, and the device actions
 * (brightness, volume) the service may ask for. The page's own presenter decides when the
 * assistant starts (initVoiceAssist) and how the state is worked out (handleStateChanged).
 */
public abstract class BaseOrangePresenter implements IOrangeAssistantPresenter {

    public Context context;
    public String pageName;
    public WeakReference<Fragment> fragmentRef;
    public Handler handler = new Handler(Looper.getMainLooper());

    public IOrangeAssistantPresenter.InitParams initParams;
    public ViewGroup voiceContainer;
    public HostCallBack hostCallBack;
    /** The page's own executor for the actions the presenter does not handle itself. */
    public IActionExecutorWithResult actionExecutorWithResult;
    /** The executor handed to NaviAssistManager once the assistant is initialised. */
    public IActionExecutor actionExecutor;
    public boolean keepListen = true;

    public IAssistantOrangeView orangeView;
    /** See OrangeViewState. */
    public int state = OrangeViewState.STATE_DISABLED;

    public boolean initialized;
    public boolean paused;
    public boolean inBackground;

    public PermissionChecker permissionChecker;
    public AudioPermissionHelper permissionDialog;

    public RpcPoiBaseInfo startPoi;
    public RpcPoiBaseInfo currentPoi;

    public Bundle extras;

    public BaseOrangePresenter(Context context, String pageName) {
        this(context, pageName, null);
    }

    public BaseOrangePresenter(Context context, String pageName, @Nullable Fragment fragment) {
        this.context = context;
        this.pageName = pageName;
        this.fragmentRef = fragment == null ? null : new WeakReference<>(fragment);
        this.permissionChecker = new PermissionChecker(context);
        this.permissionDialog = new AudioPermissionHelper();
    }

    public final void log(String msg) {
        NaviAssistantLogger.getInstance().log(getPresenterTag(), msg);
    }

    public String getPresenterTag() {
        return "BaseOrangePresenter";
    }

    /** The name sent to the service as client_name. */
    public abstract String getClientName();

    /**
     * Works out the entry's state and shows it through updateStatus: background (200) before a
     * phone call (500) before the record permission (0 granted, 300 not).
     */
    public void handleStateChanged() {
        if (inBackground) {
            updateStatus(OrangeViewState.STATE_BACKGROUND);
        } else if (NaviAssistManager.getInstance(context).isInCallState()) {
            updateStatus(OrangeViewState.STATE_IN_CALL);
        } else if (permissionChecker != null && permissionChecker.hasPermission()) {
            updateStatus(OrangeViewState.STATE_NORMAL);
        } else {
            updateStatus(OrangeViewState.STATE_FORBIDDEN);
        }
    }

    @Nullable
    public Fragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

    /**
     * Takes the page's container, callback and executor, then starts the assistant if the user
     * allows it (onAccountChanged). Account changes later arrive as AssistantAccountEvent.
     */
    @Override
    public void init(IOrangeAssistantPresenter.InitParams params) {
        initParams = params;
        if (params != null) {
            voiceContainer = params.getVoiceAssistantContainer();
            hostCallBack = params.getHostCallBack();
            actionExecutorWithResult = params.getExecutor();
            keepListen = params.isKeepListen();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        onAccountChanged();
    }

    /**
     * Starts the assistant once the user allows it. Pages override this with their own order of
     * steps.
     */
    public void onAccountChanged() {
        if (initialized || !isVoiceAssistAllowed(context)) {
            return;
        }
        handleStateChanged();
        initVoiceAssist(NaviAssistManager.getInstance(context).checkSpiEnabled(context));
    }

    @Subscribe
    public void onAssistantAccountEvent(AssistantAccountEvent event) {
        log("onAssistantAccountEvent loggedIn=" + event.loggedIn);
        if (event.loggedIn) {
            onAccountChanged();
        } else {
            onSettingDisable();
        }
    }

    /** The page's part of starting the assistant; startImmediately starts listening at once. */
    public void initVoiceAssist(boolean startImmediately) {
    }

    public void onSettingEnable() {
        onAccountChanged();
    }

    public void onSettingDisable() {
        updateStatus(OrangeViewState.STATE_DISABLED);
        if (initialized) {
            initialized = false;
            VoiceManager.getInstance().clearUiListener(pageName);
            VoiceManager.getInstance().quitVoiceScene(pageName);
        }
    }

    /**
     * The user's switch for the voice assistant, stored per user by the map settings.
     */
    public boolean isVoiceAssistAllowed(Context context) {
        return MapSettingManager.getInstance(context)
                .getExtraStorage(UserInfos.getInstance().getUserInfo().getExtraStorageKey())
                .getIsAllowVoiceAssist();
    }

    /** True while the page is in front and the user allows the assistant. */
    public boolean isAssistantEnabled() {
        return !inBackground && context != null && isVoiceAssistAllowed(context);
    }

    public final void updateStatus(int status) {
        boolean changed = state != status;
        state = status;
        if (orangeView != null) {
            orangeView.setStatus(status);
        }
        if (changed && hostCallBack != null) {
            hostCallBack.onStatusChanged();
        }
    }

    public void checkVoiceStatus() {
        if (context != null) {
            handleStateChanged();
        }
    }

    public boolean shouldDownloadResources() {
        return context != null && !SpiLoader.getInstance().getWakeupResDownloadProvider().isDownloaded(context);
    }

    @Override
    public int getStyle() {
        return state;
    }

    public boolean isSessionActive() {
        return OrangeViewState.isActive(state);
    }

    /** Seconds of listening left, as the voice view shows them; 0 when it is not listening. */
    public int getProgress() {
        return 0;
    }

    public String getEntryType() {
        return pageName;
    }

    /** The point the page is about, else the current location. */
    public Latlng getLatLng() {
        if (hostCallBack == null) {
            return null;
        }
        Latlng target = hostCallBack.getTargetLatLng();
        return target != null ? target : hostCallBack.getCurrentLatlng();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        checkVoiceStatus();
    }

    @Override
    public void attachView(IAssistantOrangeView view) {
        orangeView = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    public boolean handleIntent(Bundle bundle) {
        extras = bundle;
        return false;
    }

    @Override
    public boolean isInitFinished() {
        return initialized;
    }

    /** Leaves the voice dialogue, as the exit button does. */
    @Override
    public void clear() {
        VoiceManager.getInstance().removeDidiVoiceView(pageName, 2);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reset() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void afterResume() {
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /** Speaks the service's skip text for an action that cannot be done, then leaves. */
    public void handleException(ActionResult actionResult) {
        OrangeActionExecutor.playActionTts(actionResult, VoiceManager.getInstance().sessionId, 3,
                actionResult.actionSkipTts);
    }

    /** Whether the speech square page can be opened. */
    public boolean isSquareAvailable() {
        return Apollo.getToggle("map_voice_assistant_square").allow();
    }

    public final void brightnessUp(ActionExecResult result) {
        applySetting(result, settings().increaseBrightness());
    }

    public final void brightnessDown(ActionExecResult result) {
        applySetting(result, settings().decreaseBrightness());
    }

    public final void brightnessMax(ActionExecResult result) {
        applySetting(result, settings().setMaxBrightness());
    }

    public final void brightnessMin(ActionExecResult result) {
        applySetting(result, settings().setMinBrightness());
    }

    public final void volumeUp(ActionExecResult result) {
        applySetting(result, settings().setVolumeUp());
    }

    public final void volumeDown(ActionExecResult result) {
        applySetting(result, settings().setVolumeDown());
    }

    public final void volumeMax(ActionExecResult result) {
        applySetting(result, settings().setVolumeMax());
    }

    public final void volumeMin(ActionExecResult result) {
        applySetting(result, settings().setVolumeMin());
    }

    private AppSettingManager settings() {
        return new AppSettingManager(context);
    }

    private static void applySetting(ActionExecResult result, boolean done) {
        if (!done) {
            result.exeStatus = 2;
        }
    }
}
