/*
 * Keeps at most one OkHttp WebSocket per instance and forwards its events to the caller's
 * WSEventCallback. current holds the socket last requested, and ws holds the same socket once
 * onOpen has run, so send works only after opening. State changes run under the instance lock, and
 * callbacks from a replaced socket are checked against current before they touch state.
 */
package com.didi.ph.foundation.impl.network;

import com.didi.ph.foundation.service.network.WSEventCallback;
import com.didi.ph.foundation.service.network.WebSocketService;

import java.io.EOFException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

// WebSocketService 的实现
public class WebSocketServiceImpl implements WebSocketService {
	private OkHttpClient client = new OkHttpClient();
	private String url;
	private WebSocket ws;
	private WebSocket current;

	private void reset() {
		url = null;
		ws = null;
		current = null;
	}

	@Override
	public synchronized void connect(String url, WSEventCallback listener) {
		// Connecting again to the same url is ignored, even while that socket is still connecting,
		// and the new listener is not used.
		if(this.url != null && this.url.equals(url)) {
			return;
		}
		// ws is set only in onOpen; a socket that is still connecting is cancelled instead.
		if(this.ws != null) {
			ws.close(WebSocketCloseCodes.CLOSE_NORMAL.getCode(), WebSocketCloseCodes.CLOSE_NORMAL.name());
			reset();
		} else if(current != null) {
			current.cancel();
		}
		this.url = url;
		Request request = new Request.Builder().url(url).build();
		current = client.newWebSocket(request, new WebSocketListener() {
			@Override
			public void onOpen(WebSocket webSocket, Response response) {
				synchronized (WebSocketServiceImpl.this) {
					// A socket replaced before it opened is ignored, and its listener is not told.
					if(webSocket != current) {
						return;
					}
					ws = webSocket;
				}
				if(listener != null) {
					listener.onOpen();
				}
			}
			
			@Override
			public void onMessage(WebSocket webSocket, String string) {
				if(listener != null) {
					listener.onMessage(string);
				}
			}
			
			@Override
			public void onClosed(WebSocket webSocket, int code, String reason) {
				synchronized (WebSocketServiceImpl.this) {
					// Only the socket still tracked may clear state, so a late close from a
					// replaced socket cannot wipe a newer connection.
					if(webSocket == current) {
						reset();
					}
				}
				if(listener != null) {
					listener.onClose(code, reason);
				}
			}

			@Override
			public void onFailure(WebSocket webSocket, Throwable t, Response response) {
				t.printStackTrace();
				synchronized (WebSocketServiceImpl.this) {
					if(webSocket == current) {
						reset();
					}
				}
				if(listener != null) {
					// An EOFException is reported as a normal close rather than an error.
					if(t instanceof EOFException) {
						listener.onClose(WebSocketCloseCodes.CLOSE_NORMAL.getCode(), WebSocketCloseCodes.CLOSE_NORMAL.name());
					}else {
						listener.onError(t.getMessage());
					}
				}
			}
		});
	}

	@Override
	public synchronized void close(int code, String reason) {
		if(ws != null) {
			ws.close(code, reason);
		} else if(current != null) {
			current.cancel();
		}
		// State is cleared right away; when this socket later reports a close or failure, it no
		// longer matches current, so only the listener is told.
		reset();
	}

	@Override
	public void destroy() {
		close(WebSocketCloseCodes.CLOSE_GOING_AWAY.getCode(), WebSocketCloseCodes.CLOSE_GOING_AWAY.name());
	}

	@Override
	public synchronized void send(String string) {
		// Messages sent before the socket opens are dropped.
		if(ws != null) {
			ws.send(string);
		}
	}

}
