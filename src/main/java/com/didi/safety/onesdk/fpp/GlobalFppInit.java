package com.didi.safety.onesdk.fpp;

/** Outcome of preparing the Face++ liveness of a session before its detection starts. */
public interface GlobalFppInit {

    void onInitSuccess();

    void onInitFailed(int code, String message);
}
