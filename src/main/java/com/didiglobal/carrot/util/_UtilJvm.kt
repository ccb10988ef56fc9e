package com.didiglobal.carrot.util

import java.net.Socket

/**
 * Closes the socket after logging its addresses, logging a failure instead of propagating it.
 */
fun Socket.closeQuietly() {
    try {
        Logger.log("thb_test", "closeQuietly-关闭连接--$inetAddress $remoteSocketAddress")
        close()
    } catch (e: Throwable) {
        Logger.log("thb_test", "关闭连接异常")
    }
}
