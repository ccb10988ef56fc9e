/*
 * Drives a SIP voice call through a signaling session server and one audio publisher plugin,
 * reporting progress to registered listeners cast to CallingServiceListener. joinRTCSession marks
 * the SDK onCalling, prepares a main-looper Handler, parses the configured call id, initialises
 * the SDK session, adds TURN/STUN servers and starts a DrtcSessionServer. The server's observer
 * callbacks then attach PublisherPluginCallbacks, which registers, creates an offer and sends the
 * call request with its SDP. The global SDK status (idle, onCalling, inCall) gates most
 * notifications, and reconnect state is shared by the session callbacks, ICE handling and the
 * "accepted" event.
 */
package com.didichuxing.mlcp.drtc.sdk;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.core.DrtcSessionServer;
import com.didichuxing.mlcp.drtc.core.PluginHandleSendMessageCallbacks;
import com.didichuxing.mlcp.drtc.core.PluginHandleWebRTCCallbacks;
import com.didichuxing.mlcp.drtc.enums.DrtcMessageType;
import com.didichuxing.mlcp.drtc.enums.DrtcMode;
import com.didichuxing.mlcp.drtc.enums.DrtcPluginRoleType;
import com.didichuxing.mlcp.drtc.enums.DrtcSupportedPlugins;
import com.didichuxing.mlcp.drtc.enums.DrtcSvcState;
import com.didichuxing.mlcp.drtc.interfaces.CallingServiceListener;
import com.didichuxing.mlcp.drtc.interfaces.IListener;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDrtcPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDrtcSessionObserver;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleWebRTCCallbacks;
import com.didichuxing.mlcp.drtc.models.DRTCSIPModel;
import com.didichuxing.mlcp.drtc.models.DrtcMediaConstraints;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

/**
 * Acts as the IDrtcSessionObserver for its own session server; many callbacks only log and
 * forward, while most listener work is posted to the main-looper handler.
 */
class DrtcSIPCallingServiceImpl extends BaseServiceImpl implements IDrtcSessionObserver {

    public static final String TAG = "DrtcSIPCallingServiceImpl";

    /**
     * Created lazily by joinRTCSession and reused on later joins; set to null by releaseResources
     * so the next join builds a new one.
     */
    public DrtcSessionServer sessionServer;

    /**
     * Supplies caller, uid, callee and associate_data to the register and call messages, so it
     * must be set by joinRTCSession before the plugin sends them.
     */
    public DRTCSIPModel callModel = null;

    /**
     * Bound to the main looper; null before the first join and after releaseResources, which is
     * why posts check it first.
     */
    public Handler handler = null;

    /**
     * Parsed from the configured call id string and passed to sdk.initSession.
     */
    public long callId = 0;

    /**
     * Upper bound on reconnect attempts made by onLeave.
     */
    public final int maxReconnectCount = 5;

    /**
     * Attempts made since the last successful link; it also sets the delay, so attempt 1 waits
     * 1000 ms and attempt 5 waits 5000 ms. Reset to 0 on ICE CONNECTED or an "accepted" event
     * while positive.
     */
    public int reconnectCount = 0;

    /**
     * When false, a lost session or an ICE failure goes straight to notifyDisconnected instead of
     * a reconnect or reclaim.
     */
    public boolean reconnectEnabled = true;

    public DrtcSIPCallingServiceImpl(@NonNull DrtcSDK sdk) {
        super(sdk);
    }


    /**
     * RELAY limits ICE to TURN relay candidates, matching the force_relay flag added to the offer.
     */
    @Override
    public PeerConnection.IceTransportsType getIceTransportsType() {
        return PeerConnection.IceTransportsType.RELAY;
    }

    /**
     * Treated as a signaling start failure and routed into the join-failure path, which is ignored
     * once the call is inCall.
     */
    @Override
    public void onSessionMessage(String error) {
        logMessage("[E] Signaling server start failed:" + error);
        notifyJoinFailed(error);
    }


    /**
     * Sends quality 3 straight to listeners, with no idle check and no filtering.
     */
    @Override
    public void onTimeout() {
        logMessage("[I] on network stats");
        final IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onNetworkQuality(3);
            }
        }
    }

    /**
     * Reports a reconnected link through the handler; onReconnected2 drops it if the SDK is
     * already idle.
     */
    @Override
    public void onStarted() {
        logMessage("[I] Core session reclaim success");
        if (handler != null) {
            handler.post(this::onReconnected2);
        }
    }

    /**
     * Routes to notifyDisconnected, which ends the call for listeners and marks the SDK idle.
     */
    @Override
    public void onResumed() {
        logMessage("[I] Core session reclaim failed");
        if (handler != null) {
            handler.post(this::notifyDisconnected);
        }
    }

    /**
     * Backoff example: with reconnectCount at 2, the count becomes 3, reconnect runs after 3000 ms
     * and onReconnecting(3) is posted now; when the count has reached 5, the call is reported
     * disconnected instead.
     */
    @Override
    public void onLeave() {
        if (reconnectEnabled && maxReconnectCount > reconnectCount) {
            reconnectCount++;
            if (handler != null) {
                // The reconnect is delayed while the notice is posted at once, so listeners hear
                // of the attempt before it starts; onReconnecting3 reads reconnectCount when it
                // runs, not when posted.
                handler.postDelayed(sessionServer::reconnect, reconnectCount * 1000);
                handler.post(this::onReconnecting3);
            }
        } else {
            if (handler != null) {
                handler.post(this::notifyDisconnected);
            }
        }
    }

    /**
     * FAILED or DISCONNECTED posts handleIceFailure; CONNECTED only counts as a reconnect when
     * attempts are pending, so the first CONNECTED of a call does nothing here.
     */
    private void handleIceState(PeerConnection.IceConnectionState iceConnectionState) {
        if (iceConnectionState.equals(PeerConnection.IceConnectionState.FAILED) || iceConnectionState.equals(PeerConnection.IceConnectionState.DISCONNECTED)) {
            if (handler != null) {
                handler.post(this::handleIceFailure);
            }
        }
        // 拨号重连
        if (iceConnectionState.equals(PeerConnection.IceConnectionState.CONNECTED)) {
            if (handler != null && reconnectCount > 0) {
                reconnectCount = 0;
                handler.post(this::onReconnected2);
            }

        }
    }

    /**
     * The idle check, together with setting idle after notifying, makes the disconnect reach
     * listeners once even if onLeave, onResumed and handleIceFailure all post it.
     */
    private void notifyDisconnected() {
        if (isSdkIdle()) {
            return;
        }
        // 通知客户端连接失败等断开信息 = 挂断拨号
        logMessage("[W] Media connection closed by network lost ");
        final IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onDisconnectedByError();
            }
        }

        DrtcSDK.setSDKSvcStatus(DrtcSvcState.idle);

    }

    /**
     * Forwards a quality value except when idle; value 3 is dropped here.
     */
    private void notifyNetworkQuality(int quality) {

        if (isSdkIdle()) {
            return;
        }
        if (quality == 3) {
            return;
        }
        final IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onNetworkQuality(quality);
            }
        }

    }

    /**
     * Reports the remote side leaving as feed "fs" with count 0; it does not change the SDK
     * status.
     */
    public final void onRemoteHangUp() {
        logMessage("[I] Remote hang up ");
        final IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onRemoteFeedLeaveWithCount("fs", 0);
            }
        }
    }

    /**
     * Suppressed when idle so a late reconnect result after hangup is not delivered.
     */
    public final void onReconnected2() {

        if (isSdkIdle()) {
            return;
        }

        final IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onReconnected();
            }
        }

    }


    /**
     * First acceptance of the call by the far end, reported as new remote feed "fs" with count 1,
     * the counterpart of onRemoteHangUp's count 0.
     */
    public final void onSbcAccepted() {
        logMessage("[I] SBC response accepted");
        final IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onNewRemoteFeedWithCount("fs", 1);
            }
        }
    }

    /**
     * Passes the current attempt number to listeners; skipped when idle.
     */
    public final void onReconnecting3() {
        if (isSdkIdle()) {
            return;
        }

        final IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onReconnecting(reconnectCount);
            }
        }
    }


    /**
     * With reconnect enabled, asks the session server to reclaim the session; the outcome arrives
     * as onStarted (reconnected) or onResumed (disconnected).
     */
    public final void handleIceFailure() {

        if (reconnectEnabled) {
            if (sessionServer != null) {
                sessionServer.reclaim();
            }
        } else {
            // 停止拨号 取消电话流重连
            handler.post(this::notifyDisconnected);
        }

    }

    /**
     * Marks idle first, then releases the SDK, empties the ICE server list so the next join adds
     * it again, drops the handler and clears listeners. A NullPointerException is only logged, and
     * sessionServer is nulled in finally whatever happens.
     */
    private void releaseResources() {
        DrtcSDK.setSDKSvcStatus(DrtcSvcState.idle);
        sdk.release();
        try {
            if (iceServers.size() > 0) {
                iceServers.clear();
                onError("[I] Clear ice servers pool");
            }

            if (handler != null) {
                // A null token removes every pending post, including a delayed reconnect queued by
                // onLeave.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }


            // Listeners are dropped here, so notifications after this point reach no one until
            // listeners are added again.
            if (this.listeners.size() > 0) {
                this.listeners.clear();
            }

        } catch (NullPointerException e) {
            onError("[Ex] Close Resources ex:" + e.getMessage());
        } finally {
            sessionServer = null;
        }

        onError("[I] Release all resources already");
    }

    @Override
    public List<PeerConnection.IceServer> getIceServers() {
        return iceServers;
    }

    /**
     * Idle is set before leave so notifications guarded by isSdkIdle are suppressed during
     * teardown.
     */
    private void leaveSession() {

        DrtcSDK.setSDKSvcStatus(DrtcSvcState.idle);
        if (sessionServer != null && sdk != null) {
            sessionServer.leave();
            onError("[I] Client leave session :" + sdk.getSessionId());
        }
    }

    /**
     * Returns the configured server URL rather than a numeric session id.
     */
    @Override
    public String getSessionIdValue() {
        return SDKConsts.SDK_Config().serverUrl;
    }

    @Override
    public void sendDTMF(@NonNull String tone) {
        if (sessionServer != null) {
            sessionServer.sendDtmf(tone);
        }
    }

    /**
     * Setting inCall here is what makes notifyJoinFailed ignore later failures for this call.
     */
    private void notifyConnected() {
        DrtcSDK.setSDKSvcStatus(DrtcSvcState.inCall);
        logMessage("[I] Client pc connected");
        final IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onConnectEstablish(false, 1);
            }
        }
    }


    /**
     * Ignored once inCall, so join errors arriving after media connected do not tear the call
     * down.
     */
    private void notifyJoinFailed(String error) {

        if (DrtcSDK.getSDKSvcStatus() == DrtcSvcState.inCall) {
            // 已经在通话状态，不做处理
            return;
        }
        logMessage("[I] Join session failed :" + error);
        DrtcSDK.setSDKSvcStatus(DrtcSvcState.idle);
        // The listener snapshot is taken before releaseResources clears the list, so the failure
        // still reaches the listeners of this call.
        final IListener[] listeners = this.listeners.getAll();
        releaseResources();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onJoinFailed(error);
            }
        }
    }

    /**
     * Returns 0 once the session server has started and -1 otherwise; every -1 exit after the
     * status becomes onCalling resets it to idle. Synchronized together with leaveRTCSession.
     */
    @Override
    public synchronized int joinRTCSession(@NonNull DRTCSIPModel guestModel) {
        if (!isSdkIdle()) {
            onError("[W] SDK  in calling ");
            return -1;
        }

        DrtcSDK.setSDKSvcStatus(DrtcSvcState.onCalling);
        this.mediaConstraints.setMode(DrtcMode.SIPVOIP);

        // An existing handler is reused after clearing posts left from the previous call.
        if (handler == null) {
            handler = new Handler(sdk.getContext().getMainLooper());
        } else {
            handler.removeCallbacksAndMessages(null);
        }

        this.callModel = guestModel;
        try {
            // For example "12345" becomes 12345; a non-numeric id aborts the join with -1.
            this.callId = Long.parseLong(SDKConsts.SDK_Config().callId);
        } catch (NumberFormatException e) {
            onError("[W] Invalid call id:" + e.getMessage());
            DrtcSDK.setSDKSvcStatus(DrtcSvcState.idle);
            return -1;
        }
        if (!sdk.initSession(callId
        )) {
            onError("[W] Init session conn svr failed,please check session info.");
            DrtcSDK.setSDKSvcStatus(DrtcSvcState.idle);
            return -1;
        }
        onError(String.format("[I] Init session conn svr success.server[%s],relay svr[%s]", SDKConsts.SDK_Config().serverUrl, SDKConsts.SDK_Config().relayServer));

        if (audioManager != null) {
            audioManager.start(null);
        }

        onError("[I] Joining in drtc-session:" + sdk.getSessionId());

        // The TURN and STUN pair is added only while fewer than two servers are listed, and only
        // when the relay server, username and password are all non-blank; otherwise the join goes
        // on with just a warning.
        if (iceServers.size() < 2) {
            if (!StringUtils.isBlank(SDKConsts.SDK_Config().relayServer) && !StringUtils.isBlank(SDKConsts.SDK_Config().relayUsername) && !StringUtils.isBlank(SDKConsts.SDK_Config().relayPassword)) {
                iceServers.add(PeerConnection.IceServer.builder(String.format("turn:%s?transport=udp", SDKConsts.SDK_Config().relayServer)).setUsername(SDKConsts.SDK_Config().relayUsername).setPassword(SDKConsts.SDK_Config().relayPassword).createIceServer());
                iceServers.add(PeerConnection.IceServer.builder(String.format("stun:%s?transport=udp", SDKConsts.SDK_Config().relayServer)).setUsername(SDKConsts.SDK_Config().relayUsername).setPassword(SDKConsts.SDK_Config().relayPassword).createIceServer());
            } else {
                onError("[W] add ice servers failed");
            }
        }

        // init and start run on every join, whether the server is new or reused.
        if (sessionServer == null) {
            sessionServer = new DrtcSessionServer(this);
        }

        if (sessionServer != null) {
            sessionServer.init(sdk.getContext());
            if (!sessionServer.start()) {
                onError("[E] Session server start failed,end calling");
                DrtcSDK.setSDKSvcStatus(DrtcSvcState.idle);
                return -1;
            }
        } else {
            onError("[E] Join in session failed,session svr is null");
            DrtcSDK.setSDKSvcStatus(DrtcSvcState.idle);
            return -1;
        }
        return 0;
    }

    /**
     * Returns -1 when there is no SDK or no call in progress; otherwise stops audio and leaves the
     * session, reporting 0.
     */
    @Override
    public synchronized int leaveRTCSession() {
        if (sdk == null) {
            return -1;
        }
        if (isSdkIdle()) {
            sdk.log("[W] SDK not in calling");
            return -1;
        }

        sdk.log("[I] Hang up call");

        if (audioManager != null) {
            audioManager.stop();
        }
        leaveSession();
        return 0;
    }

    /**
     * Only logs; used across this file for informational messages as well as errors.
     */
    @Override
    public void onError(String error) {
        logMessage(error);
    }

    /**
     * Core session creation failed, so the join-failure path runs (unless already inCall).
     */
    @Override
    public void onJoin(String error) {
        logMessage("[E] Core session create failure");
        notifyJoinFailed(error);
    }

    /**
     * Session destroyed: listeners are told first, then all resources are released, which also
     * clears those listeners.
     */
    @Override
    public void onReconnecting2() {
        logMessage("[I] Core session destroyed");
        notifySessionDestroyed();
        releaseResources();
    }

    @Override
    public void onPublished(String msg) {
        logMessage("[I] Signaling server start Success:" + msg);
    }

    /**
     * The core session now exists, and attaching the publisher plugin is what starts SIP
     * registration.
     */
    @Override
    public void onHeartbeat(BigInteger sessionId) {
        logMessage("[I] Core session [" + sessionId + "] create success");
        this.sessionServer.attachPlugin(new PublisherPluginCallbacks(this));

    }

    /**
     * Not guarded by isSdkIdle, so it also reaches listeners after a normal hangup.
     */
    private void notifySessionDestroyed() {
        onError("[I] Core Session has been destroyed");
        DrtcSDK.setSDKSvcStatus(DrtcSvcState.idle);
        final IListener[] listeners = this.listeners.getAll();
        if (listeners != null) {
            for (IListener listener : listeners) {
                ((CallingServiceListener) listener).onSessionDestroy();
            }
        }
    }

    /**
     * Inner class so it can reach the outer handler, callModel and reconnectCount. Its order is
     * onHandleCreated, sendRegister, then a "registered" event leads to createPublisherOffer,
     * onSdpResult sends the call, and "accepted" confirms it.
     */
    public class PublisherPluginCallbacks implements IDrtcPluginCallbacks {


        /**
         * Set in onHandleCreated and cleared in onHangup; outgoing messages are skipped while it
         * is null.
         */
        public DrtcPluginHandle pluginHandle;

        /**
         * The outer service passed in onHeartbeat; cleared in onHangup, which also silences later
         * logging.
         */
        public IDrtcSessionObserver observer;

        public PublisherPluginCallbacks(IDrtcSessionObserver sessionObserver) {
            this.observer = sessionObserver;
        }

        @Override
        public DrtcPluginRoleType getRoleType() {
            return DrtcPluginRoleType.PublisherRole;
        }

        @Override
        public DrtcSupportedPlugins getPluginType() {
            return DrtcSupportedPlugins.SATURN_AUDIO_VOIP;
        }

        @Override
        public void onError(String error) {
            if (observer != null) {
                observer.onError(error);
            }
        }

        @Override
        public String getPluginId() {
            // Joins the configured prefix and suffix with an underscore.
            return SDKConsts.SDK_Config().getPluginIdPrefix() + "_" + SDKConsts.SDK_Config().getPluginIdSuffix();
        }

        @Override
        public Context getAppContext() {
            return sdk == null ? null : sdk.getContext();
        }

        @Override
        public Boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isActive() {
            return true;
        }

        /**
         * Dispatches on result.event only when the plugin-name key holds "event"; any attached
         * jsep is passed to the handle whatever the event was.
         */
        @Override
        public void onHandle(@NonNull JSONObject json, @Nullable JSONObject jsep, @NonNull DrtcPluginHandle handle) {
            try {
                if (json.getString(DrtcSupportedPlugins.getPluginName(getPluginType())).equals("event")) {
                    JSONObject result = json.getJSONObject("result");
                    switch (result.getString("event")) {
                        // 注册失败终止拨打
                        case "registration_failed":
                            notifyJoinFailed("register failed");
                            break;
                        // 注册成功发送offer
                        case "registered":
                            createPublisherOffer();
                            break;
                        // 中断通话
                        case "hangup":
                            // Only code 200 with reason NORMAL_CLEARING counts as a remote hangup;
                            // other hangup events are ignored here.
                            if (result.getInt("code") == 200 && result.getString("reason_header").equals("NORMAL_CLEARING")) {
                                onRemoteHangUp();
                            }
                            break;
                        // sbc拨号成功
                        case "accepted":

                            // "accepted" during pending reconnects ends them and reports
                            // reconnected; otherwise it is the first acceptance.
                            if (handler != null && reconnectCount > 0) {
                                reconnectCount = 0;
                                handler.post(DrtcSIPCallingServiceImpl.this::onReconnected2);
                            } else {
                                if (handler != null) {
                                    handler.post(DrtcSIPCallingServiceImpl.this::onSbcAccepted);
                                }
                            }
                            break;
                    }
                }

                if (jsep != null) {
                    if (pluginHandle != null) {
                        // The remote jsep is handed to the plugin handle as the answer to the
                        // local offer.
                        pluginHandle.handleRemoteJsep(new PluginHandleWebRTCCallbacks(null, jsep, true));
                    }

                }

            } catch (JSONException jsonError) {
                if (observer != null) {
                    observer.onError("Publish Message Handle ex: " + jsonError.getMessage());
                }
            }
        }

        @Override
        public void onIceStateChanged(PeerConnection.IceConnectionState state) {
            if (observer != null) {
                observer.onError("[I] Publisher's ice state change to " + state.toString());
            }
            // Logs the new state, then lets the outer service decide between reclaim and
            // reconnected.
            DrtcSIPCallingServiceImpl.this.handleIceState(state);
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onReady() {
            // The offer can be started both here and from the "registered" event.
            createPublisherOffer();
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {
            // This callback is treated as media connected, so it posts notifyConnected, which sets
            // inCall.
            if (DrtcSIPCallingServiceImpl.this != null && DrtcSIPCallingServiceImpl.this.handler != null) {
                DrtcSIPCallingServiceImpl.this.handler.post(DrtcSIPCallingServiceImpl.this::notifyConnected);
            }
        }

        @Override
        public void onErrorMessage(String error) {
            // Plugin errors use the join-failure path and are ignored once inCall.
            DrtcSIPCallingServiceImpl.this.notifyJoinFailed(error);
        }

        @Override
        public void onClose() {
            // Sends a hangup request carrying app_id and call_id, only while both the handle and
            // the observer are still set, that is before onHangup.
            try {
                JSONObject leaveMsg = new JSONObject();
                leaveMsg.put("request", DrtcMessageType.hangup.toString());
                leaveMsg.put("app_id", SDKConsts.SDK_Config().appId);
                leaveMsg.put("call_id", SDKConsts.SDK_Config().callId);

                JSONObject request = new JSONObject();
                request.put("message", leaveMsg);

                if (pluginHandle != null && observer != null) {
                    pluginHandle.sendMessage(new PluginHandleSendMessageCallbacks(request));
                    observer.onError("[I] Publisher on leaving...");
                }

            } catch (JSONException e) {
                new StringBuilder().append("listener send leave message ex:").append(e.getMessage());
            }


        }

        @Override
        public void onHandleCreated(DrtcPluginHandle handle) {
            // A null handle is ignored; otherwise it is stored locally and on the SDK, then
            // registration is sent.
            if (observer != null && handle != null) {
                observer.onError("[I] Publisher plugin attach success,handler id : " + handle.getId());
                this.pluginHandle = handle;
                DrtcSIPCallingServiceImpl.this.sdk.pluginHandle = handle;
                sendRegister();

            }
        }

        /**
         * Registers as a guest with force_udp and rfc2543_cancel set, using config and callModel
         * values; a JSON error or missing handle ends the join with "register failed".
         */
        private void sendRegister() {
            if (this.pluginHandle != null) {
                try {

                    JSONObject sbcMessage = new JSONObject();
                    sbcMessage.put("request", DrtcMessageType.register.toString());
                    sbcMessage.put("type", "guest");
                    sbcMessage.put("force_udp", true);
                    sbcMessage.put("rfc2543_cancel", true);
                    sbcMessage.put("call_id", SDKConsts.SDK_Config().callId);
                    sbcMessage.put("username", callModel.getCaller());
                    sbcMessage.put("caller_id", callModel.getUid());
                    sbcMessage.put("app_id", SDKConsts.SDK_Config().appId);

                    JSONObject request = new JSONObject();
                    request.put("message", sbcMessage);

                    if (this.pluginHandle != null) {
                        this.pluginHandle.sendMessage(new PluginHandleSendMessageCallbacks(request));
                    }
                    if (observer != null) {
                        observer.onError("[I] Publisher joining session ...");
                    }
                } catch (JSONException e) {
                    if (observer != null) {
                        observer.onError("[Ex] Publisher join session failed, ex:" + e.getMessage());
                    }
                    notifyJoinFailed("register failed");
                }
            } else {
                if (observer != null) {
                    observer.onError("[E] Publisher join session, publisher handler is null");
                }
                notifyJoinFailed("register failed");
            }
        }

        private void createPublisherOffer() {
            if (this.pluginHandle != null) {
                // The anonymous callback reads the weak reference once when it is built and keeps
                // the result in a final field.
                WeakReference<PublisherPluginCallbacks> weakRef = new WeakReference<>(this);
                this.pluginHandle.createOffer(new IPluginHandleWebRTCCallbacks() {
                    public final PublisherPluginCallbacks callbacks;

                    {
                        callbacks = weakRef.get();
                    }

                    @Override
                    public JSONObject getOffer() {
                        return null;
                    }

                    @Override
                    public void onSdp(String sdp) {
                        // A plain SDP string is reported as an offer failure; a usable offer
                        // arrives through onSdpResult.
                        notifyJoinFailed("calling failed,create offer failure");
                    }

                    @Override
                    public void onError(String handleId) {
                        if (callbacks != null && callbacks.observer != null) {
                            callbacks.observer.onError(handleId);
                        }
                    }

                    @Override
                    public Boolean isSuccess() {
                        return true;
                    }

                    @Override
                    public void onSdpResult(@Nullable JSONObject sdpObject, boolean needRenegotiation) {
                        if (callbacks != null && callbacks.pluginHandle != null && callbacks.observer != null && sdpObject != null) {
                            try {
                                JSONObject message = new JSONObject();
                                if (needRenegotiation) {
                                    message.put("request", DrtcMessageType.update.toString());
                                } else {
                                    message.put("request", DrtcMessageType.call.toString());
                                    message.put("call_id", SDKConsts.SDK_Config().callId);
                                    message.put("app_id", SDKConsts.SDK_Config().appId);
                                    message.put("uri", callModel.getCallee());
                                    message.put("caller_id", callModel.getUid());
                                    message.put("associate_data", callModel.getAssociate_data());
                                }

                                sdpObject.put("e2ee", false);
                                sdpObject.put("force_relay", true);
                                JSONObject requestMsg = new JSONObject();
                                requestMsg.put("message", message);
                                requestMsg.put("jsep", sdpObject);

                                callbacks.pluginHandle.sendMessage(new PluginHandleSendMessageCallbacks(requestMsg));
                                callbacks.observer.onError("[I] Publisher create jsep success and send");
                            } catch (JSONException je) {
                                callbacks.observer.onError("[Ex] Publisher send message failed,ex:" + je.getMessage());
                            }
                        }

                    }

                    // Builds fresh constraints for audio send and receive with video off; these
                    // are applied only when the outer mediaConstraints exists.
                    @Override
                    public DrtcMediaConstraints getMediaConstraints() {
                        DrtcMediaConstraints mediaConstraints = DrtcMediaConstraints.create();
                        if (DrtcSIPCallingServiceImpl.this.mediaConstraints != null) {
                            mediaConstraints.setAudioEnabled(true);
                            mediaConstraints.setVideoSource(null);
                            mediaConstraints.setVideoEnabled(false);
                            mediaConstraints.setAudioReceiveEnabled(true);
                        }
                        return mediaConstraints;
                    }
                });
            } else {
                if (observer != null) {
                    observer.onError("[E] Publish failed, publisher handler is null");
                }
                notifyJoinFailed("calling failed");
            }
        }

        /**
         * Destroys the session server and detaches the handle and observer so later plugin
         * callbacks neither send nor log.
         */
        @Override
        public void onHangup() {
            if (DrtcSIPCallingServiceImpl.this.sessionServer != null) {
                DrtcSIPCallingServiceImpl.this.sessionServer.destroy();
            }
            pluginHandle = null;
            observer = null;
        }

    }
}
