package com.didi.safety.onesdk.listener;

import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/** Gets each analysed frame with the engine's result (null when the engine gave none). */
public interface AlphaOneSDKDetectListener {

    void onDetectResult(byte[] data, DetectResultBean result);
}
