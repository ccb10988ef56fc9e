/*
 * Registers the car-face flow with the component framework under PROCEDURE_ALIAS. onCreate
 * initializes DiCarFace from the launch Bundle and builds the session parameters and a result
 * callback; onResume then starts the flow with them. The callback maps the result code to an event
 * type and sends the ComponentListener a JSON body holding the code and message. A failure
 * anywhere in setup is reported instead as event type 4 with a null body.
 */
package com.didichuxing.carface.greatwall;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.protocol.AbsComponent;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;
import com.didichuxing.carface.DiCarFace;
import com.didichuxing.carface.DiCarFaceConfig;
import com.didichuxing.carface.DiCarFaceParameters;
import com.didichuxing.carface.DiCarFaceResult;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

/**
 * GreatWall launcher
 */
@ServiceProvider(value = Component.class, alias = CarFaceComponentImpl.PROCEDURE_ALIAS)
public class CarFaceComponentImpl extends AbsComponent {
    public static final String PROCEDURE_ALIAS = "CARFACE_SDK_PROCEDURE";
    public DiCarFaceParameters parameters;
    public DiCarFace.ICarFaceCallback callback;

    @Override
    public void onCreate(Context context, Bundle args, final ComponentListener listener) {
        try {
            // Missing Bundle keys give false or null here. A null Bundle throws, and the catch
            // below handles it.
            DiCarFace.init(new DiCarFaceConfig.Builder()
                    .setContext(context)
                    .setDebug(args.getBoolean("debug"))
                    .setConfigUrl(args.getString("debugEnv"))
                    .build());

            parameters = new DiCarFaceParameters.Builder()
                    .setSessionId(args.getString("sessionId"))
                    .setData(args.getString("data"))
                    .setCameraPermissionInstructions(args.getString("cameraPermissionInstructions"))
                    .setToken(args.getString("token"))
                    .build();

            callback = new DiCarFace.ICarFaceCallback() {
                @Override
                public void onResult(DiCarFaceResult result) {
                    int type;
                    int code = result.getCode();
                    // Codes below 100 map to type 0, exactly 102 maps to type 2, and every other
                    // code maps to type 1; for example, 50 gives 0 and 101 gives 1.
                    if (code < 100) {
                        type = 0;
                    } else if (code == 102) {
                        type = 2;
                    } else {
                        type = 1;
                    }

                    JSONObject json = new JSONObject();
                    // If building the JSON fails, the exception is logged and the event is still
                    // sent with whatever fields were already added.
                    try {
                        json.put("code", code);
                        json.put("msg", result.getMessage());

                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }

                    new StringBuilder().append("final callback called, json====").append(json);
                    if (listener != null) {
                        listener.onEvent(type, json);
                    }
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onEvent(4, null);
            }
        }
    }

    /**
     * The start call repeats on every resume. If onCreate failed, parameters and callback may
     * still be null at this point.
     */
    @Override
    public void onResume() {
        DiCarFace.startWithAlgoModel(parameters, callback);
    }

    @Override
    public void onDestroy() {
    }
}
