/*
 * Sends the wallet server's two withhold requests, sign and cancel, through one SignService. The
 * service is built with getHost's value at construction. Each request merges the host app's base
 * params with its own fields and wraps the caller's callback in wrap. wrap reports success only
 * for a non-null body whose errno is 0; every other outcome, a network failure included, becomes
 * onFailed. Results are delivered on the main thread. getHost is static and is also used to build
 * other services on the same host.
 */
package com.didi.payment.paymethod.sign.channel;

import android.content.Context;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.paymethod.server.bean.SignResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The sign requests of the wallet server (whose host is the setting "payment.wallet.host",
 * system property): asking to sign a channel and cancelling a sign.
 */
public class SignHelper {
    public static final String HOST_PROPERTY = "payment.wallet.host";
    public static final String DEFAULT_HOST = "https://pay.example";

    public interface SignResultCallback {
        void onSuccess(SignResult signResult);

        void onFailed(int code, String msg);
    }

    public interface SignService extends RpcService {
        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/web_wallet/passenger/withhold/sign")
        Object sign(@BodyParameter("") Map<String, Object> params,
                    @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);

        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/web_wallet/passenger/withhold/cancel")
        Object cancelSign(@BodyParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);
    }

    private final Context context;
    private final SignService service;

    public SignHelper(Context context) {
        this.context = context;
        service = new RpcServiceFactory(context).newRpcService(SignService.class, getHost());
    }

    public static String getHost() {
        // Read on each call; DEFAULT_HOST is used while the system property is unset.
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    public void requestSignInfo(int channelId, int bindType, SignResultCallback callback) {
        Map<String, Object> params = PayBaseParamUtil.getBaseParams(context);
        params.put("channel_id", channelId);
        // Both fields replace any base params with the same keys.
        params.put("bind_type", bindType);
        service.sign(params, wrap(callback));
    }

    public void cancelSign(int channelId, int accountType, SignResultCallback callback) {
        Map<String, Object> params = PayBaseParamUtil.getBaseParams(context);
        params.put("channel_id", channelId);
        params.put("account_type", accountType);
        // A new wrapper is made for each request, so callbacks of requests running at the same
        // time do not mix.
        service.cancelSign(params, wrap(callback));
    }

    /**
     * For example, errno 0 goes to onSuccess with the body; errno 3 with errmsg "x" gives
     * onFailed(3, "x"); a null body gives onFailed(-1, ""); an IOException gives onFailed(-1,
     * message), where the message may be null.
     */
    private static RpcService.Callback<SignResult> wrap(SignResultCallback callback) {
        return new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                if (result != null && result.errno == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(result == null ? -1 : result.errno, result == null ? "" : result.errmsg);
                }
            }

            @Override
            public void onFailure(IOException e) {
                callback.onFailed(-1, e.getMessage());
            }
        };
    }
}
