/*
 * Declares four POST calls to risk-gateway endpoints under the random payment paths. Each call
 * sends its Map as a JSON body under the parameter name data and serializes it with Gson. Gson
 * parses the reply into the Callback's type, and the callback runs on the main thread. The
 * interface keeps no state and enforces no order among requesting, polling and validating, so the
 * caller must sequence the calls and fill each map's fields, which the compiler cannot check.
 */
package com.didi.payment.creditcard.global.model;

import com.didi.payment.creditcard.global.model.bean.WithdrawPageInfo;
import com.didi.payment.creditcard.global.model.bean.WithdrawPollResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawResult;
import com.didi.payment.creditcard.global.model.bean.WithdrawVerifyResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * 随机打款验证 请求接口
 */
public interface GlobalCreditCardSecService extends RpcService {

    /**
     * 检查challenge
     */
    @Serialization(GsonSerializer.class) /* 序列化 */
    @Deserialization(GsonDeserializer.class) /* 反序列化 */
    @Post(contentType = "application/json")
    @Path("/sec/risk-gateway/common/request_random_payment_validate")
    Object validateRandomPayment(
            /* 请求参数 */ @BodyParameter("data") Map<String, Object> params,
            /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<WithdrawVerifyResult> callback);

    /**
     * 发起差异api,请求challenge
     */
    @Serialization(GsonSerializer.class) /* 序列化 */
    @Deserialization(GsonDeserializer.class) /* 反序列化 */
    @Post(contentType = "application/json")
    @Path("/sec/risk-gateway/common/request_random_payment")
    Object requestRandomPayment(
            /* 请求参数 */ @BodyParameter("data") Map<String, Object> params,
            /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<WithdrawResult> callback);


    /**
     * 打款结果查询
     */
    @Serialization(GsonSerializer.class) /* 序列化 */
    @Deserialization(GsonDeserializer.class) /* 反序列化 */
    @Post(contentType = "application/json")
    @Path("/sec/risk-gateway/common/request_random_payment_status")
    Object pollRandomPaymentStatus(
            /* 请求参数 */ @BodyParameter("data") Map<String, Object> params,
            /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<WithdrawPollResult> callback);

    /**
     * Sends the same data-wrapped JSON body as the status poll above, but to the 24h status path.
     * Its reply is parsed into WithdrawPageInfo rather than WithdrawPollResult, so callers of the
     * two status calls handle different bean types.
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post(contentType = "application/json")
    @Path("/sec/risk-gateway/common/request_random_payment_status_24h")
    Object queryPaymentStatus24h(
            /* 请求参数 */ @BodyParameter("data")Map<String, Object> params,
            /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<WithdrawPageInfo> callback);

}
