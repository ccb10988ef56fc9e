/*
 * Holds one nullable OkHttp WebSocket in a data class, so tasks compare by that socket.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.websocket

import okhttp3.WebSocket

data class SocketTask (
    val webSocket: WebSocket?
)
