/*
 * Declares five requests of the user-experience panel: two reads sent with a query map and three
 * POSTs whose request objects GsonSerializer writes as JSON. Unlike the other services in this
 * package, it is intercepted by HeaderInterception instead of UrlRpcInterceptorV2. Each answer is
 * parsed by GsonDeserializer and delivered to a callback marked for the main thread.
 */
package com.didi.sdk.keyreport.tools;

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
import com.didi.sdk.keyreport.userexp.entry.ExpCommentConfig;
import com.didi.sdk.keyreport.userexp.entry.ExpCommentResult;
import com.didi.sdk.keyreport.userexp.entry.ExpGreatRequest;
import com.didi.sdk.keyreport.userexp.entry.ExpPostCommentEntry;
import com.didi.sdk.keyreport.userexp.entry.ExpPostCommentRequest;

import java.util.HashMap;

/** Comments and likes on an event (the user-experience panel); sent with the user's ticket header. */
@Interception(HeaderInterception.class)
public interface RpcServiceUserExp extends RpcService {
    @Path("/exp/comment/list")
    @Deserialization(GsonDeserializer.class)
    Object fetchCommentList(@QueryParameter("") HashMap<String, Object> params,
                            @TargetThread(ThreadType.MAIN) RpcService.Callback<ExpCommentResult> callback);

    /**
     * Same shape as fetchCommentList, with ExpCommentConfig as the answer type.
     */
    @Path("/exp/comment/config")
    @Deserialization(GsonDeserializer.class)
    Object fetchCommentConfig(@QueryParameter("") HashMap<String, Object> params,
                              @TargetThread(ThreadType.MAIN) RpcService.Callback<ExpCommentConfig> callback);

    /**
     * Posting a comment, liking and unliking all answer with ExpPostCommentEntry, so one handler
     * type can serve the three.
     */
    @Path("/exp/comment/post")
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object postComment(@BodyParameter("") ExpPostCommentRequest request,
                       @TargetThread(ThreadType.MAIN) RpcService.Callback<ExpPostCommentEntry> callback);

    /**
     * addGreat and delGreat take the same ExpGreatRequest body and differ only in their path.
     */
    @Path("/exp/great/add")
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object addGreat(@BodyParameter("") ExpGreatRequest request,
                    @TargetThread(ThreadType.MAIN) RpcService.Callback<ExpPostCommentEntry> callback);

    @Path("/exp/great/del")
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object delGreat(@BodyParameter("") ExpGreatRequest request,
                    @TargetThread(ThreadType.MAIN) RpcService.Callback<ExpPostCommentEntry> callback);
}
