package com.didichuxing.mlcp.drtc.interfaces;

/** SDK life-cycle and log messages. */
public interface DrtcSDKInitializeListener {
    void onSDKInitializeResult(int resultCode);

    void onSDKReleased();

    void onSDKLogMessage(String msg);
}
