/*
 * Builds a client for the wallet server's request that returns an account-binding page. getAuthApi
 * makes a new AuthApi on each call, and each one reads the host when it is built, so a change to
 * the host property only reaches AuthApi objects made afterwards. requestBindUrl merges the host
 * app's base params with the channel id and posts them. The parsed BindUrlBean comes back on the
 * main thread.
 */
package com.didi.payment.auth.open;

import android.content.Context;

import com.didi.payment.auth.api.verify.bean.BindUrlBean;
import com.didi.payment.base.utils.PayBaseParamUtil;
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

import java.util.Map;

/**
 * The wallet server's account-binding requests (host: the setting "payment.wallet.host", as for
 * the sign requests).
 */
public final class DidiAuthFactory {
    public static final String HOST_PROPERTY = "payment.wallet.host";
    public static final String DEFAULT_HOST = "https://pay.example";

    public interface AuthService extends RpcService {
        /**
         * Gson writes the param map out and parses the answer into BindUrlBean; the callback is
         * delivered on the main thread.
         */
        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/web_wallet/passenger/auth/bindUrl")
        Object requestBindUrl(@BodyParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<BindUrlBean> callback);
    }

    public static class AuthApi {
        private final Context context;
        private final AuthService service;

        AuthApi(Context context) {
            this.context = context;
            // The host is read once here; DEFAULT_HOST is used when the system property is unset.
            service = new RpcServiceFactory(context).newRpcService(AuthService.class,
                    System.getProperty(HOST_PROPERTY, DEFAULT_HOST));
        }

        /** Asks for the page that binds the user's account of a channel (128: Alipay). */
        public void requestBindUrl(int channelId, RpcService.Callback<BindUrlBean> callback) {
            // getBaseParams returns a new map on each call, so adding channel_id changes no shared
            // state; a base param with the same key is overwritten.
            Map<String, Object> params = PayBaseParamUtil.getBaseParams(context);
            params.put("channel_id", channelId);
            service.requestBindUrl(params, callback);
        }
    }

    private DidiAuthFactory() {
    }

    /**
     * No instance is cached; each call builds a new RPC service.
     */
    public static AuthApi getAuthApi(Context context) {
        return new AuthApi(context);
    }
}
