/*
 * Declares three endpoints of the event popup, all routed through UrlRpcInterceptorV2, all
 * answered as JSON through GsonDeserializer and all with callbacks marked for the main thread.
 * Detail and vote send only a parameter map; update also uploads files.
 */
package com.didi.sdk.keyreport.tools;

import com.didi.map.nettransformation.UrlRpcInterceptorV2;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.http.MultipartSerializer;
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
import com.didi.sdk.keyreport.unity.fromserver.EventUpdateResult;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteResult;

import java.io.File;
import java.util.HashMap;

/** An event's details, the user's vote on it, and more information added to it. */
@Interception(UrlRpcInterceptorV2.class)
public interface RpcServiceEventVote extends RpcService {
    @Path("/event/detail")
    @Deserialization(GsonDeserializer.class)
    Object fetchEventVoteDetail(@QueryParameter("") HashMap<String, Object> params,
                                @TargetThread(ThreadType.MAIN) RpcService.Callback<EventVoteDetail> callback);

    /**
     * Same shape as fetchEventVoteDetail: a query map in, an EventVoteResult out on the main
     * thread.
     */
    @Path("/event/vote")
    @Deserialization(GsonDeserializer.class)
    Object eventVote(@QueryParameter("") HashMap<String, Object> params,
                     @TargetThread(ThreadType.MAIN) RpcService.Callback<EventVoteResult> callback);

    /**
     * Posts a multipart form built by MultipartSerializer: the query map, the broadCastName string
     * under an empty part name, and three files under piccontent, photocontent and audiocontent;
     * EventUpdateResult is parsed from the answer.
     */
    @Path("/event/update")
    @Post(contentType = "multipart/form-data")
    @Serialization(MultipartSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object eventUpdate(@QueryParameter("") HashMap<String, Object> params, @BodyParameter("") String broadCastName,
                       @BodyParameter("piccontent") File poiImage, @BodyParameter("photocontent") File galleryImage,
                       @BodyParameter("audiocontent") File audio,
                       @TargetThread(ThreadType.MAIN) RpcService.Callback<EventUpdateResult> callback);
}
