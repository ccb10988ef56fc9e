/*
 * One shared instance holds the common params. Each requestInitConfig sends a copy of them, plus
 * two model fields, through a newly built RPC service, and the reply goes to the given callback.
 */
package com.didi.safety.god2020.network;

import com.didi.safety.god.http.InitConfigResp2;
import com.didi.safety.god.http.SafetyHttp;
import com.didi.safety.god.http.SafetyResponse2;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the 2020 card page: the common params set once go with every request.
 */
public class GodApi {

    private static final GodApi INSTANCE = new GodApi();

    public final Map<String, Object> commonParams = new HashMap<>();

    public static GodApi getInstance() {
        return INSTANCE;
    }

    public void setCommonParams(Map<String, Object> params) {
        // Clearing first means null or an empty map leaves no common params.
        commonParams.clear();
        if (params != null) {
            commonParams.putAll(params);
        }
    }

    /** The cards to capture and the capture settings (risk_god_new_init_config). */
    public void requestInitConfig(RpcService.Callback<SafetyResponse2<InitConfigResp2>> callback) {
        // A copy per request keeps the extra fields out of the shared map. They are added after
        // the copy, so they replace common params of the same name.
        Map<String, Object> body = new HashMap<>(commonParams);
        body.put("modelMd5", "");
        body.put("modelVersion", 0);
        new RpcServiceFactory(AppContextHolder.getAppContext())
                .newRpcService(SafetyHttp.SafetyRequest.class, SafetyHttp.getBaseUrl())
                .getNewInitConfig(body, SafetyHttp.getHeaders(), callback);
    }
}
