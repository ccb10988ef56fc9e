/*
 * Declares the order-side pay server calls as RPC service methods that the framework builds from
 * their annotations. Each method posts its params map as the body to its path and runs the four
 * listed interceptions. It parses the answer with DidipayJSONDeserializer and hands the JSONObject
 * to the callback on the main thread. A body that isn't JSON reaches the framework as an
 * IOException.
 */
package com.didi.didipay.pay.net;

import com.didi.payment.base.net.HttpLogInterceptor;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The pay server's order API: pay info, discounts, pay and result query. Answers come back on the
 * main thread as JSON.
 */
@Interception({DidipayHeadersInterception.class, DidipaySMHeadersInterception.class, DidipaySMInterception.class, HttpLogInterceptor.class})
public interface IDidipayRpcHttpService extends RpcService {

    // prepay submits the payment itself; its outcome is then read back with query.
    @Post
    @Path("user/unifiedpay/v2")
    @Deserialization(DidipayJSONDeserializer.class)
    Object prepay(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    // query asks for the result of a payment after prepay.
    @Post
    @Path("user/query/v2")
    @Deserialization(DidipayJSONDeserializer.class)
    Object query(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    // getPayInfo fetches the pay page's content, whose data field DidipayPayInfoResponse maps to
    // DidipayGetPayInfo.
    @Post
    @Path("user/query_optimal_discount/v2")
    @Deserialization(DidipayJSONDeserializer.class)
    Object getPayInfo(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    // getCouponInfo fetches one page of usable discounts, which DidipayCouponInfoResponse maps to
    // a discount list and an is_last_page flag.
    @Post
    @Path("user/query_all_discounts/v2")
    @Deserialization(DidipayJSONDeserializer.class)
    Object getCouponInfo(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);
}
