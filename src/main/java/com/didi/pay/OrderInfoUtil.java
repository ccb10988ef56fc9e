/*
 * Posts an order-info query for one order and pay channel to the pay host, then reduces the reply
 * to a success flag plus a map for the caller's ResultCallback. The request body is the base pay
 * params with oid and pay_channel added, and the Gson-read reply is delivered on the main thread.
 * A reply counts as success only when its errno is a number equal to 0; a transport failure gives
 * false with the exception's message under msg.
 */
package com.didi.pay;

import android.content.Context;

import com.didi.api.impl.ResultCallback;
import com.didi.api.impl.TravelOrderInfoInter;
import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didi.payment.paymethod.sign.channel.SignHelper;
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
 * The trip order query of UniversalPayAPI.getTravelOrderInfo: asks the pay server (the wallet
 * host) for the order's bill and hands its answer to the callback; errno 0 is success.
 */
public class OrderInfoUtil implements TravelOrderInfoInter {

    /**
     * The path is appended to the host passed at service creation, and TargetThread MAIN makes
     * both callback methods run on the main thread.
     */
    public interface OrderInfoService extends RpcService {
        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/web_wallet/passenger/order/info")
        Object fetchOrderInfo(@BodyParameter("") Map<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<HashMap<String, Object>> callback);
    }

    @Override
    public void fetchTravelOrderInfo(Context context, String orderId, String payChannel, final ResultCallback callback) {
        Map<String, Object> params = PayBaseParamUtil.getBaseParams(context);
        params.put("oid", orderId);
        params.put("pay_channel", payChannel);
        // A new service is created for each query, aimed at the host SignHelper reports.
        OrderInfoService service = new RpcServiceFactory(context).newRpcService(OrderInfoService.class, SignHelper.getHost());
        service.fetchOrderInfo(params, new RpcService.Callback<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> result) {
                Object errno = result == null ? null : result.get("errno");
                // Gson reads JSON numbers in an Object map as Double, hence the Number check and
                // intValue: 0.0 counts as success, while a string "0" or a missing errno does not.
                boolean ok = errno instanceof Number && ((Number) errno).intValue() == 0;
                // A null reply is replaced by an empty map, so the callback never receives null.
                callback.onResult(ok, result == null ? new HashMap<String, Object>() : result);
            }

            @Override
            public void onFailure(IOException e) {
                Map<String, Object> result = new HashMap<>();
                // msg may be null when the exception carries no message.
                result.put("msg", e.getMessage());
                callback.onResult(false, result);
            }
        });
    }
}
