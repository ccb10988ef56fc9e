/*
 * Registers the StarBox bridge module and forwards each JS call to a helper bridge from one
 * JSBridgeManager built for the same container. Each method receives the JSON arguments and the
 * callback that the bridge passes in, and hands on only the ones its helper takes.
 */
package com.didi.dimina.starbox.module.jsbridge;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.BridgeModule;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;

import org.json.JSONObject;

/**
 * The toolbox's bridge calls ("StarBox.method"), handed to the mini program's toolbox bridges.
 */
@BridgeModule(name = "StarBox")
public class StarBoxJSBridgeModule extends BaseServiceModule {
    /**
     * Created once per module from the module's container, so every call on this module goes
     * through the same manager.
     */
    private final JSBridgeManager bridges;

    public StarBoxJSBridgeModule(DMMina dimina) {
        super(dimina);
        bridges = new JSBridgeManager(dimina);
    }

    @JsInterface({"showInputModal"})
    public void showInputModal(JSONObject data, CallbackFunction callback) {
        bridges.getInputModalBridge().show(data, callback);
    }

    @JsInterface({"getEventList"})
    public void getEventList(JSONObject data, CallbackFunction callback) {
        // The request data is not used here; the event list comes back through the callback.
        bridges.getExtendBridge().getEventList(callback);
    }

    @JsInterface({"dispatchEvent"})
    public void dispatchEvent(JSONObject data, CallbackFunction callback) {
        // Only the request data is passed on; the callback is not handed to the helper.
        bridges.getExtendBridge().dispatchEvent(data);
    }

    @JsInterface({"startDemo"})
    public void startDemo(JSONObject data, CallbackFunction callback) {
        // Neither the request data nor the callback is used; the helper is only told to start the
        // demo.
        bridges.getDiminaDemoBridge().startDemo();
    }
}
