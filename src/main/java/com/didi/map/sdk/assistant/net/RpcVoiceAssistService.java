/*
 * Declarative RPC interface for the voice assistant service. Each method is a JSON POST whose
 * query map and body map come from NaviAssistApiImp. Gson parses the response into the method's
 * model class, which is handed to a callback on the main thread. The class-level annotations apply
 * to all three methods: a path prefix, a URL interceptor and a root-CA transport.
 */
package com.didi.map.sdk.assistant.net;

import com.didi.map.certificateencryption.RootCATransporter;
import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.net.bubble.BubbleContent;
import com.didi.map.sdk.assistant.net.listening.ListeningContent;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Transportation;

import java.util.Map;

/**
 * This prefix is combined with each method's path, so the bubble call targets
 * /VoiceAssistantService/GetTips/Bubble.
 */
@Path("/VoiceAssistantService")
@Interception(UrlRpcInterceptorV2.class)
@Transportation(RootCATransporter.class)
public interface RpcVoiceAssistService extends RpcService {

    /**
     * In NaviAssistApiImp, queryParams comes from toParamMap and postBody from a map the caller
     * builds for each request.
     */
    @Post(contentType = "application/json")
    @Path("/GetTips/Bubble")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getBubble(@QueryParameter("") Map<String, Object> queryParams, @BodyParameter("") Map<String, Object> postBody, @TargetThread(ThreadType.MAIN) RpcService.Callback<BubbleContent> callback);

    /**
     * Same shape as getBubble; only the path and the ActionResult response type differ.
     */
    @Post(contentType = "application/json")
    @Path("/GetAction")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getAction(@QueryParameter("") Map<String, Object> queryParams, @BodyParameter("") Map<String, Object> postBody, @TargetThread(ThreadType.MAIN) RpcService.Callback<ActionResult> callback);

    /**
     * Same shape as getBubble; the different annotation order has no effect in Java.
     */
    @Post(contentType = "application/json")
    @Deserialization(GsonDeserializer.class)
    @Path("/GetTips/Listening")
    @Serialization(GsonSerializer.class)
    void getListening(@QueryParameter("") Map<String, Object> queryParams, @BodyParameter("") Map<String, Object> postBody, @TargetThread(ThreadType.MAIN) RpcService.Callback<ListeningContent> callback);
}
