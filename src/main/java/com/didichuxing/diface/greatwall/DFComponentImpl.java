/*
 * Adapts the face check to the GreatWall component protocol. onCreate initialises the SDK and
 * builds the check's parameters and result callback from the host's Bundle. onResume, which needs
 * onCreate to have run first, starts the check with them. The callback turns each result into a
 * {code, msg} JSON event for the host's listener.
 */
package com.didichuxing.diface.greatwall;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.protocol.AbsComponent;
import com.didi.greatwall.protocol.Component;
import com.didi.greatwall.protocol.ComponentListener;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;

/**
 * GreatWall launcher of the face check: onCreate configures it from the host's arguments,
 * onResume starts it, and its result reaches the listener (type 0 success, 1 failure).
 */
@ServiceProvider(value = Component.class, alias = DFComponentImpl.PROCEDURE_ALIAS)
public class DFComponentImpl extends AbsComponent {
    /**
     * Alias under which the service-provider annotation registers this component.
     */
    public static final String PROCEDURE_ALIAS = "DIFACE_SDK_PROCEDURE";
    public DiFaceParam param;
    public DiFace.IDiFaceCallback callback;

    @Override
    public void onCreate(Context context, Bundle args, final ComponentListener listener) {
        try {
            // Missing keys fall back to the Bundle defaults: debug is false, bizCode is 0, and
            // token, sessionId and data are null.
            DiFace.init(new DiFaceConfig.Builder().setContext(context).setDebug(args.getBoolean("debug")).build());
            param = new DiFaceParam();
            param.setBizCode(args.getInt("bizCode"));
            param.setToken(args.getString("token"));
            param.setSessionId(args.getString("sessionId"));
            param.setData(args.getString("data"));
            callback = new DiFace.IDiFaceCallback() {
                @Override
                public void onResult(DiFaceResult result) {
                    int code = result.getCode();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", code);
                        json.put("msg", result.resultCode.message);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                    if (listener != null) {
                        // Only code 0, the value of SUCCESS, maps to event type 0. Every other
                        // code, such as 103 for a server error, maps to 1.
                        listener.onEvent(code == DiFaceResult.ResultCode.SUCCESS.resultCode ? 0 : 1, json);
                    }
                }
            };
        } catch (Throwable e) {
            // Any Throwable during setup, including one from a null args Bundle, is reported as
            // event type 4 with no payload.
            e.printStackTrace();
            if (listener != null) {
                listener.onEvent(4, null);
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume starts a new check with the parameters built in onCreate.
        DiFace.startFaceCheck(param, callback);
    }

    @Override
    public void onDestroy() {
    }
}
