/*
 * Shared base for the pay SDK's HTTP managers: a subclass builds the RPC service in createFactory,
 * and this class turns raw JSON replies into listener callbacks and reports errors to Raven. For
 * ordinary endpoints, getRpcCallback parses the JSON with Gson into the requested response class
 * and routes it to onSuccess or onFail, while a transport failure reaches onError through a
 * placeholder response. Password verification uses a second getRpcCallback overload that builds
 * the verify response by hand and reports errno, message and trade id.
 * DidipayResponseListenerWithTrack wraps a listener so that successful responses are also recorded
 * against a request track.
 */
package com.didi.didipay.pay.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.R;
import com.didi.didipay.pay.net.listener.DidipayResponseListener;
import com.didi.didipay.pay.net.response.DidipayBaseResponse;
import com.didi.didipay.pay.net.response.DidipayPayInfoResponse;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.raven.RavenSdk;
import com.didi.raven.model.RavenRequestTrack;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

abstract public class DidipayHttpBaseManger {

    protected RpcServiceFactory mFactory;
    /**
     * Supplies the network-error text in handleRpcFailure, so it must be set before any failure
     * reaches that method.
     */
    protected Context mContext;
    protected static final Gson GSON = new Gson();

    abstract public <T extends RpcService> void createFactory();

    /**
     * t is a blank response built by the caller. If t or the listener is null, the exception is
     * only tracked. Otherwise error_code becomes -1 and error_msg becomes the localized
     * network-error string before onError fires.
     */
    private <T extends DidipayBaseResponse> void handleRpcFailure(String path, Map<String, Object> req, DidipayResponseListener listener, Exception e, T t) {
        this.trackException(path, req, e);
        if (listener != null && t != null) {
            t.error_code = -1;
            t.error_msg = this.mContext.getResources().getString(R.string.didipay_net_error);
            listener.onError(t);
        }

    }

    private void handleRpcResponse(String path, Map<String, Object> params, JSONObject response, DidipayResponseListener listener, Class iCls) {
        Gson gson = new Gson();
        // Gson fills only the fields of iCls whose names match JSON keys, and isSuccess then picks
        // the route. Only failed results are reported as request errors, and only after the
        // listener has been told.
        DidipayBaseResponse base = (DidipayBaseResponse) gson.fromJson(response.toString(), iCls);
        if (listener != null) {
            if (base.isSuccess()) {
                listener.onSuccess(base);
            } else {
                listener.onFail(base);
                RavenUtils.trackRequestError(path, params, base.error_code, base);
            }
        }
    }

    public RpcService.Callback<JSONObject> getRpcCallback(final String path, final Map<String, Object> req,final DidipayResponseListener listener, final Class iCls) {
        return new RpcService.Callback<JSONObject>() {
            public void onSuccess(JSONObject response) {
                DidipayHttpBaseManger.this.handleRpcResponse(path, req, response, listener, iCls);
            }

            public void onFailure(IOException e) {
                // Only pay-info and result-info responses get a placeholder. For any other class,
                // base stays null and the listener is never called on a transport failure.
                DidipayBaseResponse base = null;
                if (iCls.getName().equals(DidipayPayInfoResponse.class.getName())) {
                    base = new DidipayPayInfoResponse();
                }

                if (iCls.getName().equals(DidipayResultInfoResponse.class.getName())) {
                    base = new DidipayResultInfoResponse();
                }

                DidipayHttpBaseManger.this.handleRpcFailure(path, req, listener, e, base);
            }
        };
    }

    public RpcService.Callback<JSONObject> getRpcCallback(final String path, final Map<String, Object> req, final VerifyPwdCallback callback, final RavenRequestTrack track) {
        return new RpcService.Callback<JSONObject>() {
            public void onSuccess(JSONObject response) {
                if (callback != null) {
                    DidipayVerifyBaseResponse base = new DidipayVerifyBaseResponse();
                    // For missing keys, optInt yields 0 and optString yields an empty string.
                    // optJSONObject yields null, which the catch below absorbs when the trade id
                    // is read.
                    base.errno = response.optInt("errno");
                    base.errmsg = response.optString("errmsg");
                    base.data = response.optJSONObject("data");
                    RavenUtils.trackRequest(track, base);
                    if (base.isSuccess()) {
                        callback.onSuccess(base);
                    } else {
                        String tradeId = "";

                        try {
                            // Tries the camel-case key first, then the snake-case one. If data is
                            // null, the exception leaves tradeId as an empty string.
                            tradeId = base.data.optString("tradeId");
                            if (TextUtils.isEmpty(tradeId)) {
                                tradeId = base.data.optString("trade_id");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        callback.onFailure(base.errno, base.errmsg, tradeId);
                        RavenUtils.trackRequestError(path, req, base.errno, base);
                    }
                }
            }

            public void onFailure(IOException e) {
                if (callback != null) {
                    DidipayHttpBaseManger.this.trackException(path, req, e);
                    // Transport failures are reported with errno -1 and an empty trade id.
                    callback.onFailure(-1, "网络请求失败", "");
                }
            }
        };
    }

    public void trackException(String path, Map<String, Object> req, Exception e) {
        // Only the request map is encrypted, nested under req. The path and the error type go out
        // as plain values.
        Map<String, Object> map = new HashMap();
        Map<String, Object> reqMap = new HashMap();
        reqMap.put("req", DidipaySMUtils.encryptSm4(GSON.toJson(req)));
        map.put("r_url", path);
        map.put("r_params", reqMap);
        map.put("r_type", "networkError");
        RavenSdk.getInstance().trackError("YOUR_RAVEN_APP_ID", path, e, map);
    }

    public void trackInitServiceError(String serverName, Object params, String token, String incId) {
        Map<String, Object> map = new HashMap();
        // request params and token carry credentials, so they are reported encrypted
        map.put("r_params", DidipaySMUtils.encryptSm4(GSON.toJson(params)));
        map.put("r_method_name", serverName);
        // The token is serialized to JSON before encryption, so a string token is encrypted with
        // its surrounding quotes.
        map.put("r_token", DidipaySMUtils.encryptSm4(GSON.toJson(token)));
        map.put("r_type", "rpcServiceInitError");
        RavenSdk.getInstance().trackError("YOUR_RAVEN_APP_ID", incId, map);
    }

    public interface VerifyPwdCallback {
        void onSuccess(DidipayVerifyBaseResponse response);

        void onFailure(int errno, String errmsg, String tradeId);
    }

    /**
     * Forwards every callback to the wrapped listener and tolerates a null one. Only onSuccess
     * also records the response against the track, so failures and errors are not recorded here.
     */
    public static class DidipayResponseListenerWithTrack<T extends DidipayBaseResponse> implements DidipayResponseListener<T> {

        DidipayResponseListener<T> listener;
        RavenRequestTrack track;

        public DidipayResponseListenerWithTrack(RavenRequestTrack track, DidipayResponseListener<T> listener) {
            this.track = track;
            this.listener = listener;
        }

        @Override
        public void onError(T t) {
            if (listener != null) {
                listener.onError(t);
            }
        }

        @Override
        public void onSuccess(T t) {
            if (track != null) {
                RavenUtils.trackRequest(track, t);
            }

            if (listener != null) {
                listener.onSuccess(t);
            }
        }

        @Override
        public void onFail(T t) {
            if (listener != null) {
                listener.onFail(t);
            }
        }
    }
}
