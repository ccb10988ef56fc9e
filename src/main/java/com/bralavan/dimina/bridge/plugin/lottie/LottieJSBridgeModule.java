/*
 * Exposes four JS-callable methods that each forward their param and callback to the
 * LottieSubJSBridge for this DMMina. getInstance creates that bridge lazily, so JS calls that
 * arrive before any component mounts still reach a bridge and get queued there. On destroy, the
 * module removes the bridge from the registry, so a later getInstance starts with an empty view
 * map and an empty queue.
 */
package com.bralavan.dimina.bridge.plugin.lottie;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;

import org.json.JSONObject;

@DMServiceSubBridgeModule(level = 0)
public class LottieJSBridgeModule extends BaseServiceModule {

    /**
     * Kept so every call resolves the same per-mini-program bridge key.
     */
    private final DMMina mDmMina;

    public LottieJSBridgeModule(DMMina dmMina) {
        super(dmMina);
        mDmMina = dmMina;
    }

    @JsInterface("cancelAnimationLottie")
    public void cancelAnimationLottie(JSONObject param, CallbackFunction callbackFunction) {
        LottieSubJSBridge.getInstance(mDmMina).cancelAnimation(param, callbackFunction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base cleanup and drops the shared instance; components created later get
        // a fresh bridge.
        LottieSubJSBridge.removeInstance(mDmMina);
    }

    @JsInterface("playAnimationLottie")
    public void playAnimationLottie(JSONObject param, CallbackFunction callbackFunction) {
        LottieSubJSBridge.getInstance(mDmMina).playAnimation(param, callbackFunction);
    }

    @JsInterface("setLoopLottie")
    public void setLoopLottie(JSONObject param, CallbackFunction callbackFunction) {
        LottieSubJSBridge.getInstance(mDmMina).setLoop(param, callbackFunction);
    }

    @JsInterface("srcLottie")
    public void srcLottie(JSONObject param, CallbackFunction callbackFunction) {
        LottieSubJSBridge.getInstance(mDmMina).setSrc(param, callbackFunction);
    }

}
