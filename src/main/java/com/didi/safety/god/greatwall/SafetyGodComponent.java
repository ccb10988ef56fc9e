/*
 * onCreate turns the host's bundle into params, registers the listener and installs GodManager
 * callbacks that turn the capture's answer into a listener event. onResume then starts
 * PermissionActivity with the context and params that onCreate stored, so onCreate must run first.
 */
package com.didi.safety.god.greatwall;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.protocol.AbsComponent;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentBridge;
import com.didi.greatwall.protocol.ComponentListener;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.permission.PermissionActivity;
import com.didi.safety.god.util.LogUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card capture as a procedure: the host's arguments become the capture's parameters, onResume
 * opens the capture (CardDetectionActivity, after the camera permission), and its answer goes to
 * the host's listener - event 0 with the answer when the capture succeeded (code 100000), 2 when
 * the user cancelled, 1 otherwise. The listener is kept under PROCEDURE_ALIAS, where GodManager
 * also sends the capture's status.
 */
@ServiceProvider(alias = SafetyGodComponent.PROCEDURE_ALIAS, value = Component.class)
public class SafetyGodComponent extends AbsComponent {

    public static final String PROCEDURE_ALIAS = "DOORGOD";
    public static final int CODE_SUCCESS = 100000;
    public static final int CODE_CANCEL = 100;

    public Context context;
    public JSONObject params = new JSONObject();

    /** Event code of a capture answer. */
    public static int eventOf(JSONObject answer) {
        // A null answer, or one without an integer code, yields -1 and so SECOND_CODE; for
        // example, code 100 gives THIRD_CODE and 100000 gives FIRST_CODE.
        int code = answer != null ? answer.optInt("code", -1) : -1;
        if (code == CODE_SUCCESS) {
            return ComponentListener.FIRST_CODE;
        }
        return code == CODE_CANCEL ? ComponentListener.THIRD_CODE : ComponentListener.SECOND_CODE;
    }

    /** The capture parameters from the host's arguments. */
    public static JSONObject paramsOf(Bundle bundle) throws JSONException {
        // The bundle's cards key becomes cardArray. Bundle getters give null, 0 or false for
        // absent keys, and putting a null value leaves the key out of a JSONObject.
        JSONObject params = new JSONObject();
        params.put("keeperId", bundle.getString("keeperId"));
        params.put("bizCode", bundle.getInt("bizCode"));
        params.put("token", bundle.getString("token"));
        params.put("cardArray", bundle.getString("cards"));
        params.put("debug", bundle.getBoolean("debug"));
        params.put("debugEnv", bundle.getString("debugEnv"));
        params.put("cameraPermissionInstructions", bundle.getString("cameraPermissionInstructions"));
        return params;
    }

    @Override
    public void onCreate(Context context, Bundle bundle, final ComponentListener listener) {
        this.context = context;
        try {
            // If this throws, for example on a null bundle, params keeps its empty default and
            // nothing below runs; the catch reports the failure.
            params = paramsOf(bundle);
            ComponentBridge.getInstance().registerListener(PROCEDURE_ALIAS, listener);
            GodManager.getInstance().setMode(bundle.getString("initPage"));
            GodManager.getInstance().setCallback(new CallbackFunction() {
                @Override
                public void onCallBack(Object... objects) {
                    // Only the first argument is read; with no arguments the answer is null, which
                    // maps to SECOND_CODE.
                    JSONObject answer = objects != null && objects.length > 0 ? (JSONObject) objects[0] : null;
                    ComponentBridge.getInstance().onResult(PROCEDURE_ALIAS, eventOf(answer), answer);
                }
            });
            GodManager.getInstance().setInitCallback(new CallbackFunction() {
                @Override
                public void onCallBack(Object... objects) {
                    // Init reports go straight to this listener as THIRD_CODE with the first
                    // argument, not through ComponentBridge.
                    listener.onEvent(ComponentListener.THIRD_CODE, (JSONObject) objects[0]);
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
            JSONObject error = new JSONObject();
            try {
                error.put("msg", e.getMessage());
            } catch (JSONException ignored) {
            }
            // Any setup failure reaches the host as FIFTH_CODE, with the exception message under
            // msg.
            listener.onEvent(ComponentListener.FIFTH_CODE, error);
        }
    }

    @Override
    public void onResume() {
        // PermissionActivity adds FLAG_ACTIVITY_NEW_TASK when the stored context is not an
        // Activity, and opens CardDetectionActivity through ENTRY_CARD_OCR.
        PermissionActivity.startFromApp(context, params);
    }
}
