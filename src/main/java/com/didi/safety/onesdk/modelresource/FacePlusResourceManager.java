/*
 * Downloads the Face++ V5 model package through the shared algorithm-model task manager and
 * reports the outcome through a three-way Callback. downloadResources checks its input, builds
 * request parameters with createParams, which depend on the device ABI, and starts a task. The
 * task's callbacks are mapped onto Callback, and a reported download success is passed on only
 * after ODRResourceChecker confirms that the files are on disk. Each failure is delivered through
 * notifyFailure, which accepts a null callback.
 */
package com.didi.safety.onesdk.modelresource;

import android.content.Context;

import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

public final class FacePlusResourceManager {

    public static final String LOG_TAG = "OneSdkModelResource";
    public static final String ABI_UNSUPPORTED_MESSAGE = "Face++ V5 does not support the current ABI";

    public interface Callback {

        void onInterrupted();

        void onSuccess(String modelVersion);

        void onFail(String errorMessage);

    }

    /**
     * Failures are reported through callback.onFail; callback may be null. A null context or an
     * empty params.modelFileNames fails synchronously and starts no task.
     */
    public static void downloadResources(Context context, final int businessId, final Callback callback) {
        if (context == null) {
            notifyFailure(callback, "context is null");
            return;
        }

        AlgoModelTaskImpl.Params params = createParams(businessId);
        // params.modelFileNames comes from getResourceFilePaths, which is empty only when no supported ABI is
        // found.
        if (params.modelFileNames.length == 0) {
            notifyFailure(callback, ABI_UNSUPPORTED_MESSAGE);
            return;
        }

        // The task receives the application context rather than the given one, along with two
        // endpoints built by OneSdkManager.buildUrl.
        AlgoModelTaskManager.startTask(new AlgoModelTaskImpl(
                context.getApplicationContext(),
                params,
                new AlgoModelTaskImpl.Callback() {
                    @Override
                    public void onError(int type, int code, String message) {
                    }

                    @Override
                    public void onStorageInsufficient(int type) {
                        if (callback != null) {
                            callback.onInterrupted();
                        }
                    }

                    @Override
                    public void onSuccess(int responseCode, String modelVersion) {
                        // Success is reported only if the files then pass the Face++ V5 check; an
                        // exception inside that check counts as failure.
                        if (ODRResourceChecker.checkResourceSafely(ODRResourceType.TYPE_FACE_PLUS_V5)) {
                            if (callback != null) {
                                callback.onSuccess(modelVersion);
                            }
                        } else {
                            reportFailure(callback, "Face++ V5 resources are unavailable after download");
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        reportFailure(callback, "Face++ V5 resource download failed");
                    }
                }),
                OneSdkManager.buildUrl("sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion"),
                OneSdkManager.buildUrl("sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback")
        );
    }

    /**
     * params.modelFileNames and params.modelVersion depend on the ABI and on the installed model version for
     * TYPE_FACE_PLUS_V5.
     */
    public static AlgoModelTaskImpl.Params createParams(int businessId) {
        // Model version is looked up through OneSdkManager's context, not a passed-in one;
        // businessId is passed through unchanged.
        int odrType = ODRResourceType.TYPE_FACE_PLUS_V5.getType();
        AlgoModelTaskImpl.Params params = new AlgoModelTaskImpl.Params();
        params.modelType = odrType;
        params.sdkVersion = OneSdkManager.getSdkVersion();
        params.businessId = businessId;
        params.modelFileNames = FacePlusUtil.getResourceFilePaths();
        params.modelVersion = ModelUtil.getModelVersion(OneSdkManager.getContext(), odrType);
        return params;
    }

    /**
     * Same as notifyFailure; used here for failures that arrive after the task has started.
     */
    public static void reportFailure(final Callback callback, String errorMessage) {
        notifyFailure(callback, errorMessage);
    }

    public static void notifyFailure(final Callback callback, String errorMessage) {
        if (callback != null) {
            callback.onFail(errorMessage);
        }
    }
}
