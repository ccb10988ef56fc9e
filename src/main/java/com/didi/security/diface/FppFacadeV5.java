/*
 * Starts a liveness detection for a business token through a single shared facade and relays the
 * detection SDK's listener events to an FppCallbackV5. Before starting, it fills the detect config
 * with the library, model and resource paths from FacePlusUtil when they are available. Otherwise
 * it asks ODRResourceChecker whether the V5 resources are usable; if they are not, it reports code
 * 1 through onPreDetectFinish and returns without starting. The liveness file path the SDK reports
 * is also stored in OneGlobalFaceConst.livenessFilePath, which FppLandingActV5 falls back to when
 * its own path is empty.
 */
package com.didi.security.diface;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.modelresource.FacePlusUtil;
import com.didi.safety.onesdk.modelresource.ODRResourceChecker;
import com.didi.safety.onesdk.modelresource.ODRResourceType;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;

public class FppFacadeV5{
    public static final String TAG = "FppFacadeV5";
    /**
     * Volatile is required by the double-checked locking below, so a thread that skips the lock
     * still sees a fully constructed instance.
     */
    public static volatile FppFacadeV5 instance;

    public static FppFacadeV5 getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating a facade.
        if (instance == null) {
            synchronized (FppFacadeV5.class) {
                if (instance == null) {
                    instance = new FppFacadeV5();
                }
            }
        }
        return instance;
    }

    public void startDetect2(String bizToken, final FppCallbackV5 callback) {
        MegLiveDetectConfig config = new MegLiveDetectConfig();
        config.setBizToken(bizToken);
        config.setHost("https://api.megvii.com");

        FacePlusUtil.ResourcePaths resourcePaths = FacePlusUtil.getResourcePaths();
        // When external paths exist, the resource check is skipped entirely. Only when they are
        // absent and the check fails does detection end early with code 1.
        if (resourcePaths != null) {
            new StringBuilder().append("Face++ external resource paths: ").append(resourcePaths);
            config.setPath1(resourcePaths.csgFaceSoPath);
            config.setPath2(resourcePaths.livenessSoPath);
            config.setModelPath(resourcePaths.modelFilePath);
            config.setResourceDirPath(resourcePaths.resourceDirPath);
        } else if (!ODRResourceChecker.checkResourceSafely(ODRResourceType.TYPE_FACE_PLUS_V5)) {
            callback.onPreDetectFinish(1, "Face++ V5 resources are unavailable");
            return;
        }

        // The SDK's codes, messages and result path are passed to the caller unchanged, so error
        // meanings are those of the SDK.
        MegLiveManager.getInstance().startDetect(OneSdkManager.getContext(),
                config, new MegLiveDetectListener() {
                    @Override
                    public void onPreDetectFinish(int code, String message) {
                        new StringBuilder().append("onPreDetectFinish, code=").append(code).append(", message=").append(message);
                        callback.onPreDetectFinish(code, message);
                    }

                    @Override
                    public void onDetectFinish(int code, String message, String resultPath) {
                        new StringBuilder().append("onDetectFinish, code=").append(code).append(", message=").append(message);
                        callback.onDetectFinish(code, message, resultPath);
                    }

                    @Override
                    public void onLivenessFileCallback(String livenessFile) {
                        // The caller is notified before the global path is updated. Code inside
                        // onLivenessFile that reads OneGlobalFaceConst.livenessFilePath still sees
                        // the previous value.
                        callback.onLivenessFile(livenessFile);
                        OneGlobalFaceConst.livenessFilePath = livenessFile;
                    }

                    @Override
                    public void onLivenessLocalFileCallBack(MegliveLocalFileInfo megliveLocalFileInfo) {
                    }
                });
    }

}
