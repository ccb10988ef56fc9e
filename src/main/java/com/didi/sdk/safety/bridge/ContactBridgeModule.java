/*
 * Exposes two JavaScript-callable methods to a hybrid web container. One asks
 * AutoShareTravelManager to reload emergency contacts from the server and then notifies every
 * IEmergencyContactChangeListener that ServiceLoader finds; the other opens the share-travel
 * screen. Both take their Context from the container's activity, so the container must have an
 * activity when a call arrives.
 */
package com.didi.sdk.safety.bridge;

import com.didi.commoninterfacelib.IEmergencyContactChangeListener;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.sdk.safety.SafetyJumper;
import com.didi.sdk.safety.manager.AutoShareTravelManager;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Iterator;

import org.json.JSONObject;

public class ContactBridgeModule extends BaseHybridModule {

    private HybridableContainer container;

    public ContactBridgeModule(HybridableContainer parent) {
        super(parent);
        this.container = parent;
    }

    @JsInterface("addEmergencyContactSuccessCallback")
    public void addEmergencyContactSuccessCallback(JSONObject params, CallbackFunction callback) {
        // The no-argument syncFromServer takes no callback, and this method never invokes the JS
        // callback, so the page gets no reply either way.
        AutoShareTravelManager.getInstance(
                container.getActivity().getApplicationContext()).syncFromServer();

        Iterator<IEmergencyContactChangeListener> iterator =
                ServiceLoader.load(IEmergencyContactChangeListener.class).iterator();

        // If the loader returns no iterator, the refresh above has still been requested but no
        // listener is told.
        if (iterator == null) {
            return;
        }
        while (iterator.hasNext()) {
            IEmergencyContactChangeListener changeListener = iterator.next();
            new StringBuilder().append("notify ").append(changeListener);
            // Listeners receive null here. The add/edit screen instead passes the current contact
            // list.
            changeListener.onEmcChange(null);
        }

    }

    @JsInterface("openEmergencyContacter")
    public void openEmergencyContacter(JSONObject param,CallbackFunction callbackFunction){
        // The params and callback are ignored; the call only navigates.
        SafetyJumper.jumpToShareTravel(container.getActivity().getApplicationContext());
    }
}
