package com.didi.thanos.core_sdk.hybrid;

import com.didi.onehybrid.jsbridge.CallbackFunction;

/**
 * The callback a bridge method receives: its results go back to the page through the callback
 * the page call came with.
 */
public class ThanosFusionCallbackToJS implements CallbackFunction {

    private final CallbackFunction mCallbackToJs;

    public ThanosFusionCallbackToJS(CallbackFunction callbackToJs) {
        mCallbackToJs = callbackToJs;
    }

    @Override
    public void onCallBack(Object... args) {
        if (mCallbackToJs != null) {
            mCallbackToJs.onCallBack(args);
        }
    }
}
