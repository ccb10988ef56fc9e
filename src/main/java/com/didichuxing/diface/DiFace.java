package com.didichuxing.diface;

import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.core.DiFaceResult;

/** Entry of the face check for the app's callers (sign-in, wallet, the web bridge). */
public final class DiFace {

    private DiFace() {
    }

    public interface IDiFaceCallback {
        void onResult(DiFaceResult result);
    }

    private static android.content.Context appContext;

    /**
     * Cold-launch hook of the host app: keeps the app context; the models are fetched when a check
     * needs them.
     */
    public static void onAppColdLaunch(android.content.Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }

    /** Configures the check with the app context. */
    public static void init(DiFaceConfig faceConfig) {
        DiFaceFacade.getInstance().init(faceConfig);
    }

    /**
     * Starts a face check. Without a configured context or a parameter it ends at once with
     * FAILED_PARAM_INCORRECT; else the face business asks for the agreement when the user has not
     * signed it, and its answer reaches the callback.
     */
    public static void startFaceCheck(DiFaceParam param, IDiFaceCallback callback) {
        DiFaceFacade facade = DiFaceFacade.getInstance();
        if (param == null || facade.getContext() == null) {
            if (callback != null) {
                callback.onResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));
            }
            return;
        }
        facade.prepare(param, callback);
        facade.start(facade.getContext(), param);
    }
}
