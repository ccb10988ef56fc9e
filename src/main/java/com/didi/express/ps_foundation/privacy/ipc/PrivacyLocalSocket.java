/*
 * Client end of a one-byte consent reply. connect opens a local socket to PRIVACY_SOCKET_NAME;
 * sendAgree or sendRefuse then writes the matching code and closes the socket, so each instance
 * carries one answer.
 */
package com.didi.express.ps_foundation.privacy.ipc;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.didi.express.ps_foundation.privacy.constant.PrivacyConstant;

import java.io.IOException;
import java.io.OutputStream;

public class PrivacyLocalSocket {
    public LocalSocket socket = new LocalSocket();
    public OutputStream outputStream = null;

    public PrivacyLocalSocket() {
    }

    public final void close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The string constructor uses the abstract namespace. A failed connect leaves outputStream
     * null, so later writes are skipped silently.
     */
    public void connect() {
        try {
            socket.connect(new LocalSocketAddress(PrivacyConstant.PRIVACY_SOCKET_NAME));
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void writeCode(int code) {
        if (outputStream != null) {
            try {
                // write(int) sends only the low eight bits, so each code goes out as a single
                // byte.
                outputStream.write(code);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendRefuse() {
        writeCode(PrivacyConstant.REFUSE_CODE);
        close();
    }

    public void sendAgree() {
        writeCode(PrivacyConstant.AGREE_CODE);
        close();
    }
}
