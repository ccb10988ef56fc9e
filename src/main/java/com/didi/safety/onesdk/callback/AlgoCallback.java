package com.didi.safety.onesdk.callback;

/** The detection on the preview's frames has started. */
public interface AlgoCallback {

    void onAlgoStart();
}
