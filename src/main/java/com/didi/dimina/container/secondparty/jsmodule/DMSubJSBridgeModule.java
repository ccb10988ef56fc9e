/*
 * A service bridge module that answers four JS bridge calls by forwarding each, with its data and
 * callback, to one of two sub-bridges built in the constructor: code scanning goes to the scan
 * bridge, and back-key, unload-alert and back-navigation calls go to the key-event bridge.
 */
package com.didi.dimina.container.secondparty.jsmodule;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.InternalJSMethod;
import com.didi.dimina.container.bridge.KeyEventJSBridge;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.secondparty.jsmodule.jsbridge.scan.ScanSubJSBridge;

import org.json.JSONObject;

/**
 * The container's own bridge calls, handed to the sub-bridge that does each.
 */
@DMServiceSubBridgeModule(level = 0)
public class DMSubJSBridgeModule extends BaseServiceModule {
    private final ScanSubJSBridge scanBridge;
    private final KeyEventJSBridge keyEventBridge;

    public DMSubJSBridgeModule(DMMina dimina) {
        super(dimina);
        // Both sub-bridges are made once per module and are given the container, so repeated calls
        // reach the same sub-bridge objects.
        scanBridge = new ScanSubJSBridge(dimina.getContext(), dimina);
        keyEventBridge = new KeyEventJSBridge(dimina);
    }

    @JsInterface({InternalJSMethod.scanCode})
    public void scanCode(JSONObject data, CallbackFunction callback) {
        // Scanning needs the current activity, which is fetched from the container at call time
        // rather than held in a field.
        scanBridge.scanCode(data, callback, mDimina.getActivity());
    }

    @JsInterface({"handleBackKey"})
    public void handleBackKey(JSONObject data, CallbackFunction callback) {
        keyEventBridge.handleBackKey(data, callback);
    }

    @JsInterface({"requestUnloadAlert"})
    public void requestUnloadAlert(JSONObject data, CallbackFunction callback) {
        keyEventBridge.requestUnloadAlert(data, callback);
    }

    @JsInterface({"disableBackNavigation"})
    public void disableBackNavigation(JSONObject data, CallbackFunction callback) {
        keyEventBridge.disableBackNavigation(data, callback);
    }
}
