package com.didi.sdk.audiorecorder.service.multiprocess.socket;

import androidx.annotation.Nullable;

/**
 * Hands recorded data to the speech-detection server over a local socket. The server announces
 * its name when it is up; until then there is none.
 */
public final class DataTransferServer {

    /** Gets the speech-detection server name, or null when no server is up. */
    public interface AcquireServerNameCallback {
        void onAcquired(@Nullable String serverName);
    }

    private static volatile String sServerName;

    private DataTransferServer() {
    }

    /** Called when the speech-detection server is up (its name) or gone (null). */
    public static void setServerName(@Nullable String serverName) {
        sServerName = serverName;
    }

    public static void acquireServerName(AcquireServerNameCallback callback) {
        callback.onAcquired(sServerName);
    }
}
