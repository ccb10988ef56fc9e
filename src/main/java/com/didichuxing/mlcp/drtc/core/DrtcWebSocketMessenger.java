/*
 * Carries signalling messages over an OkHttp WebSocket: connect opens the socket, the listener
 * reports open, close and failure to the observer, and every text frame is parsed as JSON and
 * passed to onMessage. Outgoing text goes through whichever socket is current, optionally after
 * session and handle ids are added to the JSON. The generation counter lets a failure from a
 * replaced socket be ignored once a newer connect has begun.
 */
package com.didichuxing.mlcp.drtc.core;

import com.didichuxing.mlcp.drtc.enums.MessengerType;
import com.didichuxing.mlcp.drtc.interfaces.IDrtcMessageObserver;
import com.didichuxing.mlcp.drtc.interfaces.IDrtcMessenger;

import java.io.IOException;
import java.math.BigInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/** WebSocket transport to the signalling server; everything received goes to the observer. */
public class DrtcWebSocketMessenger implements IDrtcMessenger {
    /**
     * One client is shared by every messenger instance, so all sockets reuse its dispatcher and
     * connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final IDrtcMessageObserver observer;
    private volatile WebSocket webSocket;
    private volatile boolean connected;
    /**
     * Bumped by each connect; a listener compares its captured value against it to drop failures
     * of superseded sockets.
     */
    private volatile int generation;

    public DrtcWebSocketMessenger(String url, IDrtcMessageObserver observer) {
        this.url = url;
        this.observer = observer;
    }

    @Override
    public void connect() {
        Request request = new Request.Builder().url(url).header("Sec-WebSocket-Protocol", "janus-protocol").build();
        // Capture this connect's generation before opening; e.g. after two connects gen is 2, and
        // a later failure from the first socket (gen 1) is skipped.
        final int gen = ++generation;
        webSocket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                // OkHttp calls these listener methods on its own threads, so observer callbacks
                // arrive off the main thread.
                connected = true;
                observer.onConnected();
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                receivedMessage(text);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                connected = false;
                observer.onClosed();
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                if (gen != generation) {
                    return;
                }
                connected = false;
                observer.onConnectionError(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    @Override
    public void disconnect() {
        WebSocket ws = webSocket;
        // The field is cleared before closing so a concurrent sendMessage sees no socket and
        // reports a send error instead of writing to a closing one.
        webSocket = null;
        connected = false;
        if (ws != null) {
            // Code 1000 is a normal closure; onDisconnected is still reported when no socket was
            // open.
            ws.close(1000, null);
        }
        observer.onDisconnected();
    }

    @Override
    public void reconnect() {
        WebSocket ws = webSocket;
        webSocket = null;
        if (ws != null) {
            // cancel drops the old socket at once without a close handshake; connect then opens a
            // new one under a higher generation.
            ws.cancel();
        }
        connect();
    }

    @Override
    public boolean isMessengerConnected() {
        return connected;
    }

    @Override
    public void sendMessage(String message) {
        WebSocket ws = webSocket;
        // send returns false when OkHttp will not enqueue the frame, such as on a closing or
        // closed socket; that and a missing socket both become onSendError.
        if (ws == null || !ws.send(message)) {
            observer.onSendError(new IOException("signalling connection is not open"));
        }
    }

    @Override
    public void receivedMessage(String message) {
        try {
            observer.onMessage(new JSONObject(message));
        } catch (JSONException e) {
            observer.onSendError(e);
        }
    }

    @Override
    public void sendMessage(String message, BigInteger sessionId) {
        sendMessage(message, sessionId, null);
    }

    @Override
    public void sendMessage(String message, BigInteger sessionId, BigInteger handleId) {
        try {
            JSONObject json = new JSONObject(message);
            // Ids are added only when given; the two-argument overload passes a null handle, so
            // only session_id is set. Malformed input JSON fails at parsing, reports onSendError
            // and sends nothing.
            if (sessionId != null) {
                json.put("session_id", sessionId);
            }
            if (handleId != null) {
                json.put("handle_id", handleId);
            }
            sendMessage(json.toString());
        } catch (JSONException e) {
            observer.onSendError(e);
        }
    }

    @Override
    public MessengerType getMessengerType() {
        return MessengerType.websocket;
    }
}
