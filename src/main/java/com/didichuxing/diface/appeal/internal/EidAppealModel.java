/*
 * Describes one JSON POST to the face gateway's eID session path as an annotated RPC interface.
 * The body map is written by Gson and the query map goes as query parameters. The security access
 * interceptor runs on the call, and Gson reads the reply into an EidOneIdResponse that is handed
 * to the callback.
 */
package com.didichuxing.diface.appeal.internal;

import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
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

import java.util.Map;

/** The eID appeal's session request to the face gateway. */
public class EidAppealModel {

    /**
     * The method returns nothing, so the session id arrives only through the callback, after the
     * RPC service built from these annotations has run the call.
     */
    public interface EidAppealRequest extends RpcService {
        /**
         * The content type, serializer and deserializer must stay in step: Gson writes the body as
         * JSON and reads the reply into EidOneIdResponse, whose field names must match the
         * server's keys.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Interception(SecurityAccessWsgInterceptor.class)
        @Path("/dd_face_apply_eid_sessionid_v2")
        void getEidSessionId(@BodyParameter("") Map<String, Object> body,
                             @QueryParameter("") Map<String, Object> params,
                             Callback<EidOneIdResponse> callback);
    }
}
