/*
 * Runs one signalling session over a WebSocket. start opens the connection. onConnected then
 * either creates a session, or claims the existing one back after a reconnect. attachPlugin and
 * sendPluginMessage send requests whose answers are matched by transaction id, and onMessage
 * routes server events to the matching plugin handle's callbacks. Each request registers a Reply
 * under a fresh random transaction; a success, error or ack with that transaction removes and runs
 * it. sessionId is set from the create reply, and a keepalive runs from then until destroy.
 * Requests sent before start fail at once, because no messenger exists yet.
 */
package com.didichuxing.mlcp.drtc.core;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.mlcp.drtc.consts.SDKConsts;
import com.didichuxing.mlcp.drtc.enums.DrtcSupportedPlugins;
import com.didichuxing.mlcp.drtc.enums.DrtcTransactionType;
import com.didichuxing.mlcp.drtc.interfaces.IDrtcMessageObserver;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDrtcPluginCallbacks;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IDrtcSessionObserver;
import com.didichuxing.mlcp.drtc.interfaces.sfu.IPluginHandleSendMessageCallbacks;
import com.didichuxing.mlcp.drtc.sdk.DrtcPluginHandle;

import java.math.BigInteger;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signalling session with the call server (server address from SDKConsts): creates the session,
 * attaches plugins, carries plugin messages and reports session life to the observer.
 */
public class DrtcSessionServer implements IDrtcMessageObserver {
    /**
     * Answer to one request; success is false only for an "error" reply, or when send had no
     * messenger to use.
     */
    private interface Reply {
        void onReply(JSONObject json, boolean success);
    }

    /**
     * One scheduler thread shared by every instance; each session schedules its own keepalive task
     * on it and cancels that task in destroy.
     */
    private static final ScheduledExecutorService KEEPALIVE = Executors.newSingleThreadScheduledExecutor();

    private final IDrtcSessionObserver observer;
    /**
     * Pending requests by transaction id; an entry leaves when its reply, or an event with the
     * same transaction, arrives, and destroy drops them all.
     */
    private final Map<String, Reply> transactions = new ConcurrentHashMap<String, Reply>();
    /**
     * Attached handles by the server's handle id, filled by attach replies and looked up by a
     * message's "sender" in onMessage.
     */
    private final Map<BigInteger, DrtcPluginHandle> handles = new ConcurrentHashMap<BigInteger, DrtcPluginHandle>();
    private DrtcWebSocketMessenger messenger;
    private Context context;
    /**
     * Null until a create reply arrives and again after destroy; onConnected uses it to choose
     * between create and claim.
     */
    private volatile BigInteger sessionId;
    /**
     * Set by destroy and cleared by start; while set, connection errors, close reports and
     * reconnect are ignored.
     */
    private volatile boolean destroyed;
    private ScheduledFuture<?> keepalive;

    public DrtcSessionServer(IDrtcSessionObserver observer) {
        this.observer = observer;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Returns false without connecting when no server URL is configured or the URL is rejected;
     * true only means the connection was begun, and the session itself is created later in
     * onConnected.
     */
    public boolean start() {
        String url = SDKConsts.SDK_Config().serverUrl;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        destroyed = false;
        // An invalid URL makes the request builder inside connect throw IllegalArgumentException,
        // which is reported to the observer and becomes false.
        try {
            messenger = new DrtcWebSocketMessenger(url, this);
            messenger.connect();
        } catch (IllegalArgumentException e) {
            observer.onError("[E] bad signalling url: " + e.getMessage());
            return false;
        }
        return true;
    }

    public void attachPlugin(final IDrtcPluginCallbacks callbacks) {
        // The request names the plugin package, e.g. "janus.plugin.sip" for SATURN_AUDIO_VOIP, and
        // passes the caller's plugin id as opaque_id.
        JSONObject request = new JSONObject();
        try {
            request.put("plugin", DrtcSupportedPlugins.getPluginPackage(callbacks.getPluginType()));
            request.put("opaque_id", callbacks.getPluginId());
        } catch (JSONException e) {
            callbacks.onErrorMessage(e.getMessage());
            return;
        }
        send(DrtcTransactionType.attach, request, null, new Reply() {
            @Override
            public void onReply(JSONObject json, boolean success) {
                // A successful reply carries the new handle id in data.id, and a missing id
                // becomes 0. The handle is stored before onHandleCreated, so events it sends can
                // already be routed.
                JSONObject data = json.optJSONObject("data");
                if (success && data != null) {
                    DrtcPluginHandle handle = new DrtcPluginHandle(DrtcSessionServer.this,
                            new BigInteger(data.optString("id", "0")), callbacks);
                    handles.put(handle.getId(), handle);
                    callbacks.onHandleCreated(handle);
                } else {
                    callbacks.onErrorMessage(errorReason(json));
                }
            }
        });
    }

    public void sendPluginMessage(DrtcPluginHandle handle, final IPluginHandleSendMessageCallbacks callbacks) {
        // Expects {"message": body, "jsep": optional}. The body goes out as "body"; if "message"
        // is missing, put with null leaves the key out. jsep is copied only when present.
        JSONObject message = callbacks.getMessage();
        JSONObject request = new JSONObject();
        try {
            request.put("body", message.optJSONObject("message"));
            if (message.has("jsep")) {
                request.put("jsep", message.getJSONObject("jsep"));
            }
        } catch (JSONException e) {
            callbacks.onError(e.getMessage());
            return;
        }
        // Sent with the handle's id so the messenger adds handle_id. The callbacks hear onSent for
        // a success or ack, and onSendFailed with the raw reply otherwise.
        send(DrtcTransactionType.message, request, handle.getId(), new Reply() {
            @Override
            public void onReply(JSONObject json, boolean success) {
                if (success) {
                    callbacks.onSent();
                } else {
                    callbacks.onSendFailed(json);
                }
            }
        });
    }

    /**
     * Sends the tone as a dtmf_info request on every attached handle, each with its own log-only
     * callbacks; a JSON failure on one handle is reported and the loop goes on.
     */
    public void sendDtmf(String tone) {
        for (DrtcPluginHandle handle : handles.values()) {
            try {
                JSONObject body = new JSONObject();
                body.put("request", "dtmf_info");
                body.put("digit", tone);
                JSONObject message = new JSONObject();
                message.put("message", body);
                handle.sendMessage(new PluginHandleSendMessageCallbacks(message));
            } catch (JSONException e) {
                observer.onError("[Ex] dtmf: " + e.getMessage());
            }
        }
    }

    /** Renegotiates media on every attached plugin after the connection failed. */
    public void reclaim() {
        for (DrtcPluginHandle handle : handles.values()) {
            handle.getCallbacks().onReady();
        }
    }

    /** Opens the signalling connection again; the existing session is claimed back on connect. */
    public void reconnect() {
        // Does nothing before start or after destroy. Otherwise the messenger drops the old socket
        // and connects again, and onConnected claims the session because sessionId is still set.
        if (messenger != null && !destroyed) {
            messenger.reconnect();
        }
    }

    /**
     * Only tells each handle's callbacks onClose; the server session stays open until destroy.
     */
    public void leave() {
        for (DrtcPluginHandle handle : handles.values()) {
            handle.getCallbacks().onClose();
        }
    }

    public void destroy() {
        // Runs once; a second call returns here.
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (keepalive != null) {
            keepalive.cancel(false);
        }
        if (messenger != null) {
            // A destroy request is sent only when a session was created. No Reply is registered
            // for it, and the socket is closed right after.
            if (sessionId != null) {
                messenger.sendMessage(request(DrtcTransactionType.destroy, new JSONObject(), UUID.randomUUID().toString()).toString(), sessionId);
            }
            messenger.disconnect();
        }
        // Clearing sessionId makes a later start create a fresh session instead of claiming this
        // one.
        handles.clear();
        transactions.clear();
        sessionId = null;
        observer.onReconnecting2();
    }

    @Override
    public void onConnected() {
        // First connection: onPublished is reported with the server URL and a create request goes
        // out. On success the id is stored, the keepalive starts and onHeartbeat reports the id.
        // On failure onJoin gets the error reason.
        if (sessionId == null) {
            observer.onPublished(SDKConsts.SDK_Config().serverUrl);
            send(DrtcTransactionType.create, new JSONObject(), null, new Reply() {
                @Override
                public void onReply(JSONObject json, boolean success) {
                    JSONObject data = json.optJSONObject("data");
                    if (success && data != null) {
                        sessionId = new BigInteger(data.optString("id", "0"));
                        startKeepalive();
                        observer.onHeartbeat(sessionId);
                    } else {
                        observer.onJoin(errorReason(json));
                    }
                }
            });
        } else {
            // Reconnection with a live session: claim it back; onStarted on success or ack,
            // onResumed on an error reply.
            send(DrtcTransactionType.claim, new JSONObject(), null, new Reply() {
                @Override
                public void onReply(JSONObject json, boolean success) {
                    if (success) {
                        observer.onStarted();
                    } else {
                        observer.onResumed();
                    }
                }
            });
        }
    }

    @Override
    public void onConnectionError(Exception ex) {
        // Errors after destroy are ignored. Before a session exists the error text goes to
        // onSessionMessage; afterwards onLeave is reported.
        if (destroyed) {
            return;
        }
        if (sessionId == null) {
            observer.onSessionMessage(String.valueOf(ex.getMessage()));
        } else {
            observer.onLeave();
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onSendError(Exception ex) {
        // Also receives text that is not JSON, since the messenger reports parse failures here as
        // well.
        observer.onError("[E] signalling send failed: " + ex.getMessage());
    }

    @Override
    public void onClosed() {
        // Only a close of a live session is reported; a close before create or after destroy is
        // not.
        if (!destroyed && sessionId != null) {
            observer.onLeave();
        }
    }

    @Override
    public void onMessage(JSONObject message) {
        // kind is the server's "janus" field and sender is the handle id; a message without a
        // sender looks up id 0.
        String kind = message.optString("janus");
        String transaction = message.optString("transaction", null);
        DrtcPluginHandle handle = handles.get(new BigInteger(message.optString("sender", "0")));
        switch (kind) {
            case "success":
            case "error":
            case "ack":
                // An ack also removes the pending reply and runs it as a success, so a later
                // success or error with the same transaction finds no reply.
                Reply reply = transaction == null ? null : transactions.remove(transaction);
                if (reply != null) {
                    reply.onReply(message, !"error".equals(kind));
                }
                break;
            case "event":
                // An event ends its transaction without running the reply. The plugin's "data"
                // object and any jsep go to onHandle, with an empty object only when plugindata
                // itself is missing.
                if (transaction != null) {
                    transactions.remove(transaction);
                }
                if (handle != null) {
                    JSONObject data = message.optJSONObject("plugindata");
                    handle.getCallbacks().onHandle(data == null ? new JSONObject() : data.optJSONObject("data"),
                            message.optJSONObject("jsep"), handle);
                }
                break;
            case "webrtcup":
                // webrtcup is delivered to the handle as onStop.
                if (handle != null) {
                    handle.getCallbacks().onStop();
                }
                break;
            case "hangup":
                if (handle != null) {
                    handle.getCallbacks().onHangup();
                }
                break;
            case "detached":
                // A detached handle is forgotten, so later events from its id are not delivered.
                if (handle != null) {
                    handles.remove(handle.getId());
                }
                break;
            case "slowlink":
                // slowlink goes to the session observer whatever the sender.
                observer.onTimeout();
                break;
            default:
                break;
        }
    }

    private void startKeepalive() {
        // First fires 25 seconds after the session is created, then every 25 seconds. Each run
        // sends a keepalive with session_id while the socket is connected; ticks while
        // disconnected are skipped, not queued.
        keepalive = KEEPALIVE.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (messenger != null && messenger.isMessengerConnected() && sessionId != null) {
                    messenger.sendMessage("{\"janus\":\"keepalive\",\"transaction\":\"" + UUID.randomUUID() + "\"}", sessionId);
                }
            }
        }, 25, 25, TimeUnit.SECONDS);
    }

    private void send(DrtcTransactionType type, JSONObject body, BigInteger handleId, Reply reply) {
        // Without a messenger the reply fails at once with an empty object.
        if (messenger == null) {
            reply.onReply(new JSONObject(), false);
            return;
        }
        String transaction = UUID.randomUUID().toString();
        // Registered before sending so a fast answer on the socket thread always finds its reply.
        // sessionId is still null for create, so that request carries no session_id.
        transactions.put(transaction, reply);
        messenger.sendMessage(request(type, body, transaction).toString(), sessionId, handleId);
    }

    /**
     * Adds the kind and transaction to body in place and returns that same object.
     */
    private static JSONObject request(DrtcTransactionType type, JSONObject body, String transaction) {
        try {
            body.put("janus", type.toString());
            body.put("transaction", transaction);
        } catch (JSONException ignored) {
        }
        return body;
    }

    /**
     * The error.reason text, or "error" when either the error object or its reason is missing.
     */
    private static String errorReason(JSONObject json) {
        JSONObject error = json.optJSONObject("error");
        return error != null ? error.optString("reason", "error") : "error";
    }
}
