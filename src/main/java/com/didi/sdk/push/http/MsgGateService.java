/*
 * Declares the three message-gateway calls that MsgGateRequest makes. Each takes the flat
 * parameter map, form-serializes it and passes the response body to the callback as a String.
 */
package com.didi.sdk.push.http;

import com.didichuxing.foundation.io.StringDeserializer;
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

import java.util.HashMap;

public interface MsgGateService extends RpcService {
    /**
     * This is the only call marked POST, with the map sent as the request body, and its callback
     * runs on the main thread.
     */
    @Post
    @Path("/idcollector/p_cidcollector")
    @Serialization(FormSerializer.class)
    @Deserialization(StringDeserializer.class)
    void collectCid(@BodyParameter("") HashMap<String, Object> params,
                    @TargetThread(ThreadType.MAIN) Callback<String> callback);

    /**
     * Parameters go in the query string and the callback runs on a worker thread, so callers must
     * switch threads before touching UI.
     */
    @Path("/msgmonitor/pull")
    @Serialization(FormSerializer.class)
    @Deserialization(StringDeserializer.class)
    void pullMsg(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.WORKER)
            Callback<String> callback);

    /**
     * 消息中心，上传反馈状态
     */
    @Path("/msgmonitor/update")
    @Serialization(FormSerializer.class)
    @Deserialization(StringDeserializer.class)
    void uploadBackToServer(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.WORKER)
            Callback<String> callback);
}
