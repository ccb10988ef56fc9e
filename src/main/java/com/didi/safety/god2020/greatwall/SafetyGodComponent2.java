/*
 * Turns a launch request into the card capture. onCreate reads the bundle, registers the caller's
 * listener, and installs a GodManager callback that forwards each answer to that listener.
 * onResume then opens the permission page with the parsed params, so onCreate must run first to
 * set the context and params it uses.
 */
package com.didi.safety.god2020.greatwall;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.protocol.AbsComponent;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentBridge;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.safety.god.greatwall.SafetyGodComponent;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.permission.PermissionActivity;
import com.didi.safety.god.util.LogUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 2020 card capture (CardDetectionAct2) as a procedure, answered like SafetyGodComponent's;
 * the listener is kept under the capture's status alias ("DOORGOD") as well.
 */
@ServiceProvider(alias = SafetyGodComponent2.PROCEDURE_ALIAS, value = Component.class)
public class SafetyGodComponent2 extends AbsComponent {

    public static final String PROCEDURE_ALIAS = "DOORGOD2020";

    public Context context;
    /**
     * Starts empty, so onResume still launches, with empty params, when parsing the bundle fails.
     */
    public JSONObject params = new JSONObject();

    @Override
    public void onCreate(Context context, Bundle bundle, final ComponentListener listener) {
        this.context = context;
        try {
            params = SafetyGodComponent.paramsOf(bundle);
            ComponentBridge.getInstance().registerListener(SafetyGodComponent.PROCEDURE_ALIAS, listener);
            GodManager.getInstance().setMode(bundle.getString("initPage"));
            GodManager.getInstance().setCallback(new CallbackFunction() {
                @Override
                public void onCallBack(Object... objects) {
                    // The first callback argument is taken as the answer, or null when none is
                    // given; a first argument of another type throws ClassCastException.
                    JSONObject answer = objects != null && objects.length > 0 ? (JSONObject) objects[0] : null;
                    ComponentBridge.getInstance().onResult(SafetyGodComponent.PROCEDURE_ALIAS,
                            SafetyGodComponent.eventOf(answer), answer);
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
            JSONObject error = new JSONObject();
            try {
                error.put("msg", e.getMessage());
            } catch (JSONException ignored) {
            }
            // Any setup failure, a null bundle included, reaches the caller as FIFTH_CODE with the
            // exception message under msg.
            listener.onEvent(ComponentListener.FIFTH_CODE, error);
        }
    }

    @Override
    public void onResume() {
        PermissionActivity.launch(context, PermissionActivity.ENTRY_CARD_OCR2, params);
    }
}
