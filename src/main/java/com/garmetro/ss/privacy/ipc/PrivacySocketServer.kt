package com.garmetro.ss.privacy.ipc

import android.net.LocalServerSocket
import android.os.Process
import com.didi.express.ps_foundation.privacy.constant.PrivacyConstant

/**
 * Listening end of the local socket named PRIVACY_SOCKET_NAME: the privacy process's
 * PrivacyLocalSocket sends one consent byte over it.
 */
class PrivacySocketServer {

    /** Blocks until the privacy process answers; true only for AGREE_CODE. */
    fun awaitUserAgreement(): Boolean {
        LocalServerSocket(PrivacyConstant.PRIVACY_SOCKET_NAME).use { server ->
            server.accept().use { socket ->
                return socket.peerCredentials.uid == Process.myUid() &&
                    socket.inputStream.read() == PrivacyConstant.AGREE_CODE
            }
        }
    }
}
