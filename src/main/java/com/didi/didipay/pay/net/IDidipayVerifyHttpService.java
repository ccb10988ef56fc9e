/*
 * Declares the pay server's user-side calls as RPC service methods built from their annotations.
 * Each method posts its params map as the body to its path through the same four interceptions as
 * the order service. It parses the answer with DidipayJSONDeserializer and delivers the JSONObject
 * to the callback on the main thread. The calls cover password state, keys and random ids for
 * encryption, password and biometric verification, and face authentication with its result notice.
 * Callers pick the operation only by method. What each request means is set by the params the
 * caller puts in the map.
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
 * The pay server's user API: password state and keys, password and biometric verification, face
 * authentication. Answers come back on the main thread as JSON.
 */
@Interception({DidipayHeadersInterception.class, DidipaySMHeadersInterception.class, DidipaySMInterception.class, HttpLogInterceptor.class})
public interface IDidipayVerifyHttpService extends RpcService {

    // authenticate applies for a verification, and notify reports that verification's result back
    // under the same auth path group.
    @Post
    @Path("/user/api/user/authenticate/apply")
    @Deserialization(DidipayJSONDeserializer.class)
    Object authenticate(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    @Post
    @Path("/user/api/user/auth/result/notify")
    @Deserialization(DidipayJSONDeserializer.class)
    Object notify(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    // getPsdCtrlInfo reads the user's pay-password control state.
    @Post
    @Path("user/api/pay/password/ctrl")
    @Deserialization(DidipayJSONDeserializer.class)
    Object getPsdCtrlInfo(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    // getPsdEncryptKey fetches the key the pay password is encrypted with before verification.
    @Post
    @Path("user/api/pay/password/get_enc_key")
    @Deserialization(DidipayJSONDeserializer.class)
    Object getPsdEncryptKey(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    // getPublicKey and queryPublicKey both query a server public key, from two different paths;
    // the second has an extra l3 segment.
    @Post
    @Path("/user/api/data/server_pub_key/query")
    @Deserialization(DidipayJSONDeserializer.class)
    Object getPublicKey(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    // getRandomId fetches a random id bound to the token sent in the params.
    @Post
    @Path("/user/api/data/get_random_id_with_token")
    @Deserialization(DidipayJSONDeserializer.class)
    Object getRandomId(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    @Post
    @Path("/user/api/data/l3/server_pub_key/query")
    @Deserialization(DidipayJSONDeserializer.class)
    Object queryPublicKey(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    // signBiometricPay sits under the authenticate path group and signs a biometric payment.
    @Post
    @Path("/user/api/user/authenticate/sign_biometric_pay")
    @Deserialization(DidipayJSONDeserializer.class)
    Object signBiometricPay(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    // assignedPayChannel and verifyPassword post to the same password verify path, so the server
    // can tell them apart only by the params each caller puts in the map.
    @Post
    @Path("user/api/pay/password/verify")
    @Deserialization(DidipayJSONDeserializer.class)
    Object assignedPayChannel(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);

    @Post
    @Path("user/api/pay/password/verify")
    @Deserialization(DidipayJSONDeserializer.class)
    Object verifyPassword(@BodyParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) RpcService.Callback<JSONObject> callback);
}
