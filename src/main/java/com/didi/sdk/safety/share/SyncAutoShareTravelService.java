/*
 * RPC interface that the foundation library turns into form-encoded POST calls. Each BodyParameter
 * becomes a form field, and Gson parses the reply JSON into AutoShareTravelReponse for the
 * Callback. Both calls send the user token and app id.
 */
package com.didi.sdk.safety.share;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;

/**
 * Emergency contacts / auto share travel settings kept on the server.
 */
public interface SyncAutoShareTravelService extends RpcService {

    /**
     * Reads the stored settings for the user identified by the token.
     */
    @Post
    @Path("/passenger/getAutoShareTravel")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getShareTravel(@BodyParameter("token") String token,
                        @BodyParameter("appid") String appId,
                        Callback<AutoShareTravelReponse> callback);

    /**
     * Sends data as one form string. action goes as an int field whose meaning is defined by the
     * server. The reply's errPhone flags a rejected contact phone.
     */
    @Post
    @Path("/passenger/syncAutoShareTravel")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void syncAutoShareTravel(@BodyParameter("token") String token,
                             @BodyParameter("data") String data,
                             @BodyParameter("action") int action,
                             @BodyParameter("appid") String appId,
                             Callback<AutoShareTravelReponse> callback);
}
