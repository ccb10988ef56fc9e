/*
 * Declares seven RPC endpoints under the /web_wallet/passenger path for the card sign flow. Each
 * method takes a loose map of request fields and a Callback typed to its reply bean. The framework
 * deserializes every reply with Gson and delivers it on the main thread. The interface holds no
 * state and fixes no call order, and because the map's keys are untyped, the compiler cannot catch
 * a misspelled or missing field.
 */
package com.didi.payment.creditcard.global.model;

import com.didi.payment.creditcard.global.model.bean.BindCardInfo;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;
import com.didi.payment.creditcard.global.model.bean.PollResult;
import com.didi.payment.creditcard.global.model.bean.PublicKeyInfo;
import com.didi.payment.creditcard.global.model.bean.SignCancelCheckResult;
import com.didi.payment.creditcard.global.model.bean.SignCancelResult;
import com.didi.payment.creditcard.global.model.bean.SignResult;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/**
 * verifyOcr is the only call that serializes its map with FormSerializer instead of Gson, and it
 * binds the map only as a body parameter. getSignRule and checkWithholdCancel bind it only as
 * query parameters, while withholdSign, pollWithholdQuery, cancelSign and queryPublicKey put the
 * same map under both annotations. withholdSign and pollWithholdQuery return void, and the other
 * five return Object. Unlike GlobalCreditCardSecService, no method here sets a JSON content type,
 * and every parameter name is empty rather than data.
 */
public interface GlobalCreditCardService extends RpcService {


  /**
   * 签约接口
   *
   * @param params   请求参数
   * @param callback 回调接口，请求结果将通过这个回调接口通知
   */
  @Post()
  @Serialization(GsonSerializer.class) /* 序列化 */
  @Deserialization(GsonDeserializer.class) /* 反序列化 */
  @Path("/web_wallet/passenger/withholdSign")
  void withholdSign(/* 请求参数 */ @BodyParameter("") @QueryParameter("") Map<String, Object> params,
                    /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);

  /**
   * 签约结果轮询
   *
   * @param params   请求参数
   * @param callback 回调接口，请求结果将通过这个回调接口通知
   */
  @Post()
  @Serialization(GsonSerializer.class) /* 序列化 */
  @Deserialization(GsonDeserializer.class) /* 反序列化 */
  @Path("/web_wallet/passenger/withholdPollingQuery")
  void pollWithholdQuery(/* 请求参数 */ @BodyParameter("") @QueryParameter("") Map<String, Object> params,
                         /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<PollResult> callback);

  /**
   * 获取签约规则
   *
   * @param params   请求参数
   * @param callback 回调接口，请求结果将通过这个回调接口通知
   */
  @Post()
  @Serialization(GsonSerializer.class) /* 序列化 */
  @Deserialization(GsonDeserializer.class) /* 反序列化 */
  @Path("/web_wallet/passenger/signrule")
  Object getSignRule(/* 请求参数 */ @QueryParameter("") Map<String, Object> params,
                     /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<BindCardInfo> callback);

  /**
   * 签约解约
   *
   * @param params   请求参数
   * @param callback 回调接口，请求结果将通过这个回调接口通知
   */
  @Serialization(GsonSerializer.class) /* 序列化 */
  @Deserialization(GsonDeserializer.class) /* 反序列化 */
  @Path("/web_wallet/passenger/withholdCancel")
  Object cancelSign(/* 请求参数 */ @BodyParameter("") @QueryParameter("") Map<String, Object> params,
                    /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<SignCancelResult> callback);


  /**
   * 银行卡 OCR 校验
   *
   * @param params   请求参数
   * @param callback 回调接口，请求结果将通过这个回调接口通知
   */
  @Post()
  @Serialization(FormSerializer.class) /* 序列化 */
  @Deserialization(GsonDeserializer.class) /* 反序列化 */
  @Path("/web_wallet/passenger/ocr/verify")
  Object verifyOcr(/* 请求参数 */@BodyParameter("")Map<String, Object> params,
                     /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<OCRVerifyInfo> callback);

  /**
   * 公钥查询
   *
   * @param params   请求参数
   * @param callback 回调接口，请求结果将通过这个回调接口通知
   */
  @Post()
  @Serialization(GsonSerializer.class) /* 序列化 */
  @Deserialization(GsonDeserializer.class) /* 反序列化 */
  @Path("/web_wallet/passenger/withhold/v1/channel/key/query")
  Object queryPublicKey(/* 请求参数 */ @BodyParameter("") @QueryParameter("") Map<String, Object> params,
                        /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<PublicKeyInfo> callback);

  /**
   * 解约前置检查
   *
   * @param params   请求参数
   * @param callback 回调接口，请求结果将通过这个回调接口通知
   */
  @Post()
  @Serialization(GsonSerializer.class) /* 序列化 */
  @Deserialization(GsonDeserializer.class) /* 反序列化 */
  @Path("/web_wallet/passenger/withholdCancelPreCheck")
  Object checkWithholdCancel(/* 请求参数 */@QueryParameter("") Map<String, Object> params,
                             /* 回调线程 */ @TargetThread(ThreadType.MAIN) Callback<SignCancelCheckResult> callback);


}
