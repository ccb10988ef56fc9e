// Stand-in for the Face++ liveness V5 SDK (vendor engine, not served by Maven Central).
package com.megvii.lv5.sdk.manager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

/** Events of a liveness run; code 1000 means success. */
public interface MegLiveDetectListener {
    void onPreDetectFinish(int code, String message);

    void onDetectFinish(int code, String message, String resultPath);

    void onLivenessFileCallback(String livenessFile);

    void onLivenessLocalFileCallBack(MegliveLocalFileInfo info);
}
