/*
 * RPC interface with one GET call that sends a query map to /reverselocation and deserializes the
 * answer with Gson into ReverseResult.
 */
package com.sdk.poibase.model.reversegeotop;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

/** Reverse geocoding of the user's location (top-of-page address), answered on the main thread. */
public interface RpcServiceReverse extends RpcService {

    /**
     * The whole map is passed under an empty QueryParameter name. The TargetThread annotation
     * delivers the callback on the main thread, so handlers may update views but should not block.
     */
    @Path("/reverselocation")
    @Get
    @Deserialization(GsonDeserializer.class)
    void fetchReverseLocation(@QueryParameter("") Map<String, Object> query,
                              @TargetThread(ThreadType.MAIN) Callback<ReverseResult> callback);
}
