package com.didi.safety.shannon.network;

import com.didi.safety.god.http.SafetyHttp;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the shannon card page: the common params (keeper id, token, device...) set once go
 * with every request.
 */
public class GodApi {

    private static final GodApi INSTANCE = new GodApi();

    public final Map<String, Object> commonParams = new HashMap<>();

    public static GodApi getInstance() {
        return INSTANCE;
    }

    public void setCommonParams(Map<String, Object> params) {
        commonParams.clear();
        if (params != null) {
            commonParams.putAll(params);
        }
    }

    public SafetyHttp.SafetyRequest service() {
        return new RpcServiceFactory(AppContextHolder.getAppContext())
                .newRpcService(SafetyHttp.SafetyRequest.class, SafetyHttp.getBaseUrl());
    }

    /**
     * Uploads a captured card (risk_god_new_upload_v5) with the shared request params of
     * SafetyHttp and the common params; the answer is the raw JSON text.
     */
    public void uploadCards(Map<String, Object> params, RpcService.Callback<String> callback) {
        Map<String, Object> body = new HashMap<>(SafetyHttp.getExtraParams());
        body.putAll(commonParams);
        body.putAll(params);
        service().uploadNewV5(body, SafetyHttp.getHeaders(), callback);
    }
}
